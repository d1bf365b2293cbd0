package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.GroupParent;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SearchKeyEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import app.core.AppConfig;
import app.core.DateFormatter;
import app.data.DataManager;
import app.gallery.AlbumLoader;
import util.AppContext;

/**
 * The app's own SQLite database and the queries on it. Table {@code media} mirrors the device's
 * media store (filled by {@link CursorMapper}) and adds the app's state for each item (favourite,
 * label, place, subtitle); {@code albums} keeps per-folder settings (cover, order, pin, image sort,
 * hidden, parent group); {@code album_groups} holds the user's album groups, which nest through
 * {@code parent_id} (0 = top level). The vault tables used by {@code app.data.DataManager} live in
 * the same database. All values reach SQL as bound parameters.
 */
public class MediaDbManager {

    /** Bucket id used for items whose folder has no name (the "default" album). */
    public static final int DEFAULT_BUCKET_ID = 0;
    /** Stands for "all albums" in album pickers. */
    public static final int ALL_BUCKET_ID = -1;
    /** Stands for a selection spread over several albums. */
    public static final int SPECIAL_BUCKET_ID = -2;
    /** Bucket ids (hash of the lower-cased folder path, as the media store computes them) of the built-in folders. */
    public static int bucketHash1 = bucketIdOf(AlbumLoader.cameraPath);
    public static int bucketHash2 = bucketIdOf(AlbumLoader.screenshotsPath);
    public static int bucketHash3 = bucketIdOf(AlbumLoader.picturesScreenshotsPath);
    public static int bucketHash4 = bucketIdOf(AlbumLoader.collagesPath);
    public static int bucketHash5 = bucketIdOf(AlbumLoader.downloadsPath);

    static final String DB_NAME = "gallery.db";
    static final int DB_VERSION = 1;
    public static final String T_MEDIA = "media";
    public static final String T_ALBUMS = "albums";
    public static final String T_GROUPS = "album_groups";
    public static final String T_VAULT = "vault";
    public static final String T_VAULT_ALBUMS = "vault_albums";

    private static volatile MediaDbManager instance;
    private final Helper helper;

    /** Creates and upgrades the tables. */
    static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + T_MEDIA + " (_id INTEGER, path TEXT PRIMARY KEY, display_name TEXT, title TEXT,"
                    + " bucket_id INTEGER, bucket_name TEXT, mime_type TEXT, media_type INTEGER, size INTEGER,"
                    + " width INTEGER, height INTEGER, date_taken INTEGER, date_added INTEGER, date_modified INTEGER,"
                    + " duration INTEGER, orientation INTEGER, latitude REAL, longitude REAL,"
                    + " favorite INTEGER DEFAULT 0, label TEXT, address TEXT, description TEXT,"
                    + " subtitle_path TEXT, subtitle_offset INTEGER DEFAULT 0, subtitle_state INTEGER DEFAULT 0,"
                    + " timestamp INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + T_ALBUMS + " (path TEXT PRIMARY KEY, album_id INTEGER DEFAULT 0, bucket_name TEXT, cover_path TEXT,"
                    + " sort INTEGER DEFAULT 9999, photo_sort INTEGER DEFAULT 9999, video_sort INTEGER DEFAULT 9999,"
                    + " default_sort INTEGER DEFAULT 9999, pin_time INTEGER DEFAULT 0, album_type INTEGER DEFAULT 0,"
                    + " image_sort_type INTEGER DEFAULT 0, image_sort_desc INTEGER DEFAULT 0,"
                    + " group_id INTEGER DEFAULT 0, parent_id INTEGER DEFAULT 0, hidden INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + T_GROUPS + " (group_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                    + " parent_id INTEGER DEFAULT 0, cover_path TEXT, sort INTEGER DEFAULT 9999,"
                    + " photo_sort INTEGER DEFAULT 9999, video_sort INTEGER DEFAULT 9999, default_sort INTEGER DEFAULT 9999,"
                    + " pin_time INTEGER DEFAULT 0, image_sort_type INTEGER DEFAULT 0, image_sort_desc INTEGER DEFAULT 0,"
                    + " date_created INTEGER DEFAULT 0, date_modified INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + T_VAULT + " (path TEXT PRIMARY KEY, original_path TEXT, privacy_album TEXT,"
                    + " is_private INTEGER DEFAULT 0, recycled INTEGER DEFAULT 0, recycle_time INTEGER DEFAULT 0,"
                    + " hide_time INTEGER DEFAULT 0, display_name TEXT, bucket_id INTEGER, bucket_name TEXT, mime_type TEXT,"
                    + " media_type INTEGER, size INTEGER, width INTEGER, height INTEGER, date_taken INTEGER,"
                    + " date_added INTEGER, date_modified INTEGER, duration INTEGER, orientation INTEGER,"
                    + " favorite INTEGER DEFAULT 0, label TEXT, address TEXT, subtitle_path TEXT,"
                    + " subtitle_offset INTEGER DEFAULT 0, subtitle_state INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + T_VAULT_ALBUMS + " (name TEXT PRIMARY KEY, sort INTEGER DEFAULT 9999,"
                    + " date_created INTEGER DEFAULT 0, cover_path TEXT, image_sort_type INTEGER DEFAULT 0,"
                    + " image_sort_desc INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private MediaDbManager(Context context) {
        helper = new Helper(context.getApplicationContext());
    }

    public static MediaDbManager getInstance() {
        if (instance == null) {
            synchronized (MediaDbManager.class) {
                if (instance == null) {
                    instance = new MediaDbManager(AppContext.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    /** The open database, shared with the vault store and the media-store sync. */
    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public static int bucketIdOf(String folderPath) {
        return folderPath == null ? 0 : folderPath.toLowerCase().hashCode();
    }

    // ------------------------------------------------------------------ shared by the app's tables

    /** Rows of a table, each read into an object, in the given order. */
    public <T> List<T> query(String table, String selection, String[] args, String order, Function<Cursor, T> reader) {
        List<T> list = new ArrayList<>();
        try (Cursor c = getDatabase().query(table, null, selection, args, null, null, order)) {
            while (c.moveToNext()) {
                list.add(reader.apply(c));
            }
        }
        return list;
    }

    /** Writes the values into the row of a table held for the path; returns rows changed. */
    public int updateByPath(String table, ContentValues v, String path) {
        return getDatabase().update(table, v, "path=?", new String[]{path});
    }

    /** Runs the writes in one transaction. */
    public void inTransaction(Runnable writes) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            writes.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Runs {@code write} on each item in one transaction; returns how many it reported changed. */
    @SuppressWarnings("unchecked")
    public <T> int writeEach(List items, Predicate<T> write) {
        int[] count = {0};
        inTransaction(() -> {
            for (Object o : items) {
                if (write.test((T) o)) {
                    count[0]++;
                }
            }
        });
        return count[0];
    }

    /**
     * Writes the same values into the row (by path) of each item, in one transaction;
     * {@code changed} updates each item whose row changed. Returns their number.
     */
    public int updateItems(String table, List items, ContentValues v, Consumer<ImageEntity> changed) {
        return writeEach(items, (ImageEntity e) -> {
            if (updateByPath(table, v, e.getPath()) > 0) {
                changed.accept(e);
                return true;
            }
            return false;
        });
    }

    // ------------------------------------------------------------------ media rows

    /** The media-store columns plus the app's own columns, for the media table. */
    public static ContentValues mediaValues(ImageEntity e) {
        ContentValues v = new ContentValues();
        v.put("_id", e.getId());
        v.put("path", e.getPath());
        v.put("display_name", e.getDisplayName());
        v.put("title", e.getTitle());
        v.put("bucket_id", e.getBucketId());
        v.put("bucket_name", e.getBucketName());
        v.put("mime_type", e.getMimeType());
        v.put("media_type", e.getMediaType());
        v.put("size", e.getSize());
        v.put("width", e.getWidth());
        v.put("height", e.getHeight());
        v.put("date_taken", e.getDateTaken());
        v.put("date_added", e.getDateAdded());
        v.put("date_modified", e.getLastModified());
        v.put("duration", e.getDuration());
        v.put("orientation", e.getOrientation());
        v.put("latitude", e.getLatitude());
        v.put("longitude", e.getLongitude());
        v.putAll(appValues(e));
        return v;
    }

    /** Only the columns the app owns (not refreshed from the media store). */
    static ContentValues appValues(ImageEntity e) {
        ContentValues v = subtitleValues(e);
        v.put("favorite", e.isFavorite() ? 1 : 0);
        v.put("label", e.getLabel());
        v.put("address", e.getAddress());
        v.put("description", e.getDescription());
        v.put("timestamp", e.getTimestamp());
        return v;
    }

    /** The subtitle chosen for a video (media and vault rows alike). */
    public static ContentValues subtitleValues(ImageEntity e) {
        ContentValues v = new ContentValues();
        v.put("subtitle_path", e.getSubtitlePath());
        v.put("subtitle_offset", e.getSubtitleOffset());
        v.put("subtitle_state", e.getSubtitleState());
        return v;
    }

    /** Turns the item to the orientation; the values that store it with the item's size. */
    public static ContentValues orientationValues(ImageEntity e, int orientation) {
        e.setOrientation(orientation);
        ContentValues v = new ContentValues();
        v.put("orientation", orientation);
        v.put("width", e.getWidth());
        v.put("height", e.getHeight());
        return v;
    }

    /** The item of a media-table row; the vault's rows share these columns. */
    public static ImageEntity readMedia(Cursor c) {
        ImageEntity e = new ImageEntity();
        e.setId(getLong(c, "_id"));
        e.setPath(getString(c, "path"));
        e.setDisplayName(getString(c, "display_name"));
        e.setTitle(getString(c, "title"));
        e.setName(getString(c, "display_name"));
        e.setBucketId((int) getLong(c, "bucket_id"));
        e.setBucketName(getString(c, "bucket_name"));
        e.setMimeType(getString(c, "mime_type"));
        e.setMediaType((int) getLong(c, "media_type"));
        e.setSize(getLong(c, "size"));
        e.setWidth((int) getLong(c, "width"));
        e.setHeight((int) getLong(c, "height"));
        e.setDateTaken(getLong(c, "date_taken"));
        e.setDateAdded(getLong(c, "date_added"));
        e.setLastModified(getLong(c, "date_modified"));
        e.setDuration(getLong(c, "duration"));
        e.setOrientation((int) getLong(c, "orientation"));
        e.setFavorite(getLong(c, "favorite") != 0);
        e.setLabel(getString(c, "label"));
        e.setAddress(getString(c, "address"));
        e.setDescription(getString(c, "description"));
        e.setSubtitlePath(getString(c, "subtitle_path"));
        e.setSubtitleOffset((int) getLong(c, "subtitle_offset"));
        e.setSubtitleState((int) getLong(c, "subtitle_state"));
        e.setTimestamp(getLong(c, "timestamp"));
        int lat = c.getColumnIndex("latitude");
        if (lat >= 0) {
            e.setLatitude(c.getDouble(lat));
            e.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
        }
        return e;
    }

    public static String getString(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? null : c.getString(i);
    }

    public static long getLong(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0 : c.getLong(i);
    }

    /** Rows of the media table matching the selection, newest first, flagged when their folder is hidden. */
    private List<ImageEntity> queryMedia(String selection, String[] args) {
        Set<String> hidden = hiddenAlbumPaths();
        return query(T_MEDIA, selection, args, "CASE WHEN date_taken > 0 THEN date_taken ELSE date_modified END DESC", c -> {
            ImageEntity e = readMedia(c);
            e.setHidden(hidden.contains(folderOf(e.getPath())));
            return e;
        });
    }

    /** The selection of the media type's items (photos, videos); null for all. */
    public static String typeSelection(int mediaType) {
        if (mediaType == AppConfig.TYPE_PHOTO) {
            return "media_type=" + ImageEntity.MEDIA_TYPE_IMAGE;
        } else if (mediaType == AppConfig.TYPE_VIDEO) {
            return "media_type=" + ImageEntity.MEDIA_TYPE_VIDEO;
        }
        return null;
    }

    /** Both selections (either may be null). */
    public static String and(String a, String b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return "(" + a + ") AND (" + b + ")";
    }

    static String folderOf(String path) {
        if (path == null) {
            return null;
        }
        File parent = new File(path).getParentFile();
        return parent == null ? null : parent.getAbsolutePath();
    }

    /** Every media item, newest first. */
    public List<ImageEntity> queryAllImages() {
        return queryMedia(null, null);
    }

    public List<ImageEntity> getAllMedia() {
        return queryMedia(null, null);
    }

    public List getImagesByType(int mediaType) {
        return queryMedia(typeSelection(mediaType), null);
    }

    /** The pictures the photo picker's all-pictures page offers (its one caller). */
    public List getVideoList() {
        return getImagesByType(AppConfig.TYPE_PHOTO);
    }

    public List getVideos() {
        return getImagesByType(AppConfig.TYPE_VIDEO);
    }

    /** Photos (no videos), newest first, for the collage picker. */
    public List getSortedImages() {
        return getImagesByType(AppConfig.TYPE_PHOTO);
    }

    public int countImages() {
        try (Cursor c = getDatabase().rawQuery("SELECT COUNT(*) FROM " + T_MEDIA, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public int countImagesByType(int mediaType) {
        String sel = typeSelection(mediaType);
        try (Cursor c = getDatabase().rawQuery("SELECT COUNT(*) FROM " + T_MEDIA + (sel == null ? "" : " WHERE " + sel), null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** The vault may take items only while the library has some: the library's item count. */
    public int getPrivacyLevel() {
        return countImages();
    }

    public ImageEntity getImageByPath(String path) {
        if (path == null) {
            return null;
        }
        List<ImageEntity> list = queryMedia("path=?", new String[]{path});
        return list.isEmpty() ? null : list.get(0);
    }

    public int getOrientationByPath(String path) {
        if (path == null) {
            return 0;
        }
        try (Cursor c = getDatabase().query(T_MEDIA, new String[]{"orientation"}, "path=?", new String[]{path}, null, null, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Inserts the item, or replaces the row already held for its path. */
    public boolean insertImage(ImageEntity entity) {
        if (entity == null || entity.getPath() == null) {
            return false;
        }
        if (entity.getBucketId() == 0 && entity.getPath() != null) {
            String folder = folderOf(entity.getPath());
            entity.setBucketId(bucketIdOf(folder));
            if (entity.getBucketName() == null && folder != null) {
                entity.setBucketName(new File(folder).getName());
            }
        }
        if (entity.getDateAdded() == 0) {
            entity.setDateAdded(System.currentTimeMillis());
        }
        return getDatabase().insertWithOnConflict(T_MEDIA, null, mediaValues(entity), SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public boolean deleteImage(ImageEntity entity) {
        return entity != null && entity.getPath() != null
                && getDatabase().delete(T_MEDIA, "path=?", new String[]{entity.getPath()}) > 0;
    }

    /** Writes the app's state of the item (favourite, label, place, subtitle). */
    public int updateImage(ImageEntity entity) {
        if (entity == null || entity.getPath() == null) {
            return 0;
        }
        return updateByPath(T_MEDIA, appValues(entity), entity.getPath());
    }

    public int updateSubtitle(ImageEntity entity) {
        return updateByPath(T_MEDIA, subtitleValues(entity), entity.getPath());
    }

    public int updateImageOrientation(ImageEntity entity, int orientation) {
        return updateByPath(T_MEDIA, orientationValues(entity, orientation), entity.getPath());
    }

    /**
     * The row held under {@code originPath} moves to the entity's current path and folder; a vault
     * row under it takes the new path and name, and is moved out later under that name.
     */
    public int updateImagePath(ImageEntity entity, String originPath) {
        String folder = folderOf(entity.getPath());
        ContentValues v = new ContentValues();
        v.put("path", entity.getPath());
        v.put("display_name", new File(entity.getPath()).getName());
        ContentValues vault = new ContentValues(v);
        if (entity.getOriginalPath() != null) {
            entity.setOriginalPath(new File(new File(entity.getOriginalPath()).getParent(), new File(entity.getPath()).getName()).getPath());
            vault.put("original_path", entity.getOriginalPath());
        }
        updateByPath(T_VAULT, vault, originPath);
        v.put("bucket_id", bucketIdOf(folder));
        v.put("bucket_name", folder == null ? null : new File(folder).getName());
        v.put("date_modified", System.currentTimeMillis());
        getDatabase().delete(T_MEDIA, "path=? AND path<>?", new String[]{entity.getPath(), originPath});
        return updateByPath(T_MEDIA, v, originPath);
    }

    /** Marks or unmarks the items as favourites; returns the rows changed. */
    public int setImagesCollected(List images, boolean collected) {
        ContentValues v = new ContentValues();
        v.put("favorite", collected ? 1 : 0);
        return updateItems(T_MEDIA, images, v, e -> e.setFavorite(collected));
    }

    /** Gives the items (media or vault rows) a label (null or "" clears it); returns the rows changed. */
    public int setImagesLabel(List images, String label) {
        String value = TextUtils.isEmpty(label) ? null : label;
        ContentValues v = new ContentValues();
        v.put("label", value);
        return updateItems(T_MEDIA, images, v, e -> e.setLabel(value)) + updateItems(T_VAULT, images, v, e -> e.setLabel(value));
    }

    /**
     * Moves the items into the label album {@code label}; "" takes them out of their label album,
     * and vault items out of their private album (they stay in the vault, in no album).
     */
    public boolean moveItems(ArrayList items, String label) {
        boolean leftPrivateAlbum = TextUtils.isEmpty(label) && DataManager.getInstance().addImagesToAlbum(items, null);
        return setImagesLabel(items, label) > 0 || leftPrivateAlbum;
    }

    // ------------------------------------------------------------------ images of albums

    /** Selection and arguments that pick the items of an album (built-in, folder, label or place). */
    private String[] albumSelection(GroupEntity album, List<String> args) {
        switch (album.getAlbumId()) {
            case GroupEntity.VIDEO_ID:
                return new String[]{"media_type=" + ImageEntity.MEDIA_TYPE_VIDEO};
            case GroupEntity.FAVORITE_ID:
                return new String[]{"favorite=1"};
            case GroupEntity.ALL_PHOTO_ID:
                return new String[]{null};
            case GroupEntity.LABEL_ID:
                args.add(album.getBucketName() == null ? "" : album.getBucketName());
                return new String[]{"label=?"};
            case GroupEntity.LOCATION_ID:
                if (TextUtils.isEmpty(album.getAlbumPath()) || "Locations".equals(album.getAlbumPath())) {
                    return new String[]{"address IS NOT NULL AND address<>''"};
                }
                args.add(album.getBucketName() == null ? "" : album.getBucketName());
                return new String[]{"address=?"};
            case GroupEntity.SCREENSHOT_ID:
                args.add(String.valueOf(bucketHash2));
                args.add(String.valueOf(bucketHash3));
                return new String[]{"bucket_id IN (?,?)"};
            default:
                if (!TextUtils.isEmpty(album.getAlbumPath())) {
                    args.add(String.valueOf(bucketIdOf(album.getAlbumPath())));
                    return new String[]{"bucket_id=?"};
                }
                args.add(String.valueOf(album.getBucketId()));
                return new String[]{"bucket_id=?"};
        }
    }

    /** Items of an album of the given media type, newest first; for a group, the items of all albums below it. */
    public List getAlbumImages(GroupEntity album, int mediaType) {
        if (album == null) {
            return new ArrayList();
        }
        if (album.isGroup()) {
            return queryImagesByGroups(Collections.singletonList(album), mediaType);
        }
        List<String> args = new ArrayList<>();
        String sel = and(albumSelection(album, args)[0], typeSelection(mediaType));
        return queryMedia(sel, args.toArray(new String[0]));
    }

    public List getAlbumImageList(GroupEntity album) {
        return getAlbumImages(album, AppConfig.TYPE_PHOTO);
    }

    public List queryGroupImages(GroupEntity album, int mediaType) {
        return getAlbumImagesWithDate(album, mediaType);
    }

    /**
     * Items of an album; with {@code applyAlbumSort} the album's own image order is applied when
     * it has one (otherwise newest first).
     */
    public List queryAlbumImages(GroupEntity album, int mediaType, boolean applyAlbumSort) {
        List images = getAlbumImages(album, mediaType);
        if (applyAlbumSort && album != null && album.getImageSortType() > 0) {
            AlbumLoader.sortImages(images, album.getImageSortType(), album.isImageSortDesc());
        }
        return images;
    }

    public List getAlbumImagesWithDate(GroupEntity album, int mediaType) {
        return groupByDate(getAlbumImages(album, mediaType));
    }

    /** The timeline: items of the media type in date sections, newest first; hidden albums stay out. */
    public List getImagesWithDate(int mediaType) {
        List images = getImagesByType(mediaType);
        for (java.util.Iterator it = images.iterator(); it.hasNext(); ) {
            if (((ImageEntity) it.next()).isHidden()) {
                it.remove();
            }
        }
        return groupByDate(images);
    }

    private List groupByDate(List images) {
        List groups = new ArrayList();
        DateFormatter formatter = new DateFormatter(AppContext.getInstance().getContext());
        ImageGroupEntity current = null;
        for (Object o : images) {
            ImageEntity e = (ImageEntity) o;
            String title = formatter.formatDate(e.getDate());
            e.setSectionTitle(title);
            if (current == null || !title.equals(current.getTitle())) {
                current = new ImageGroupEntity(title);
                groups.add(current);
            }
            current.getImages().add(e);
        }
        return groups;
    }

    /** Items of the media type outside the given folder, in date sections (the picker's grid). */
    public List getImagesExcludingBucket(int bucketId, int mediaType) {
        return groupByDate(queryMedia(and("bucket_id<>?", typeSelection(mediaType)), new String[]{String.valueOf(bucketId)}));
    }

    /** Items of the given albums and groups (a group counts with everything below it), each item once. */
    public List queryImagesByGroups(List groups, int mediaType) {
        Map<String, ImageEntity> result = new LinkedHashMap<>();
        for (Object o : groups) {
            if (o instanceof ImageEntity) {
                ImageEntity e = (ImageEntity) o;
                result.put(e.getPath(), e);
                continue;
            }
            if (!(o instanceof GroupEntity)) {
                continue;
            }
            GroupEntity g = (GroupEntity) o;
            if (g.isGroup()) {
                for (Object child : getChildAlbums(g)) {
                    for (Object e : queryImagesByGroups(Collections.singletonList(child), mediaType)) {
                        result.put(((ImageEntity) e).getPath(), (ImageEntity) e);
                    }
                }
            } else {
                for (Object e : getAlbumImages(g, mediaType)) {
                    result.put(((ImageEntity) e).getPath(), (ImageEntity) e);
                }
            }
        }
        return new ArrayList(result.values());
    }

    public List queryImages(List groups, int mediaType) {
        return queryImagesByGroups(groups, mediaType);
    }

    public List getImagesByGroups(List groups) {
        return queryImagesByGroups(groups, AppConfig.TYPE_ALL);
    }

    public List getGroupImages(GroupEntity group) {
        return queryImagesByGroups(Collections.singletonList(group), AppConfig.TYPE_ALL);
    }

    public List getGroupImages(List groups) {
        return queryImagesByGroups(groups, AppConfig.TYPE_ALL);
    }

    // ------------------------------------------------------------------ folders (bucket albums)

    /**
     * Counts, size, dates and cover (newest item) of an album for the media type. Built-in albums
     * and folders alike.
     */
    public void fillAlbumInfo(GroupEntity album, int mediaType) {
        List images = getAlbumImages(album, mediaType);
        fillFromImages(album, images);
    }

    private static void fillFromImages(GroupEntity album, List images) {
        int imageCount = 0;
        int videoCount = 0;
        long size = 0;
        long lastModify = 0;
        for (Object o : images) {
            ImageEntity e = (ImageEntity) o;
            if (e.isVideo()) {
                videoCount++;
            } else {
                imageCount++;
            }
            size += e.getSize();
            lastModify = Math.max(lastModify, e.getLastModified());
        }
        album.setCount(images.size());
        album.setImageCount(imageCount);
        album.setVideoCount(videoCount);
        album.setSize(size);
        album.setLastModify(lastModify);
        if (!images.isEmpty()) {
            ImageEntity cover = (ImageEntity) images.get(0);
            album.setPath(cover.getPath());
            album.setOrientation(cover.getOrientation());
            album.setDateTaken(cover.getDate());
        }
    }

    /** One album per device folder holding items of the media type, with counts and cover. */
    private List<GroupEntity> loadFolders(int mediaType, boolean includeHidden) {
        Map<String, List<ImageEntity>> byFolder = new LinkedHashMap<>();
        for (Object o : getImagesByType(mediaType)) {
            ImageEntity e = (ImageEntity) o;
            String folder = folderOf(e.getPath());
            if (folder == null) {
                continue;
            }
            List<ImageEntity> list = byFolder.get(folder);
            if (list == null) {
                list = new ArrayList<>();
                byFolder.put(folder, list);
            }
            list.add(e);
        }
        Set<String> hidden = hiddenAlbumPaths();
        List<GroupEntity> albums = new ArrayList<>();
        for (Map.Entry<String, List<ImageEntity>> entry : byFolder.entrySet()) {
            boolean isHidden = hidden.contains(entry.getKey());
            if (isHidden && !includeHidden) {
                continue;
            }
            ImageEntity first = entry.getValue().get(0);
            GroupEntity album = new GroupEntity(0, TextUtils.isEmpty(first.getBucketName())
                    ? new File(entry.getKey()).getName() : first.getBucketName());
            album.setAlbumPath(entry.getKey());
            album.setBucketId(bucketIdOf(entry.getKey()));
            album.setHide(isHidden);
            fillFromImages(album, entry.getValue());
            albums.add(album);
        }
        return albums;
    }

    /** Every device folder with items (hidden ones too when asked). */
    public List getBucketAlbums(boolean includeHidden) {
        return loadFolders(AppConfig.TYPE_ALL, includeHidden);
    }

    /**
     * Device folders with items of the media type, leaving out hidden folders and the folders
     * that built-in albums stand for (camera, screenshots, collage, download).
     */
    public List getBucketAlbumsExcluding(int mediaType) {
        List<GroupEntity> albums = loadFolders(mediaType, false);
        List result = new ArrayList();
        for (GroupEntity album : albums) {
            int id = album.getBucketId();
            if (id == bucketHash1 || id == bucketHash2 || id == bucketHash3 || id == bucketHash4 || id == bucketHash5) {
                continue;
            }
            result.add(album);
        }
        return result;
    }

    /** Folders whose name contains one of the text keys. */
    public List searchBucketAlbums(List<SearchKeyEntity> keys) {
        List result = new ArrayList();
        List<String> words = textKeys(keys);
        if (words.isEmpty()) {
            return result;
        }
        for (GroupEntity album : loadFolders(AppConfig.TYPE_ALL, false)) {
            String name = album.getBucketName() == null ? "" : album.getBucketName().toLowerCase(Locale.ROOT);
            for (String w : words) {
                if (name.contains(w)) {
                    result.add(album);
                    break;
                }
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ album settings

    private static ContentValues albumValues(GroupEntity g) {
        ContentValues v = new ContentValues();
        v.put("album_id", g.getAlbumId());
        v.put("bucket_name", g.getBucketName());
        v.put("cover_path", g.getCoverPath());
        v.put("sort", g.getSort());
        v.put("photo_sort", g.getPhotoAlbumSort());
        v.put("video_sort", g.getVideoAlbumSort());
        v.put("default_sort", g.getDefaultSort());
        v.put("pin_time", g.getPinTime());
        v.put("album_type", g.getAlbumType());
        v.put("image_sort_type", g.getImageSortType());
        v.put("image_sort_desc", g.isImageSortDesc() ? 1 : 0);
        v.put("parent_id", g.getParentId());
        v.put("hidden", g.isHide() ? 1 : 0);
        return v;
    }

    private static GroupEntity readAlbum(Cursor c) {
        GroupEntity g = new GroupEntity(0);
        g.setAlbumId((int) getLong(c, "album_id"));
        g.setAlbumPath(getString(c, "path"));
        g.setBucketName(getString(c, "bucket_name"));
        // Built-in albums without a folder ("Videos", "Favorites") keep bucket id 0, as when built.
        String path = g.getAlbumPath();
        boolean folder = path != null && path.startsWith("/");
        boolean hashed = g.getAlbumId() == 0 || g.getAlbumId() == GroupEntity.CAMERA_ID || g.getAlbumId() == GroupEntity.COLLAGE_ID
                || g.getAlbumId() == GroupEntity.SCREENSHOT_ID || g.getAlbumId() == GroupEntity.DOWNLOAD_ID;
        g.setBucketId(folder && hashed ? bucketIdOf(path) : 0);
        g.setCoverPath(getString(c, "cover_path"));
        g.setPath(g.getCoverPath());
        g.setSort((int) getLong(c, "sort"));
        g.setPhotoAlbumSort((int) getLong(c, "photo_sort"));
        g.setVideoAlbumSort((int) getLong(c, "video_sort"));
        g.setDefaultSort((int) getLong(c, "default_sort"));
        g.setPinTime(getLong(c, "pin_time"));
        g.setAlbumType((int) getLong(c, "album_type"));
        g.setImageSortType((int) getLong(c, "image_sort_type"));
        g.setImageSortDesc(getLong(c, "image_sort_desc") != 0);
        g.setGroupId((int) getLong(c, "group_id"));
        g.setParentId((int) getLong(c, "parent_id"));
        g.setHide(getLong(c, "hidden") != 0);
        return g;
    }

    private List<GroupEntity> queryAlbums(String selection, String[] args) {
        return query(T_ALBUMS, selection, args, null, MediaDbManager::readAlbum);
    }

    private Set<String> hiddenAlbumPaths() {
        Set<String> set = new HashSet<>();
        try (Cursor c = getDatabase().query(T_ALBUMS, new String[]{"path"}, "hidden=1", null, null, null, null)) {
            while (c.moveToNext()) {
                set.add(c.getString(0));
            }
        }
        return set;
    }

    /** The stored settings of every album (matched to albums by path). */
    public List getAllAlbums() {
        return queryAlbums(null, null);
    }

    /** Writes all stored settings of the album, creating its row when needed. */
    public boolean saveAlbum(GroupEntity album) {
        if (album == null || album.getAlbumPath() == null) {
            return false;
        }
        if (album.isGroup()) {
            return updateGroup(album) > 0;
        }
        ContentValues v = albumValues(album);
        v.put("path", album.getAlbumPath());
        return getDatabase().insertWithOnConflict(T_ALBUMS, null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /** Adds a settings row for each album that has none yet; existing rows stay as they are. */
    public void insertAlbums(List albums) {
        inTransaction(() -> {
            for (Object o : albums) {
                GroupEntity g = (GroupEntity) o;
                if (g.isAlbum() && !TextUtils.isEmpty(g.getAlbumPath())) {
                    ensureAlbumRow(g);
                }
            }
        });
    }

    /** Saves the album's own image order (and its other settings). */
    public boolean updateAlbum(GroupEntity album) {
        return saveAlbum(album);
    }

    /** Sets the album's cover; "" goes back to the newest item. */
    public boolean saveAlbumCover(GroupEntity album, String coverPath) {
        String value = TextUtils.isEmpty(coverPath) ? null : coverPath;
        album.setCoverPath(value);
        ContentValues v = new ContentValues();
        v.put("cover_path", value);
        return updateAlbumRow(album, v) > 0;
    }

    /**
     * Writes the values into a group's row or into an album's settings row (made when missing);
     * returns rows changed.
     */
    private int updateAlbumRow(GroupEntity g, ContentValues v) {
        if (g.isGroup()) {
            return updateGroupRow(g.getGroupId(), v);
        }
        if (g.getAlbumPath() == null) {
            return 0;
        }
        ensureAlbumRow(g);
        return updateByPath(T_ALBUMS, v, g.getAlbumPath());
    }

    private void ensureAlbumRow(GroupEntity album) {
        if (album.getAlbumPath() == null) {
            return;
        }
        ContentValues v = albumValues(album);
        v.put("path", album.getAlbumPath());
        getDatabase().insertWithOnConflict(T_ALBUMS, null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public boolean getHideState(GroupEntity album) {
        if (album == null || album.getAlbumPath() == null) {
            return false;
        }
        try (Cursor c = getDatabase().query(T_ALBUMS, new String[]{"hidden"}, "path=?", new String[]{album.getAlbumPath()}, null, null, null)) {
            return c.moveToFirst() && c.getInt(0) != 0;
        }
    }

    /** Stores whether the album is hidden from the gallery (the entity's hide flag). */
    public boolean updateHideState(GroupEntity album) {
        ensureAlbumRow(album);
        ContentValues v = new ContentValues();
        v.put("hidden", album.isHide() ? 1 : 0);
        return updateByPath(T_ALBUMS, v, album.getAlbumPath()) > 0;
    }

    /** Pins (newest pin first) or unpins albums and groups. */
    public void pinAlbums(List albums, boolean pinned) {
        long now = System.currentTimeMillis();
        inTransaction(() -> {
            int i = 0;
            for (Object o : albums) {
                GroupEntity g = (GroupEntity) o;
                g.setPinTime(pinned ? now + (i++) : 0);
                ContentValues v = new ContentValues();
                v.put("pin_time", g.getPinTime());
                updateAlbumRow(g, v);
            }
        });
    }

    /**
     * Stores the list order as the manual order for the media type (photo, video or all).
     */
    public void saveAlbumOrder(List albums, int mediaType) {
        String column = mediaType == AppConfig.TYPE_PHOTO ? "photo_sort" : mediaType == AppConfig.TYPE_VIDEO ? "video_sort" : "sort";
        inTransaction(() -> {
            for (int i = 0; i < albums.size(); i++) {
                if (!(albums.get(i) instanceof GroupEntity)) {
                    continue;
                }
                GroupEntity g = (GroupEntity) albums.get(i);
                if (mediaType == AppConfig.TYPE_PHOTO) {
                    g.setPhotoAlbumSort(i);
                } else if (mediaType == AppConfig.TYPE_VIDEO) {
                    g.setVideoAlbumSort(i);
                } else {
                    g.setSort(i);
                }
                ContentValues v = new ContentValues();
                v.put(column, i);
                updateAlbumRow(g, v);
            }
        });
    }

    /** Same as saveAlbumOrder; used while dragging, where no refresh follows. */
    public void saveAlbumOrderQuietly(List albums, int mediaType) {
        saveAlbumOrder(albums, mediaType);
    }

    /** Renames an album (its shown name) or, for a group entry, the group. Returns rows changed. */
    public int renameAlbum(GroupEntity album, String name) {
        if (album.isGroup()) {
            return renameGroup(album, name);
        }
        return renameBucket(album, name);
    }

    /** Sets the shown name of a folder album and of its items. Returns rows changed. */
    public int renameBucket(GroupEntity album, String name) {
        if (album.isGroup()) {
            return renameGroup(album, name);
        }
        album.setBucketName(name);
        int count = 0;
        if (album.getAlbumPath() != null) {
            ensureAlbumRow(album);
            ContentValues v = new ContentValues();
            v.put("bucket_name", name);
            count += updateByPath(T_ALBUMS, v, album.getAlbumPath());
            count += getDatabase().update(T_MEDIA, v, "bucket_id=?", new String[]{String.valueOf(bucketIdOf(album.getAlbumPath()))});
        }
        return count;
    }

    // ------------------------------------------------------------------ groups

    private static GroupEntity readGroup(Cursor c) {
        GroupEntity g = new GroupEntity(GroupParent.TYPE_GROUP);
        g.setGroupId((int) getLong(c, "group_id"));
        g.setParentId((int) getLong(c, "parent_id"));
        g.setAlbumPath(groupPath(g.getGroupId()));
        g.setBucketName(getString(c, "name"));
        g.setCoverPath(getString(c, "cover_path"));
        g.setSort((int) getLong(c, "sort"));
        g.setPhotoAlbumSort((int) getLong(c, "photo_sort"));
        g.setVideoAlbumSort((int) getLong(c, "video_sort"));
        g.setDefaultSort((int) getLong(c, "default_sort"));
        g.setPinTime(getLong(c, "pin_time"));
        g.setImageSortType((int) getLong(c, "image_sort_type"));
        g.setImageSortDesc(getLong(c, "image_sort_desc") != 0);
        g.setDateTaken(getLong(c, "date_created"));
        g.setLastModify(getLong(c, "date_modified"));
        return g;
    }

    private List<GroupEntity> queryGroups(String selection, String[] args) {
        return query(T_GROUPS, selection, args, "group_id", MediaDbManager::readGroup);
    }

    private int updateGroupRow(int groupId, ContentValues v) {
        return getDatabase().update(T_GROUPS, v, "group_id=?", new String[]{String.valueOf(groupId)});
    }

    /**
     * The album path a group carries: groups are no folders, so they get a path of their own that
     * keeps them apart from each other and from folders in comparisons and sets.
     */
    public static String groupPath(int groupId) {
        return "group://" + groupId;
    }

    /** Every album group, at any depth. */
    public List getGroupAlbums() {
        return queryGroups(null, null);
    }

    /** Groups directly inside the parent (the top level for a parent with group id 0). */
    public List getChildGroups(GroupParent parent) {
        return queryGroups("parent_id=?", new String[]{String.valueOf(parent.getGroupId())});
    }

    /** Albums (by their stored settings) directly inside the parent group. */
    public List getNormalChildAlbums(GroupParent parent) {
        if (parent.getGroupId() == 0) {
            return new ArrayList();
        }
        return queryAlbums("parent_id=?", new String[]{String.valueOf(parent.getGroupId())});
    }

    /** Albums and groups directly inside the parent group. */
    public List getChildAlbums(GroupParent parent) {
        List result = getNormalChildAlbums(parent);
        result.addAll(getChildGroups(parent));
        return result;
    }

    /** Creates a group inside {@code parent}; returns the new group id, or -1. */
    public long addAlbum(GroupEntity group, GroupEntity parent) {
        long now = System.currentTimeMillis();
        ContentValues v = new ContentValues();
        v.put("name", group.getBucketName());
        v.put("parent_id", parent == null ? 0 : parent.getGroupId());
        v.put("cover_path", group.getCoverPath());
        v.put("sort", group.getSort());
        v.put("photo_sort", group.getPhotoAlbumSort());
        v.put("video_sort", group.getVideoAlbumSort());
        v.put("default_sort", group.getDefaultSort());
        v.put("date_created", now);
        v.put("date_modified", now);
        long id = getDatabase().insert(T_GROUPS, null, v);
        if (id != -1) {
            group.setGroupType(GroupParent.TYPE_GROUP);
            group.setAlbumPath(groupPath((int) id));
            group.setParentId(parent == null ? 0 : parent.getGroupId());
            group.setDateTaken(now);
        }
        return id;
    }

    /** Writes a group's name, parent, order, pin and image order. Returns rows changed. */
    public int updateGroup(GroupEntity group) {
        if (!group.isGroup()) {
            return saveAlbum(group) ? 1 : 0;
        }
        ContentValues v = new ContentValues();
        v.put("name", group.getBucketName());
        v.put("parent_id", group.getParentId());
        v.put("sort", group.getSort());
        v.put("photo_sort", group.getPhotoAlbumSort());
        v.put("video_sort", group.getVideoAlbumSort());
        v.put("default_sort", group.getDefaultSort());
        v.put("pin_time", group.getPinTime());
        v.put("image_sort_type", group.getImageSortType());
        v.put("image_sort_desc", group.isImageSortDesc() ? 1 : 0);
        v.put("date_modified", System.currentTimeMillis());
        return updateGroupRow(group.getGroupId(), v);
    }

    /** Marks the groups as changed now (their contents changed). */
    public void updateGroups(List groups) {
        ContentValues v = new ContentValues();
        v.put("date_modified", System.currentTimeMillis());
        for (Object o : groups) {
            int id = ((GroupParent) o).getGroupId();
            if (id != 0) {
                updateGroupRow(id, v);
            }
        }
    }

    public int renameGroup(GroupEntity group, String name) {
        group.setBucketName(name);
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("date_modified", System.currentTimeMillis());
        return updateGroupRow(group.getGroupId(), v);
    }

    /** Puts albums and groups inside {@code group}; returns how many moved. */
    public int moveAlbumsToGroup(List items, GroupEntity group) {
        return setParent(items, group == null ? 0 : group.getGroupId());
    }

    /** Takes the items out of the group, to the level that holds the group. */
    public boolean removeFromGroup(GroupEntity group, List items) {
        return setParent(items, group == null ? 0 : group.getParentId()) > 0;
    }

    private int setParent(List items, int parentId) {
        ContentValues v = new ContentValues();
        v.put("parent_id", parentId);
        return writeEach(items, (GroupEntity g) -> {
            if ((g.isGroup() && g.getGroupId() == parentId) || updateAlbumRow(g, v) == 0) {
                return false;
            }
            g.setParentId(parentId);
            return true;
        });
    }

    /**
     * Deletes the groups and the groups among {@code children}; the albums among the children go
     * back to the top level (their items stay where they are).
     */
    public boolean deleteGroups(List groups, List children) {
        ContentValues v = new ContentValues();
        v.put("parent_id", 0);
        try {
            List all = new ArrayList(groups);
            if (children != null) {
                all.addAll(children);
            }
            inTransaction(() -> {
                for (Object o : all) {
                    GroupEntity g = (GroupEntity) o;
                    if (g.isGroup()) {
                        String id = String.valueOf(g.getGroupId());
                        getDatabase().delete(T_GROUPS, "group_id=?", new String[]{id});
                        getDatabase().update(T_ALBUMS, v, "parent_id=?", new String[]{id});
                    } else if (g.getAlbumPath() != null) {
                        updateByPath(T_ALBUMS, v, g.getAlbumPath());
                        g.setParentId(0);
                    }
                }
            });
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ places and labels

    /** One album per place (address) with items of the media type: count, cover, place name. */
    public List queryAddressAlbums(int mediaType) {
        Map<String, List<ImageEntity>> byAddress = new LinkedHashMap<>();
        for (Object o : queryMedia(and("address IS NOT NULL AND address<>''", typeSelection(mediaType)), null)) {
            ImageEntity e = (ImageEntity) o;
            List<ImageEntity> list = byAddress.get(e.getAddress());
            if (list == null) {
                list = new ArrayList<>();
                byAddress.put(e.getAddress(), list);
            }
            list.add(e);
        }
        List result = new ArrayList();
        for (Map.Entry<String, List<ImageEntity>> entry : byAddress.entrySet()) {
            GroupEntity album = new GroupEntity(GroupEntity.LOCATION_ID, entry.getKey());
            album.setAlbumPath("address:" + entry.getKey());
            fillFromImages(album, entry.getValue());
            result.add(album);
        }
        return result;
    }

    /** Every item that has a place. */
    public List getAddressImages() {
        return queryMedia("address IS NOT NULL AND address<>''", null);
    }

    /** Place search keys: one per distinct place. */
    public List getAddressAlbums() {
        return distinctKeys("address", SearchKeyEntity.TYPE_ADDRESS);
    }

    /** Label search keys: one per distinct label. */
    public List getLabelAlbums() {
        return distinctKeys("label", SearchKeyEntity.TYPE_LABEL);
    }

    private List distinctKeys(String column, int type) {
        List keys = new ArrayList();
        try (Cursor c = getDatabase().rawQuery("SELECT " + column + ", COUNT(*) AS n FROM " + T_MEDIA + " WHERE " + column
                + " IS NOT NULL AND " + column + "<>'' GROUP BY " + column + " ORDER BY n DESC", null)) {
            while (c.moveToNext()) {
                keys.add(new SearchKeyEntity(type, c.getString(0)));
            }
        }
        return keys;
    }

    /** Month search keys (newest first), titled as the search screen formats months. */
    public List getTimeGroups(Context context) {
        List keys = new ArrayList();
        DateFormatter formatter = new DateFormatter(context);
        Set<String> seen = new HashSet<>();
        for (ImageEntity e : queryAllImages()) {
            String title = formatter.formatYearMonth(e.getDate());
            if (seen.add(title)) {
                keys.add(new SearchKeyEntity(SearchKeyEntity.TYPE_DATE, title));
            }
        }
        return keys;
    }

    /** Label albums (album id LABEL_ID, named by the label) whose label matches one of the keys. */
    public List searchLabelAlbums(List<SearchKeyEntity> keys) {
        List result = new ArrayList();
        List<String> words = new ArrayList<>(textKeys(keys));
        for (SearchKeyEntity key : keys) {
            if (key.getType() == SearchKeyEntity.TYPE_LABEL && key.getKeyword() != null) {
                words.add(key.getKeyword().toLowerCase(Locale.ROOT));
            }
        }
        if (words.isEmpty()) {
            return result;
        }
        Map<String, List<ImageEntity>> byLabel = new LinkedHashMap<>();
        for (ImageEntity e : queryMedia("label IS NOT NULL AND label<>''", null)) {
            String label = e.getLabel().toLowerCase(Locale.ROOT);
            for (String w : words) {
                if (label.contains(w)) {
                    List<ImageEntity> list = byLabel.get(e.getLabel());
                    if (list == null) {
                        list = new ArrayList<>();
                        byLabel.put(e.getLabel(), list);
                    }
                    list.add(e);
                    break;
                }
            }
        }
        for (Map.Entry<String, List<ImageEntity>> entry : byLabel.entrySet()) {
            GroupEntity album = new GroupEntity(GroupEntity.LABEL_ID, entry.getKey());
            fillFromImages(album, entry.getValue());
            result.add(album);
        }
        return result;
    }

    private static List<String> textKeys(Collection<SearchKeyEntity> keys) {
        List<String> words = new ArrayList<>();
        for (SearchKeyEntity key : keys) {
            if (key.getType() == SearchKeyEntity.TYPE_TEXT && !TextUtils.isEmpty(key.getKeyword())) {
                words.add(key.getKeyword().toLowerCase(Locale.ROOT));
            }
        }
        return words;
    }

    /**
     * Items matching every key: text in the name, folder, place or label; the month; the place;
     * the label; or the kind (photos, videos, GIFs).
     */
    public List searchImages(List<SearchKeyEntity> keys) {
        List result = new ArrayList();
        if (keys == null || keys.isEmpty()) {
            return result;
        }
        DateFormatter formatter = new DateFormatter(AppContext.getInstance().getContext());
        for (ImageEntity e : queryAllImages()) {
            boolean match = true;
            for (SearchKeyEntity key : keys) {
                if (!matches(formatter, e, key)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                result.add(e);
            }
        }
        return result;
    }

    private static boolean matches(DateFormatter formatter, ImageEntity e, SearchKeyEntity key) {
        String word = key.getKeyword() == null ? "" : key.getKeyword();
        switch (key.getType()) {
            case SearchKeyEntity.TYPE_DATE:
                return word.equals(formatter.formatYearMonth(e.getDate()));
            case SearchKeyEntity.TYPE_ADDRESS:
                return word.equals(e.getAddress());
            case SearchKeyEntity.TYPE_LABEL:
                return word.equals(e.getLabel());
            case SearchKeyEntity.TYPE_PHOTO:
                return e.isImage();
            case SearchKeyEntity.TYPE_VIDEO:
                return e.isVideo();
            case SearchKeyEntity.TYPE_GIF:
                return e.isGif();
            default:
                String w = word.toLowerCase(Locale.ROOT);
                return contains(e.getDisplayName(), w) || contains(e.getBucketName(), w)
                        || contains(e.getAddress(), w) || contains(e.getLabel(), w);
        }
    }

    private static boolean contains(String text, String word) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(word);
    }
}
