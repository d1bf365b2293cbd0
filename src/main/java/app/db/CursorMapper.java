package app.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import static app.db.MediaDbManager.getLong;
import static app.db.MediaDbManager.getString;

import event.DataChangeEvent;
import event.EventBus;
import event.LoadAllEvent;
import util.AppContext;

/**
 * Reads the device's media store (images and videos, through the ContentResolver), maps its rows
 * to {@link ImageEntity} and keeps the app database's media table in step: new items are added,
 * changed columns refreshed (the app's own columns such as favourite and label are kept), and
 * items gone from the store removed; a new photo with a location gets its place name. A sync
 * runs on one background thread; listeners learn of the result through a {@link DataChangeEvent}.
 * While {@link #init} is in force a content observer starts a sync whenever the store changes.
 */
public class CursorMapper {

    private static volatile CursorMapper instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "media-sync");
        t.setDaemon(true);
        return t;
    });
    /** Set while a sync waits to run, so a burst of requests gives one sync. */
    private final AtomicBoolean pending = new AtomicBoolean();
    private volatile boolean loaded;
    private ContentObserver observer;

    public static CursorMapper getInstance() {
        if (instance == null) {
            synchronized (CursorMapper.class) {
                if (instance == null) {
                    instance = new CursorMapper();
                }
            }
        }
        return instance;
    }

    /** Starts watching the media store; each change there schedules a sync. */
    public synchronized void init(Context context) {
        if (observer != null) {
            return;
        }
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                refresh();
            }
        };
        ContentResolver resolver = context.getContentResolver();
        try {
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
        } catch (RuntimeException e) {
            observer = null;
        }
    }

    /** Stops watching the media store. */
    public synchronized void release(Context context) {
        if (observer != null) {
            try {
                context.getContentResolver().unregisterContentObserver(observer);
            } catch (RuntimeException ignored) {
            }
            observer = null;
        }
    }

    /** First load at start-up. */
    public void startLoading() {
        reload();
    }

    /** A full sync with the media store, then a general data-change event. */
    public void reload() {
        schedule(false);
    }

    /** Same as reload; screens are told beforehand that everything reloads. */
    public void reloadAll() {
        EventBus.getDefault().post(new LoadAllEvent());
        schedule(false);
    }

    /** Syncs after a change that may have touched the store (returning to the app, an operation). */
    public void refresh() {
        schedule(true);
    }

    /** After returning from a screen that may have added media (camera, another app). */
    public void refreshOnReturn() {
        schedule(true);
    }

    /** After the system granted a media write or delete request. */
    public void refreshOnSuccess() {
        schedule(true);
    }

    private void schedule(boolean quiet) {
        if (!pending.compareAndSet(false, true)) {
            return;
        }
        executor.execute(() -> {
            pending.set(false);
            boolean changed;
            try {
                changed = sync(AppContext.getInstance().getContext());
            } catch (RuntimeException e) {
                changed = false;
            }
            boolean first = !loaded;
            loaded = true;
            if (changed || first || !quiet) {
                EventBus.getDefault().post(DataChangeEvent.create(0));
            }
        });
    }

    /**
     * Brings the media table in line with the media store. Items held in the vault are left out.
     * Returns whether any row was added, changed or removed.
     */
    public boolean sync(Context context) {
        MediaDbManager db = MediaDbManager.getInstance();
        SQLiteDatabase sql = db.getDatabase();
        Map<String, long[]> known = new HashMap<>();
        try (Cursor c = sql.query(MediaDbManager.T_MEDIA, new String[]{"path", "size", "date_modified"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                known.put(c.getString(0), new long[]{c.getLong(1), c.getLong(2)});
            }
        }
        Set<String> vault = new HashSet<>();
        try (Cursor c = sql.query(MediaDbManager.T_VAULT, new String[]{"path"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                vault.add(c.getString(0));
            }
        }
        Set<String> seen = new HashSet<>();
        boolean changed = false;
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?,?)",
                    new String[]{String.valueOf(ImageEntity.MEDIA_TYPE_IMAGE), String.valueOf(ImageEntity.MEDIA_TYPE_VIDEO)},
                    null);
        } catch (RuntimeException e) {
            cursor = null;
        }
        if (cursor == null) {
            return false;
        }
        sql.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                ImageEntity entity = new ImageEntity();
                readImage(cursor, entity);
                String path = entity.getPath();
                if (path == null || vault.contains(path)) {
                    continue;
                }
                seen.add(path);
                long[] old = known.get(path);
                if (old == null) {
                    resolvePlace(context, entity);
                    ContentValues v = MediaDbManager.mediaValues(entity);
                    sql.insertWithOnConflict(MediaDbManager.T_MEDIA, null, v, SQLiteDatabase.CONFLICT_REPLACE);
                    changed = true;
                } else if (old[0] != entity.getSize() || old[1] != entity.getLastModified()) {
                    ContentValues v = storeValues(entity);
                    sql.update(MediaDbManager.T_MEDIA, v, "path=?", new String[]{path});
                    changed = true;
                }
            }
            for (String path : known.keySet()) {
                if (!seen.contains(path)) {
                    sql.delete(MediaDbManager.T_MEDIA, "path=?", new String[]{path});
                    changed = true;
                }
            }
            sql.setTransactionSuccessful();
        } finally {
            sql.endTransaction();
            cursor.close();
        }
        return changed;
    }

    /**
     * Gives a new photo its place: the location from the store row or the file's EXIF GPS tags,
     * named by the system geocoder when one is present, otherwise as rounded coordinates.
     */
    private static void resolvePlace(Context context, ImageEntity entity) {
        if (entity.isVideo() || entity.getPath() == null) {
            return;
        }
        double lat = entity.getLatitude();
        double lng = entity.getLongitude();
        if (lat == 0 && lng == 0) {
            try {
                float[] latLong = new float[2];
                if (new ExifInterface(entity.getPath()).getLatLong(latLong)) {
                    lat = latLong[0];
                    lng = latLong[1];
                }
            } catch (Exception ignored) {
                return;
            }
        }
        if (lat == 0 && lng == 0) {
            return;
        }
        entity.setLatitude(lat);
        entity.setLongitude(lng);
        String place = null;
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    place = a.getLocality() != null ? a.getLocality()
                            : a.getSubAdminArea() != null ? a.getSubAdminArea()
                            : a.getAdminArea() != null ? a.getAdminArea() : a.getCountryName();
                }
            } catch (Exception ignored) {
            }
        }
        if (place == null) {
            place = String.format(Locale.US, "%.2f, %.2f", lat, lng);
        }
        entity.setAddress(place);
    }

    /** The columns that come from the media store (app columns excluded). */
    private static ContentValues storeValues(ImageEntity e) {
        ContentValues v = MediaDbManager.mediaValues(e);
        for (String key : MediaDbManager.appValues(e).keySet()) {
            v.remove(key);
        }
        return v;
    }

    /**
     * Fills the entity from a media-store row. Missing columns are skipped; store dates in
     * seconds become milliseconds; the bucket falls back to the file's folder.
     */
    public static void readImage(Cursor cursor, ImageEntity entity) {
        entity.setId(getLong(cursor, MediaStore.Files.FileColumns._ID));
        entity.setPath(getString(cursor, MediaStore.Files.FileColumns.DATA));
        String name = getString(cursor, MediaStore.Files.FileColumns.DISPLAY_NAME);
        if (name == null && entity.getPath() != null) {
            name = new File(entity.getPath()).getName();
        }
        entity.setDisplayName(name);
        entity.setName(name);
        entity.setTitle(getString(cursor, MediaStore.Files.FileColumns.TITLE));
        entity.setMimeType(getString(cursor, MediaStore.Files.FileColumns.MIME_TYPE));
        int mediaType = (int) getLong(cursor, MediaStore.Files.FileColumns.MEDIA_TYPE);
        if (mediaType == 0) {
            String mime = entity.getMimeType();
            mediaType = mime != null && mime.startsWith("video") ? ImageEntity.MEDIA_TYPE_VIDEO : ImageEntity.MEDIA_TYPE_IMAGE;
        }
        entity.setMediaType(mediaType);
        entity.setSize(getLong(cursor, MediaStore.Files.FileColumns.SIZE));
        entity.setWidth((int) getLong(cursor, MediaStore.Files.FileColumns.WIDTH));
        entity.setHeight((int) getLong(cursor, MediaStore.Files.FileColumns.HEIGHT));
        entity.setDateAdded(getLong(cursor, MediaStore.Files.FileColumns.DATE_ADDED) * 1000L);
        entity.setLastModified(getLong(cursor, MediaStore.Files.FileColumns.DATE_MODIFIED) * 1000L);
        entity.setDateTaken(getLong(cursor, "datetaken"));
        entity.setDuration(getLong(cursor, "duration"));
        entity.setOrientation((int) getLong(cursor, "orientation"));
        String folder = MediaDbManager.folderOf(entity.getPath());
        long bucketId = getLong(cursor, "bucket_id");
        entity.setBucketId(bucketId != 0 ? (int) bucketId : MediaDbManager.bucketIdOf(folder));
        String bucketName = getString(cursor, "bucket_display_name");
        if (bucketName == null && folder != null) {
            bucketName = new File(folder).getName();
        }
        entity.setBucketName(bucketName);
        int lat = cursor.getColumnIndex("latitude");
        int lng = cursor.getColumnIndex("longitude");
        if (lat >= 0 && lng >= 0 && !cursor.isNull(lat) && !cursor.isNull(lng)) {
            entity.setLatitude(cursor.getDouble(lat));
            entity.setLongitude(cursor.getDouble(lng));
        }
    }

    /**
     * The media-store row for the entity (as inserted after a copy, move or restore): path, name,
     * type, size, dimensions, dates (store dates in seconds) and orientation.
     */
    public static ContentValues toContentValues(ImageEntity entity) {
        ContentValues v = new ContentValues();
        String path = entity.getPath();
        v.put(MediaStore.Files.FileColumns.DATA, path);
        String name = path == null ? entity.getDisplayName() : new File(path).getName();
        v.put(MediaStore.Files.FileColumns.DISPLAY_NAME, name);
        if (name != null) {
            int dot = name.lastIndexOf('.');
            v.put(MediaStore.Files.FileColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
        }
        v.put(MediaStore.Files.FileColumns.MIME_TYPE, entity.getMimeType());
        v.put(MediaStore.Files.FileColumns.MEDIA_TYPE, entity.isVideo() ? ImageEntity.MEDIA_TYPE_VIDEO : ImageEntity.MEDIA_TYPE_IMAGE);
        long size = entity.getSize();
        if (path != null && new File(path).exists()) {
            size = new File(path).length();
        }
        v.put(MediaStore.Files.FileColumns.SIZE, size);
        v.put(MediaStore.Files.FileColumns.WIDTH, entity.getWidth());
        v.put(MediaStore.Files.FileColumns.HEIGHT, entity.getHeight());
        long now = System.currentTimeMillis();
        v.put(MediaStore.Files.FileColumns.DATE_ADDED, (entity.getDateAdded() > 0 ? entity.getDateAdded() : now) / 1000L);
        v.put(MediaStore.Files.FileColumns.DATE_MODIFIED, (entity.getLastModified() > 0 ? entity.getLastModified() : now) / 1000L);
        if (entity.getDateTaken() > 0) {
            v.put("datetaken", entity.getDateTaken());
        }
        if (entity.isVideo()) {
            v.put("duration", entity.getDuration());
        } else {
            v.put("orientation", entity.getOrientation());
        }
        return v;
    }
}
