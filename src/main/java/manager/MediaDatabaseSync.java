package manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Keeps the device's media store in step with the file operations: rows are inserted for new
 * files, moved or renamed with their files, deleted with them, and new files can be handed to
 * the media scanner. A row that cannot be written directly is left to the scanner.
 */
public class MediaDatabaseSync {
    private static final MediaDatabaseSync INSTANCE = new MediaDatabaseSync();
    private static final String DATA = MediaStore.MediaColumns.DATA;

    private volatile Context context;

    public static MediaDatabaseSync getInstance() {
        return INSTANCE;
    }

    private MediaDatabaseSync() {
    }

    /** Gives the sync the application context; OperationManager does this on each submit. */
    public MediaDatabaseSync attach(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return this;
    }

    private ContentResolver resolver() {
        Context c = context;
        return c == null ? null : c.getContentResolver();
    }

    /** True for a path whose extension is a video type. */
    private static boolean isVideo(String path) {
        String mime = getMimeType(path);
        return mime != null && mime.startsWith("video/");
    }

    public static String getMimeType(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            switch (ext) {
                case "jpg": case "jpeg": return "image/jpeg";
                case "png": return "image/png";
                case "gif": return "image/gif";
                case "webp": return "image/webp";
                case "heic": return "image/heic";
                case "mp4": return "video/mp4";
                case "3gp": return "video/3gpp";
                case "mkv": return "video/x-matroska";
                case "webm": return "video/webm";
                default: return null;
            }
        }
        return mime;
    }

    private static Uri tableFor(String path) {
        return isVideo(path) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Adds a row for a new file (the copy of originPath, or a file moved back into the gallery);
     * values hold its columns, with the new path under _data. Falls back to the scanner.
     */
    public void insert(String originPath, ContentValues values) {
        ContentResolver resolver = resolver();
        String path = values == null ? null : values.getAsString(DATA);
        if (resolver == null || path == null) {
            scan(path);
            return;
        }
        try {
            ContentValues row = new ContentValues(values);
            row.remove(MediaStore.MediaColumns._ID);
            row.remove("_id");
            if (!row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
            }
            if (!row.containsKey(MediaStore.MediaColumns.MIME_TYPE) && getMimeType(path) != null) {
                row.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(path));
            }
            resolver.delete(tableFor(path), DATA + "=?", new String[]{path});
            Uri uri = resolver.insert(tableFor(path), row);
            if (uri == null) {
                scan(path);
            }
        } catch (Exception e) {
            scan(path);
        }
    }

    /** Removes the row of a deleted (or moved away) file. */
    public void delete(String path) {
        ContentResolver resolver = resolver();
        if (resolver == null || path == null) {
            return;
        }
        try {
            resolver.delete(tableFor(path), DATA + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Hands a file to the media scanner, which adds or refreshes its row. */
    public void scan(String path) {
        Context c = context;
        if (c == null || path == null) {
            return;
        }
        try {
            MediaScannerConnection.scanFile(c, new String[]{path}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Points the row of a moved file at its new path, folder and name. */
    public void move(String originPath, String newPath) {
        update(originPath, newPath, true);
    }

    /** Points the row of a renamed file at its new path and name. */
    public void rename(String originPath, String newPath) {
        update(originPath, newPath, false);
    }

    private void update(String originPath, String newPath, boolean folderChanged) {
        ContentResolver resolver = resolver();
        if (resolver == null || originPath == null || newPath == null) {
            scan(newPath);
            return;
        }
        try {
            File file = new File(newPath);
            ContentValues values = new ContentValues();
            values.put(DATA, newPath);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            if (folderChanged && file.getParentFile() != null) {
                values.put("bucket_id", file.getParentFile().getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                values.put("bucket_display_name", file.getParentFile().getName());
            }
            int rows = resolver.update(tableFor(originPath), values, DATA + "=?", new String[]{originPath});
            if (rows <= 0) {
                scan(newPath);
            }
        } catch (Exception e) {
            scan(newPath);
        }
    }
}
