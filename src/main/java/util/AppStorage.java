package util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File and storage-volume helpers: the app's material folder, file names and extensions, the
 * device's storage volumes with their sizes, and whether an album lives on a secondary (removable)
 * volume, which the album lists mark with a badge.
 */
public final class AppStorage {

    /** Size figures of one storage volume, in bytes. */
    public static final class StorageInfo {
        public final String path;
        public final long size;
        public final long available;

        public StorageInfo(String path, long size, long available) {
            this.path = path;
            this.size = size;
            this.available = available;
        }
    }

    private static final long VOLUME_CACHE_MS = 10_000;
    private static List<String> volumeCache;
    private static long volumeCacheTime;

    private AppStorage() {
    }

    /**
     * The folder that holds downloaded materials (frames, fonts, backgrounds), ending with a
     * separator so relative paths can be appended directly.
     */
    public static String getRootPath() {
        Context context = AppContext.getInstance().getContext();
        File dir = null;
        if (context != null) {
            dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
        }
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), "Android/data/gallery/files");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = dir.getAbsolutePath();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /** True when {@code path} names an existing file or folder. */
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** The last segment of {@code path}: "/a/b/c.jpg" gives "c.jpg". */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** {@code name} without its extension: "c.tar.gz" gives "c.tar", ".nomedia" stays as it is. */
    public static String stripExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        return dot > slash + 1 ? name.substring(0, dot) : name;
    }

    /**
     * The extension of the file named by {@code path}, lower-cased, with the leading dot when
     * {@code withDot} is true: "/a/B.JPG" gives ".jpg" or "jpg". A name without one gives "".
     */
    public static String getExtension(String path, boolean withDot) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        if (dot <= 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(withDot ? dot : dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The media type of {@code path} from its extension ("image/jpeg", "video/mp4"), or "" when it
     * is not an image or video. With {@code mediaOnly} false any known MIME type is returned.
     */
    public static String resolveType(String path, boolean mediaOnly) {
        String ext = getExtension(path, false);
        if (ext.isEmpty()) {
            return "";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null) {
            type = fallbackType(ext);
        }
        if (type == null) {
            return "";
        }
        if (mediaOnly && !type.startsWith("image/") && !type.startsWith("video/")) {
            return "";
        }
        return type;
    }

    private static String fallbackType(String ext) {
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "bmp":
                return "image/bmp";
            case "heic":
            case "heif":
                return "image/heif";
            case "mp4":
            case "m4v":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "mkv":
                return "video/x-matroska";
            case "webm":
                return "video/webm";
            case "avi":
                return "video/avi";
            case "mov":
                return "video/quicktime";
            case "ts":
                return "video/mp2ts";
            default:
                return null;
        }
    }

    /**
     * Root folders of the mounted storage volumes, the primary (internal) one first; for example
     * "/storage/emulated/0" then "/storage/1A2B-3C4D".
     */
    public static List<String> getVolumePaths(Context context) {
        List<String> paths = new ArrayList<>();
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        paths.add(primary);
        if (context != null) {
            File[] dirs = context.getExternalFilesDirs(null);
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir == null) {
                        continue;
                    }
                    String path = dir.getAbsolutePath();
                    int cut = path.indexOf("/Android/data");
                    String root = cut > 0 ? path.substring(0, cut) : path;
                    if (!paths.contains(root)) {
                        paths.add(root);
                    }
                }
            }
        }
        return paths;
    }

    /** Same as {@link #getVolumePaths(Context)}. */
    public static List<String> getStorageVolumes(Context context) {
        return getVolumePaths(context);
    }

    /** Total and available bytes of the volume that holds {@code path}. */
    public static StorageInfo getStorageInfo(String path) {
        try {
            StatFs stat = new StatFs(path);
            return new StorageInfo(path, stat.getTotalBytes(), stat.getAvailableBytes());
        } catch (RuntimeException e) {
            return new StorageInfo(path, 0, 0);
        }
    }

    /** Total bytes of the device's internal data storage. */
    public static long getTotalSize(Context context) {
        File dir = context != null ? context.getFilesDir() : Environment.getDataDirectory();
        return getStorageInfo(dir.getAbsolutePath()).size;
    }

    /** Available bytes on the volume that holds {@code path}. */
    public static long getAvailableSize(String path) {
        return getStorageInfo(path).available;
    }

    /**
     * True when {@code path} lies on a secondary storage volume (an SD card or USB drive) rather
     * than the primary one; the album lists show a badge on such albums.
     */
    public static boolean isExternalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        List<String> volumes = cachedVolumes();
        for (int i = 1; i < volumes.size(); i++) {
            String root = volumes.get(i);
            if (path.equals(root) || path.startsWith(root + "/")) {
                return true;
            }
        }
        return false;
    }

    /** The volume list, re-read at most every few seconds since album lists ask for every row. */
    private static synchronized List<String> cachedVolumes() {
        long now = android.os.SystemClock.elapsedRealtime();
        if (volumeCache == null || now - volumeCacheTime > VOLUME_CACHE_MS) {
            volumeCache = getVolumePaths(AppContext.getInstance().getContext());
            volumeCacheTime = now;
        }
        return volumeCache;
    }
}
