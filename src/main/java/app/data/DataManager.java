package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.AppConfig;
import app.db.MediaDbManager;

/**
 * The store of the private vault and the trash: one row per file the app moved into its hidden
 * folders (table {@code vault}: where it came from, when, its private album, whether it is in the
 * trash, and its media columns), and the settings of the private albums (table
 * {@code vault_albums}: order, cover, image order). Private items are those hidden into the vault;
 * trashed items carry a recycle time. Shares the app database with {@link MediaDbManager}.
 */
public class DataManager {

    private static volatile DataManager instance;

    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return MediaDbManager.getInstance().getDatabase();
    }

    // ------------------------------------------------------------------ rows

    private static ContentValues values(ImageEntity e) {
        ContentValues v = new ContentValues();
        v.put("path", e.getPath());
        v.put("original_path", e.getOriginalPath());
        v.put("privacy_album", e.getPrivacyAlbum());
        boolean recycled = e.isRecycled() || e.getRecycleTime() > 0;
        v.put("is_private", e.isPrivate() || e.getHideTime() > 0 ? 1 : 0);
        v.put("recycled", recycled ? 1 : 0);
        v.put("recycle_time", e.getRecycleTime());
        v.put("hide_time", e.getHideTime());
        v.put("display_name", e.getDisplayName());
        v.put("bucket_id", e.getBucketId());
        v.put("bucket_name", e.getBucketName());
        v.put("mime_type", e.getMimeType());
        v.put("media_type", e.getMediaType() != 0 ? e.getMediaType() : e.isVideo() ? ImageEntity.MEDIA_TYPE_VIDEO : ImageEntity.MEDIA_TYPE_IMAGE);
        v.put("size", e.getSize());
        v.put("width", e.getWidth());
        v.put("height", e.getHeight());
        v.put("date_taken", e.getDateTaken());
        v.put("date_added", e.getDateAdded());
        v.put("date_modified", e.getLastModified());
        v.put("duration", e.getDuration());
        v.put("orientation", e.getOrientation());
        v.put("favorite", e.isFavorite() ? 1 : 0);
        v.put("label", e.getLabel());
        v.put("address", e.getAddress());
        v.put("subtitle_path", e.getSubtitlePath());
        v.put("subtitle_offset", e.getSubtitleOffset());
        v.put("subtitle_state", e.getSubtitleState());
        return v;
    }

    private static ImageEntity read(Cursor c) {
        ImageEntity e = MediaDbManager.readMedia(c);
        e.setOriginalPath(str(c, "original_path"));
        e.setPrivacyAlbum(str(c, "privacy_album"));
        e.setPrivate(num(c, "is_private") != 0);
        e.setRecycled(num(c, "recycled") != 0);
        e.setRecycleTime(num(c, "recycle_time"));
        e.setHideTime(num(c, "hide_time"));
        return e;
    }

    private static String str(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? null : c.getString(i);
    }

    private static long num(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0 : c.getLong(i);
    }

    private List<ImageEntity> query(String selection, String[] args, String order) {
        List<ImageEntity> list = new ArrayList<>();
        try (Cursor c = db().query(MediaDbManager.T_VAULT, null, selection, args, null, null, order)) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    private static String typeSelection(int mediaType) {
        if (mediaType == AppConfig.TYPE_PHOTO) {
            return " AND media_type=" + ImageEntity.MEDIA_TYPE_IMAGE;
        } else if (mediaType == AppConfig.TYPE_VIDEO) {
            return " AND media_type=" + ImageEntity.MEDIA_TYPE_VIDEO;
        }
        return "";
    }

    private static final String PRIVATE = "is_private=1 AND recycled=0";
    private static final String NEWEST_HIDDEN = "hide_time DESC";

    // ------------------------------------------------------------------ writes

    /** Adds (or replaces) the row of an item that went into the vault or the trash. */
    public boolean insert(ImageEntity entity) {
        if (entity == null || entity.getPath() == null) {
            return false;
        }
        if (entity.getRecycleTime() > 0) {
            entity.setRecycled(true);
        }
        if (entity.getHideTime() > 0 && entity.getRecycleTime() == 0) {
            entity.setPrivate(true);
        }
        return db().insertWithOnConflict(MediaDbManager.T_VAULT, null, values(entity), SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * Registers files found in the vault folder that the store did not know (as private items).
     * Returns how many were added.
     */
    public int addItems(List items) {
        int count = 0;
        long now = System.currentTimeMillis();
        for (Object o : items) {
            ImageEntity e = (ImageEntity) o;
            e.setPrivate(true);
            if (e.getHideTime() == 0) {
                e.setHideTime(now);
            }
            if (insert(e)) {
                count++;
            }
        }
        return count;
    }

    /** Writes the item's current state (favourite, label, album, orientation, ...). */
    public boolean updateImage(ImageEntity entity) {
        if (entity == null || entity.getPath() == null) {
            return false;
        }
        ContentValues v = values(entity);
        v.remove("path");
        return db().update(MediaDbManager.T_VAULT, v, "path=?", new String[]{entity.getPath()}) > 0;
    }

    /** Stores the subtitle chosen for a video: in its vault row when private, else in its media row. */
    public boolean saveVideo(ImageEntity entity) {
        ContentValues v = new ContentValues();
        v.put("subtitle_path", entity.getSubtitlePath());
        v.put("subtitle_offset", entity.getSubtitleOffset());
        v.put("subtitle_state", entity.getSubtitleState());
        String table = entity.isPrivacy() ? MediaDbManager.T_VAULT : MediaDbManager.T_MEDIA;
        return db().update(table, v, "path=?", new String[]{entity.getPath()}) > 0;
    }

    public boolean updateOrientation(ImageEntity entity, int orientation) {
        entity.setOrientation(orientation);
        ContentValues v = new ContentValues();
        v.put("orientation", orientation);
        v.put("width", entity.getWidth());
        v.put("height", entity.getHeight());
        return db().update(MediaDbManager.T_VAULT, v, "path=?", new String[]{entity.getPath()}) > 0;
    }

    public boolean deleteByPath(String path) {
        return path != null && db().delete(MediaDbManager.T_VAULT, "path=?", new String[]{path}) > 0;
    }

    /** Drops the rows of the items (their files are gone). */
    public int removeItems(List items) {
        int count = 0;
        for (Object o : items) {
            if (o instanceof ImageEntity && deleteByPath(((ImageEntity) o).getPath())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Puts private items into the trash (stamping the time) or takes them back out of it;
     * returns the rows changed.
     */
    public int setRecycled(List items, boolean recycled) {
        int count = 0;
        long now = System.currentTimeMillis();
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Object o : items) {
                ImageEntity e = (ImageEntity) o;
                ContentValues v = new ContentValues();
                v.put("recycled", recycled ? 1 : 0);
                v.put("recycle_time", recycled ? now : 0);
                if (db.update(MediaDbManager.T_VAULT, v, "path=?", new String[]{e.getPath()}) > 0) {
                    e.setRecycled(recycled);
                    e.setRecycleTime(recycled ? now : 0);
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** Puts private items into the private album {@code album}; "" takes them out of their album. */
    public boolean removeFromPrivacy(List<ImageEntity> items, String album) {
        return setAlbum(items, album) > 0;
    }

    /** Puts private items into the private album {@code album} (created when new). */
    public boolean addImagesToAlbum(List items, String album) {
        return setAlbum(items, album) > 0;
    }

    /** Moves the items of a private album to the album's new name. */
    public boolean renameBucket(List items, String newName) {
        return setAlbum(items, newName) > 0;
    }

    private int setAlbum(List items, String album) {
        int count = 0;
        String value = TextUtils.isEmpty(album) ? null : album;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Object o : items) {
                ImageEntity e = (ImageEntity) o;
                ContentValues v = new ContentValues();
                v.put("privacy_album", value);
                if (db.update(MediaDbManager.T_VAULT, v, "path=?", new String[]{e.getPath()}) > 0) {
                    e.setPrivacyAlbum(value);
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    // ------------------------------------------------------------------ reads

    /** Every private item (not in the trash), newest hidden first. */
    public List getAllImages() {
        return query(PRIVATE, null, NEWEST_HIDDEN);
    }

    /** Private items; with {@code includeRecycled} trashed private items too. */
    public List getAllImages(boolean includeRecycled) {
        return includeRecycled ? query("is_private=1", null, NEWEST_HIDDEN) : getAllImages();
    }

    public List getImages(boolean includeRecycled) {
        return getAllImages(includeRecycled);
    }

    public List getPrivacyImages(boolean includeRecycled) {
        return getAllImages(includeRecycled);
    }

    /** Private items of the media type (photos, videos or all). */
    public List getPrivateItems(int mediaType) {
        return query(PRIVATE + typeSelection(mediaType), null, NEWEST_HIDDEN);
    }

    /** Every row the vault knows (private and trashed), for telling known files from found ones. */
    public List getKnownItems() {
        return query(null, null, null);
    }

    /** Items in the trash of the media type, most recently trashed first. */
    public List getTrashImages(int mediaType) {
        return query("recycled=1" + typeSelection(mediaType), null, "recycle_time DESC");
    }

    /** Everything in the trash (checked against the trash expiry). */
    public List getFolders() {
        return getTrashImages(AppConfig.TYPE_ALL);
    }

    /** Private items of one private album (by album name). */
    public List getBucketItems(String albumName) {
        List result = new ArrayList();
        for (Object o : getAllImages()) {
            ImageEntity e = (ImageEntity) o;
            if (albumName != null && albumName.equals(e.getFolderName())) {
                result.add(e);
            }
        }
        return result;
    }

    public List getImagesOfBucket(String albumName) {
        return getBucketItems(albumName);
    }

    /**
     * Items of a private album; with {@code applyAlbumSort} in the album's stored image order
     * when it has one.
     */
    public List getBucketImages(String albumName, boolean applyAlbumSort) {
        List items = getBucketItems(albumName);
        if (applyAlbumSort) {
            for (Object o : getFolderSettings()) {
                GroupEntity g = (GroupEntity) o;
                if (albumName != null && albumName.equals(g.getBucketName()) && g.getImageSortType() > 0) {
                    app.gallery.AlbumLoader.sortImages(items, g.getImageSortType(), g.isImageSortDesc());
                }
            }
        }
        return items;
    }

    /** Items of the given private albums, each once. */
    public List getImagesOfGroups(List groups) {
        Map<String, ImageEntity> result = new LinkedHashMap<>();
        for (Object o : groups) {
            if (o instanceof GroupEntity) {
                for (Object e : getBucketItems(((GroupEntity) o).getBucketName())) {
                    result.put(((ImageEntity) e).getPath(), (ImageEntity) e);
                }
            } else if (o instanceof ImageEntity) {
                result.put(((ImageEntity) o).getPath(), (ImageEntity) o);
            }
        }
        return new ArrayList(result.values());
    }

    public List getImages(List groups) {
        return getImagesOfGroups(groups);
    }

    // ------------------------------------------------------------------ private albums

    /**
     * Private albums (one per album name among private items, with count and cover); with
     * {@code includeEmpty} also the created albums that hold nothing yet.
     */
    public List getAlbums(boolean includeEmpty) {
        Map<String, GroupEntity> albums = new LinkedHashMap<>();
        for (Object o : getAllImages()) {
            ImageEntity e = (ImageEntity) o;
            String name = e.getFolderName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            GroupEntity g = albums.get(name);
            if (g == null) {
                g = new GroupEntity();
                g.setBucketName(name);
                g.setPath(e.getPath());
                g.setAlbumPath(e.getPath());
                g.setOrientation(e.getOrientation());
                albums.put(name, g);
            }
            g.setCount(g.getCount() + 1);
            if (e.isVideo()) {
                g.setVideoCount(g.getVideoCount() + 1);
            } else {
                g.setImageCount(g.getImageCount() + 1);
            }
        }
        for (Object o : getFolderSettings()) {
            GroupEntity s = (GroupEntity) o;
            GroupEntity g = albums.get(s.getBucketName());
            if (g == null) {
                if (!includeEmpty) {
                    continue;
                }
                g = new GroupEntity();
                g.setBucketName(s.getBucketName());
                g.setAlbumPath("private://" + s.getBucketName());
                albums.put(s.getBucketName(), g);
            }
            g.setSort(s.getSort());
            g.setDateTaken(s.getDateTaken());
            g.setImageSortType(s.getImageSortType());
            g.setImageSortDesc(s.isImageSortDesc());
            if (!TextUtils.isEmpty(s.getCoverPath())) {
                g.setCoverPath(s.getCoverPath());
                g.setPath(s.getCoverPath());
            }
        }
        return new ArrayList(albums.values());
    }

    /** Everything in the trash: MainActivity hands it to the expiry check at start. */
    public List getAllGroups() {
        return getTrashImages(AppConfig.TYPE_ALL);
    }

    /** Stored settings of the private albums: name, order, creation time, cover, image order. */
    public List getFolderSettings() {
        List list = new ArrayList();
        try (Cursor c = db().query(MediaDbManager.T_VAULT_ALBUMS, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                GroupEntity g = new GroupEntity();
                g.setBucketName(str(c, "name"));
                g.setSort((int) num(c, "sort"));
                g.setDateTaken(num(c, "date_created"));
                g.setCoverPath(str(c, "cover_path"));
                g.setImageSortType((int) num(c, "image_sort_type"));
                g.setImageSortDesc(num(c, "image_sort_desc") != 0);
                list.add(g);
            }
        }
        return list;
    }

    /** Creates or updates a private album's settings (order, cover, image order). */
    public boolean updateGroup(GroupEntity group) {
        if (TextUtils.isEmpty(group.getBucketName())) {
            return false;
        }
        ContentValues v = new ContentValues();
        v.put("name", group.getBucketName());
        v.put("sort", group.getSort());
        v.put("date_created", group.getDateTaken() > 0 ? group.getDateTaken() : System.currentTimeMillis());
        v.put("cover_path", group.getCoverPath());
        v.put("image_sort_type", group.getImageSortType());
        v.put("image_sort_desc", group.isImageSortDesc() ? 1 : 0);
        return db().insertWithOnConflict(MediaDbManager.T_VAULT_ALBUMS, null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /** Renames a private album's settings row (its items are renamed by renameBucket). */
    public boolean updateGroupName(GroupEntity group, String newName) {
        String old = group.getBucketName();
        group.setBucketName(newName);
        if (old == null) {
            return updateGroup(group);
        }
        db().delete(MediaDbManager.T_VAULT_ALBUMS, "name=?", new String[]{newName});
        ContentValues v = new ContentValues();
        v.put("name", newName);
        if (db().update(MediaDbManager.T_VAULT_ALBUMS, v, "name=?", new String[]{old}) > 0) {
            return true;
        }
        return updateGroup(group);
    }

    /** Forgets a private album's settings (the album itself lives on while items carry its name). */
    public boolean deleteAlbum(String name) {
        return name != null && db().delete(MediaDbManager.T_VAULT_ALBUMS, "name=?", new String[]{name}) > 0;
    }

    public boolean removeFile(String name) {
        return deleteAlbum(name);
    }

    /** Stores the list order as the private albums' manual order. */
    public void saveAlbumOrder(List<GroupEntity> albums) {
        for (int i = 0; i < albums.size(); i++) {
            GroupEntity g = albums.get(i);
            g.setSort(i);
            updateGroup(g);
        }
    }

    public void saveOrder(List albums) {
        List<GroupEntity> list = new ArrayList<>();
        for (Object o : albums) {
            if (o instanceof GroupEntity) {
                list.add((GroupEntity) o);
            }
        }
        saveAlbumOrder(list);
    }
}
