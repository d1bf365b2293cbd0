package app.core;

import android.os.Environment;

import java.io.File;

/**
 * Where new albums go on a storage volume: the Pictures folder, as a path relative to the
 * volume root.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** The album parent folder relative to a volume root, such as "/Pictures". */
    public static String getRootPath() {
        return File.separator + Environment.DIRECTORY_PICTURES;
    }

    /** The album parent folder on the primary storage. */
    public static File getPrimaryAlbumRoot() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
    }
}
