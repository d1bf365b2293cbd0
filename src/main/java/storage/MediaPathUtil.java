package storage;

import android.content.Context;

import java.io.File;

/**
 * Paths of the app's hidden folders: the private vault and the recycle bin, each with an image
 * and a video folder holding a ".nomedia" marker so the media store skips them, and the path an
 * item goes back to when it leaves them.
 */
public final class MediaPathUtil {
    /** Type of an image item; any other type is filed as video. */
    public static final int TYPE_IMAGE = 1;

    private MediaPathUtil() {
    }

    public static String getPrivateRoot() {
        return StoragePaths.getRootPath() + ".private" + File.separator;
    }

    public static String getRecycleRoot() {
        return StoragePaths.getRootPath() + ".recycle" + File.separator;
    }

    /** A free path in the vault for the file at path. */
    public static String getPrivatePath(Context context, String path, int type) {
        return hiddenPath(getPrivateRoot(), path, type);
    }

    /** A free path in the recycle bin for the file at path. */
    public static String getRecyclePath(Context context, String path, int type) {
        return hiddenPath(getRecycleRoot(), path, type);
    }

    private static String hiddenPath(String root, String path, int type) {
        File dir = new File(root + (type == TYPE_IMAGE ? "image" : "video"));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File marker = new File(root, ".nomedia");
        try {
            if (!marker.exists()) {
                marker.createNewFile();
            }
        } catch (Exception e) {
            // The marker only keeps the media scanner out.
        }
        String name = PathUtil.getFileName(path);
        return PathUtil.getFreePath(dir.getAbsolutePath() + File.separator + (name == null ? String.valueOf(System.currentTimeMillis()) : name));
    }

    /**
     * Where an item leaves the vault or bin to: its original path when free, a numbered variant
     * when a file took that place, or the Pictures folder when no original path is known.
     */
    public static String getRestorePath(String path, String originalPath) {
        if (originalPath == null || originalPath.isEmpty()) {
            String name = PathUtil.getFileName(path);
            return PathUtil.getFreePath(StoragePaths.getStorageRoot() + File.separator + "Pictures" + File.separator + "Restore" + File.separator + name);
        }
        return PathUtil.getFreePath(originalPath);
    }
}
