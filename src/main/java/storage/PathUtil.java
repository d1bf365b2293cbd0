package storage;

import java.io.File;
import java.util.Locale;

/**
 * Path arithmetic for media files: file names, album bucket ids, the free target path of a copy
 * or move, the path of a renamed file, and the subtitle folder.
 */
public final class PathUtil {

    private PathUtil() {
    }

    /** The file name after the last separator, or null for a null or empty path. */
    public static String getFileName(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        int index = path.lastIndexOf(File.separatorChar);
        String name = index >= 0 ? path.substring(index + 1) : path;
        return name.isEmpty() ? null : name;
    }

    /** The bucket id of a folder as the media store computes it: the lower-case path's hash. */
    public static int getBucketId(String albumPath) {
        if (albumPath == null) {
            return 0;
        }
        String path = trimSeparator(albumPath);
        return path.toLowerCase(Locale.ROOT).hashCode();
    }

    private static String trimSeparator(String path) {
        while (path.length() > 1 && path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * The path for the file in the album folder, keeping its name; when another file there takes
     * that name, a number is added: "a.jpg" becomes "a(1).jpg", then "a(2).jpg". A file already in
     * that folder keeps its own path (a copy then takes the numbered name, see OperationItem).
     */
    public static String getTargetPath(String path, String albumPath) {
        String name = getFileName(path);
        String folder = trimSeparator(albumPath);
        String target = folder + File.separator + name;
        return target.equals(path) ? path : getFreePath(target);
    }

    /** path itself when no file is there, else the first numbered variant that is free. */
    public static String getFreePath(String path) {
        if (!new File(path).exists()) {
            return path;
        }
        File file = new File(path);
        String parent = file.getParent();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            String candidate = parent + File.separator + base + "(" + i + ")" + ext;
            if (!new File(candidate).exists()) {
                return candidate;
            }
        }
    }

    /** The path of the file renamed to newName in the same folder, keeping its extension. */
    public static String getRenamedPath(String path, String newName) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot > 0 ? name.substring(dot) : "";
        return file.getParent() + File.separator + newName + ext;
    }

    /** The folder downloaded subtitles go to, ending with a separator. */
    public static String getSubtitleDir() {
        return StoragePaths.getDir("subtitle");
    }
}
