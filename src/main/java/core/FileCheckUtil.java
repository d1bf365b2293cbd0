package core;

/**
 * Checks that a downloaded material folder is present; the same check as FileUtil.exists.
 */
public final class FileCheckUtil {

    private FileCheckUtil() {
    }

    public static boolean exists(String path) {
        return FileUtil.exists(path);
    }

    public static boolean exists(java.io.File file) {
        return FileUtil.exists(file);
    }
}
