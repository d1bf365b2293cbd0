package app.core;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

import storage.DeviceCheck;

/**
 * URIs for handing files to other apps (view, share, set as, edit): a FileProvider URI for the
 * file, or its media-store URI when the store knows it; and which folders the app may write to
 * without all-files access.
 */
public final class UriUtil {

    private UriUtil() {
    }

    /** The FileProvider authority; the manifest declares the provider under this name. */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /** A content URI for the file through the app's FileProvider, or a file URI if that fails. */
    public static Uri getUri(Context context, String path) {
        File file = new File(path);
        try {
            return FileProvider.getUriForFile(context, getAuthority(context), file);
        } catch (Exception e) {
            return Uri.fromFile(file);
        }
    }

    /** The media-store URI of the file, looked up by path; the FileProvider URI when not indexed. */
    public static Uri getMediaUri(Context context, String path) {
        boolean video = isVideoPath(path);
        Uri table = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(table, cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getUri(context, path);
    }

    /** The URI to share an item with: private items through the FileProvider, others from the store. */
    public static Uri getShareUri(Context context, ImageEntity entity) {
        if (entity.isPrivate()) {
            return getUri(context, entity.getPath());
        }
        if (entity.getId() > 0) {
            Uri table = entity.isImage() ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            return ContentUris.withAppendedId(table, entity.getId());
        }
        return getMediaUri(context, entity.getPath());
    }

    private static boolean isVideoPath(String path) {
        String mime = manager.MediaDatabaseSync.getMimeType(path);
        return mime != null && mime.startsWith("video/");
    }

    /** True when the app can write the file (and so save edits next to it). */
    public static boolean isWritable(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        return file.canWrite() && parent != null && parent.canWrite() && !isRestricted(path);
    }

    /** A file in another app's data folder. */
    public static boolean isRestricted(String path) {
        return MediaUtils.isRestrictedPath(path);
    }

    /**
     * Whether moving items into the album needs all-files access first: on Android 11 and later
     * without it, images may go only to DCIM or Pictures (imagesOnly), and a selection with videos
     * only to DCIM.
     */
    public static boolean needsAccessPermission(Context context, String albumPath, boolean imagesOnly) {
        if (Build.VERSION.SDK_INT < 30 || DeviceCheck.hasManageStorage() || albumPath == null) {
            return false;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        String path = albumPath.endsWith(File.separator) ? albumPath : albumPath + File.separator;
        if (path.startsWith(root + Environment.DIRECTORY_DCIM + File.separator)) {
            return false;
        }
        if (imagesOnly && path.startsWith(root + Environment.DIRECTORY_PICTURES + File.separator)) {
            return false;
        }
        return true;
    }
}
