package files;

import util.AppStorage;

/**
 * Where downloaded materials and their catalog files live: {@link #rootPath} is the app's
 * material folder ({@link AppStorage#getRootPath()}), ending with a separator.
 */
public final class FilePaths {

    /** The material folder, ending with a separator; relative catalog paths are appended to it. */
    public static String rootPath = AppStorage.getRootPath();

    private FilePaths() {
    }
}
