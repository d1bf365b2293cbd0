package storage;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its own files on shared storage: downloaded materials and their configs,
 * subtitles, the vault and the recycle bin all live under one root folder.
 */
public final class StoragePaths {
    private static final String ROOT_NAME = "GalleryData";

    private StoragePaths() {
    }

    /** The primary shared-storage root, such as /storage/emulated/0. */
    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The app's root folder, ending with a separator. */
    public static String getRootPath() {
        return getStorageRoot() + File.separator + ROOT_NAME + File.separator;
    }

    /** A folder under the root (created when missing), ending with a separator. */
    public static String getDir(String name) {
        File dir = new File(getRootPath() + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
