package mediastore;

/*
 * Stand-in for the device's media store, which Android keeps no copy of under Robolectric. Registered
 * on the "media" authority by the start and the tests, it indexes the real image and video files on
 * the device's storage into an in-memory SQLite table with the media store's column names, and
 * answers the queries, inserts, updates and deletes the program makes on content://media/<volume>/file,
 * .../images/media and .../video/media (with an optional row id), telling observers of each change.
 * Android's media scanner hands it a file with the "scan_file" call, as the device's store is handed
 * one, and it indexes that file.
 */

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "files";
    private static final int TYPE_IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    private static final int TYPE_VIDEO = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER,"
                + " width INTEGER, height INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                + " duration INTEGER, orientation INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                + " relative_path TEXT, latitude REAL, longitude REAL)");
        return true;
    }

    /** Indexes every image and video file below the folder, as the device's media scanner would. */
    public void scan(File dir) {
        // Like the device's media scanner, a folder marked with .nomedia (the vault, the trash)
        // is left out with everything below it.
        if (new File(dir, ".nomedia").exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else if (mediaType(mimeType(file)) != 0) {
                insert(MediaStore.Files.getContentUri("external"), valuesOf(file));
            }
        }
    }

    private static String mimeType(File file) {
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null) {
            type = ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : ext.equals("png") ? "image/png"
                    : ext.equals("gif") ? "image/gif" : ext.equals("mp4") ? "video/mp4" : null;
        }
        return type;
    }

    private static int mediaType(String mime) {
        if (mime == null) {
            return 0;
        }
        return mime.startsWith("image/") ? TYPE_IMAGE : mime.startsWith("video/") ? TYPE_VIDEO : 0;
    }

    private static ContentValues valuesOf(File file) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        String mime = mimeType(file);
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        if (mediaType(mime) == TYPE_IMAGE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            v.put(MediaStore.MediaColumns.WIDTH, options.outWidth);
            v.put(MediaStore.MediaColumns.HEIGHT, options.outHeight);
        } else if (mediaType(mime) == TYPE_VIDEO) {
            // A video's length and size, as the file's metadata gives them.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (duration != null) {
                    v.put(MediaStore.MediaColumns.DURATION, Long.parseLong(duration));
                }
                if (width != null && height != null) {
                    v.put(MediaStore.MediaColumns.WIDTH, Integer.parseInt(width));
                    v.put(MediaStore.MediaColumns.HEIGHT, Integer.parseInt(height));
                }
            } catch (Exception ignored) {
                // Unreadable metadata leaves the columns empty.
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000L);
        v.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000L);
        v.put("datetaken", file.lastModified());
        return v;
    }

    /** Fills the columns the store derives from the file: name, title, type, size, folder. */
    private static void complete(ContentValues v) {
        String path = v.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null) {
            return;
        }
        File file = new File(path);
        String name = file.getName();
        if (!v.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
            v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        }
        if (!v.containsKey(MediaStore.MediaColumns.TITLE)) {
            int dot = name.lastIndexOf('.');
            v.put(MediaStore.MediaColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
        }
        if (v.getAsString(MediaStore.MediaColumns.MIME_TYPE) == null) {
            v.put(MediaStore.MediaColumns.MIME_TYPE, mimeType(file));
        }
        if (!v.containsKey(MediaStore.Files.FileColumns.MEDIA_TYPE)) {
            v.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType(v.getAsString(MediaStore.MediaColumns.MIME_TYPE)));
        }
        if (file.exists()) {
            v.put(MediaStore.MediaColumns.SIZE, file.length());
        }
        File parent = file.getParentFile();
        if (parent != null) {
            v.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            v.put("bucket_display_name", parent.getName());
        }
    }

    /** The row filter of a URI: its media type for images/video tables, and its id if it names one. */
    private static String where(Uri uri, String selection, List<String> args, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        StringBuilder sb = new StringBuilder("1");
        if (segments.size() >= 2 && segments.get(1).equals("images")) {
            sb.append(" AND media_type=").append(TYPE_IMAGE);
        } else if (segments.size() >= 2 && segments.get(1).equals("video")) {
            sb.append(" AND media_type=").append(TYPE_VIDEO);
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            sb.append(" AND _id=?");
            args.add(last);
        }
        if (selection != null && !selection.isEmpty()) {
            sb.append(" AND (").append(selection).append(')');
        }
        if (selectionArgs != null) {
            args.addAll(java.util.Arrays.asList(selectionArgs));
        }
        return sb.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new java.util.ArrayList<>();
        String where = where(uri, selection, args, selectionArgs);
        Cursor c = db.query(TABLE, projection, where, args.toArray(new String[0]), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        complete(v);
        long id = db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new java.util.ArrayList<>();
        ContentValues v = new ContentValues(values);
        if (v.containsKey(MediaStore.MediaColumns.DATA)) {
            complete(v);
        }
        // A row the scanner already made for a moved file's new path gives way to the moved row, as
        // on a device, where the scanner runs after the program's own update.
        int n = db.updateWithOnConflict(TABLE, v, where(uri, selection, args, selectionArgs), args.toArray(new String[0]),
                SQLiteDatabase.CONFLICT_REPLACE);
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new java.util.ArrayList<>();
        int n = db.delete(TABLE, where(uri, selection, args, selectionArgs), args.toArray(new String[0]));
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    /**
     * The media scanner's "scan_file" call (MediaStore.scanFile, which MediaScannerConnection.scanFile
     * makes for each path): indexes the image or video file, unless a folder above it holds .nomedia,
     * and answers its row's address under EXTRA_STREAM.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return super.call(method, arg, extras);
        }
        Bundle out = new Bundle();
        File file = new File(arg);
        int type = mediaType(mimeType(file));
        for (File dir = file.getParentFile(); dir != null; dir = dir.getParentFile()) {
            if (new File(dir, ".nomedia").exists()) {
                return out;
            }
        }
        if (file.isFile() && type != 0) {
            // A file the store holds keeps its row and id; a new one gets a row.
            Uri table = type == TYPE_IMAGE ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            try (Cursor c = query(table, new String[]{"_id"}, "_data=?", new String[]{arg}, null)) {
                if (c.moveToFirst()) {
                    update(table, valuesOf(file), "_data=?", new String[]{arg});
                    out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(table, c.getLong(0)));
                } else {
                    out.putParcelable(Intent.EXTRA_STREAM, insert(table, valuesOf(file)));
                }
            }
        }
        return out;
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
