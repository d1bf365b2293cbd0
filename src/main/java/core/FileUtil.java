package core;

import java.io.File;

/**
 * Small file checks for downloaded materials.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** True when something exists at path; false for a null or empty path. */
    public static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean exists(java.io.File file) {
        return file != null && file.exists();
    }
}
