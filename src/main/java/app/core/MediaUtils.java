package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.res.R;
import app.res.ResourceIds3;
import media.MediaScanner;
import util.AppContext;
import util.ToastUtil;

/**
 * Checks and names for media items and albums: file-type tests (GIF, WebP, videos the app can
 * process), folders the app may not touch, the GIF mark on grid cells, default names and folders
 * for new albums, the check made before items are moved or copied into an album, and telling the
 * media scanner about a changed file.
 */
public final class MediaUtils {
    private static final Set<String> PROCESSABLE_VIDEO = new HashSet<>();
    private static final Set<String> takenNames = new HashSet<>();

    static {
        for (String ext : new String[]{"mp4", "3gp", "m4v", "mov", "webm", "mkv"}) {
            PROCESSABLE_VIDEO.add(ext);
        }
    }

    private MediaUtils() {
    }

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf(File.separatorChar);
        return dot > slash && dot >= 0 ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    public static boolean isGif(String path) {
        return "gif".equals(extension(path));
    }

    public static boolean isWebp(String path) {
        return "webp".equals(extension(path));
    }

    public static boolean isVideo(ImageEntity entity) {
        return entity != null && entity.isVideo();
    }

    /** A video in a container the player's tools (cut, speed, rotate) cannot process. */
    public static boolean isUnsupportedVideo(ImageEntity entity) {
        return entity != null && entity.isVideo() && !PROCESSABLE_VIDEO.contains(extension(entity.getPath()));
    }

    /** An item the app may show but not change: an unprocessable video or a file in a restricted folder. */
    public static boolean isProtected(ImageEntity entity) {
        return entity != null && (isUnsupportedVideo(entity) || isRestrictedPath(entity.getPath()));
    }

    /** Folders other apps' data live in (Android/data, Android/obb): the app may not write there. */
    public static boolean isRestrictedPath(String path) {
        return path != null && (path.contains("/Android/data/") || path.contains("/Android/obb/"));
    }

    /** A still image whose file is there and not empty, so the collage can load it. */
    public static boolean isValidForCollage(ImageEntity image) {
        if (image == null || !image.isImage() || isGif(image.getPath())) {
            return false;
        }
        File file = new File(image.getPath());
        return file.isFile() && file.length() > 0;
    }

    /** An item the photo editor can open: a still image (not GIF) outside restricted folders. */
    public static boolean isEditable(ImageEntity image) {
        return image != null && image.isImage() && !isGif(image.getPath()) && !isRestrictedPath(image.getPath());
    }

    /** Grid cells of animated GIFs carry the GIF mark. */
    public static boolean hasBadge(ImageEntity image) {
        return image != null && isGif(image.getPath());
    }

    public static boolean hasTag(ImageEntity image) {
        return hasBadge(image);
    }

    public static boolean isTagged(ImageEntity image) {
        return hasBadge(image);
    }

    public static boolean hasInfo(ImageEntity image) {
        return hasBadge(image);
    }

    public static boolean shouldShowInfo(ImageEntity image) {
        return hasBadge(image);
    }

    /** The last path segment, used as an album's name. */
    public static String getBucketName(String path) {
        if (path == null) {
            return "";
        }
        String p = path;
        while (p.length() > 1 && p.endsWith(File.separator)) {
            p = p.substring(0, p.length() - 1);
        }
        int index = p.lastIndexOf(File.separatorChar);
        return index >= 0 ? p.substring(index + 1) : p;
    }

    public static String bucketNameFromPath(String path) {
        return getBucketName(path);
    }

    public static String getNameFromPath(String path) {
        return getBucketName(path);
    }

    /** The folder for a new album: an absolute path as given, a name under the Pictures folder. */
    public static File getFolder(String name) {
        if (name != null && name.startsWith(File.separator)) {
            return new File(name);
        }
        return new File(StorageUtils.getPrimaryAlbumRoot(), name == null ? "" : name.trim());
    }

    /**
     * A name for a new album that no folder under Pictures has yet: "New album", then
     * "New album 1", "New album 2", ...
     */
    public static String defaultAlbumName(Context context) {
        Context c = context != null ? context : AppContext.getInstance().getContext();
        String base = c.getString(R.string.new_album);
        synchronized (takenNames) {
            if (takenNames.isEmpty()) {
                String[] names = StorageUtils.getPrimaryAlbumRoot().list();
                if (names != null) {
                    for (String n : names) {
                        takenNames.add(n.toLowerCase(Locale.ROOT));
                    }
                }
            }
            String name = base;
            for (int i = 1; takenNames.contains(name.toLowerCase(Locale.ROOT)); i++) {
                name = base + " " + i;
            }
            return name;
        }
    }

    public static String getDefaultAlbumPath(Context context) {
        return defaultAlbumName(context);
    }

    /** Forgets the folder names read for defaultAlbumName, after albums changed. */
    public static void clearCache() {
        synchronized (takenNames) {
            takenNames.clear();
        }
    }

    /**
     * Before items go into an album: the album folder must be creatable, and the items must not
     * all be in it already. Shows a toast and returns false when not.
     */
    public static boolean checkTargetAlbum(Context context, List<ImageEntity> images, String albumPath) {
        if (TextUtils.isEmpty(albumPath) || images == null || images.isEmpty()) {
            return false;
        }
        File folder = new File(albumPath);
        if (isRestrictedPath(folder.getAbsolutePath() + File.separator)
                || (!folder.exists() && !folder.mkdirs()) || !folder.isDirectory()) {
            ToastUtil.show(context, ResourceIds3.operationFailed);
            return false;
        }
        String folderPath = folder.getAbsolutePath();
        for (ImageEntity image : images) {
            File parent = new File(image.getPath()).getParentFile();
            if (parent == null || !parent.getAbsolutePath().equals(folderPath)) {
                return true;
            }
        }
        ToastUtil.show(context, ResourceIds3.operationFailed);
        return false;
    }

    /** Asks the media scanner to (re)read the file at path. */
    public static void notifyFileChanged(String path) {
        MediaScanner.getInstance().scanFile(path);
        clearCache();
    }
}
