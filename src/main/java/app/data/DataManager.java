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

import static app.db.MediaDbManager.T_VAULT;
import static app.db.MediaDbManager.T_VAULT_ALBUMS;
import static app.db.MediaDbManager.getLong;
import static app.db.MediaDbManager.getString;

/**
 * The store of the private vault and the trash: one row per file the app moved into its hidden
 * folders (table {@code vault}: where it came from, when, its private album, whether it is in the
 * trash, and its media columns), and the settings of the private albums (table
 * {@code vault_albums}: order, cover, image order). Private items are those hidden into the vault;
 * trashed items carry a recycle time. Shares the app database with {@link MediaDbManager}.
 */
public class DataManager {

    /** Columns of the media table that the vault table does not have. */
    private static final String[] MEDIA_ONLY = {"_id", "title", "latitude", "longitude", "description", "timestamp"};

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

    private static MediaDbManager store() {
        return MediaDbManager.getInstance();
    }

    private static SQLiteDatabase db() {
        return store().getDatabase();
    }

    // ------------------------------------------------------------------ rows

    /** The item's media columns (as in the media table) and its vault columns. */
    private static ContentValues values(ImageEntity e) {
        ContentValues v = MediaDbManager.mediaValues(e);
        for (String column : MEDIA_ONLY) {
            v.remove(column);
        }
        v.put("media_type", e.getMediaType() != 0 ? e.getMediaType() : e.isVideo() ? ImageEntity.MEDIA_TYPE_VIDEO : ImageEntity.MEDIA_TYPE_IMAGE);
        v.put("original_path", e.getOriginalPath());
        v.put("privacy_album", e.getPrivacyAlbum());
        v.put("is_private", e.isPrivate() || e.getHideTime() > 0 ? 1 : 0);
        v.put("recycled", e.isRecycled() || e.getRecycleTime() > 0 ? 1 : 0);
        v.put("recycle_time", e.getRecycleTime());
        v.put("hide_time", e.getHideTime());
        return v;
    }

    private static ImageEntity read(Cursor c) {
        ImageEntity e = MediaDbManager.readMedia(c);
        e.setOriginalPath(getString(c, "original_path"));
        e.setPrivacyAlbum(getString(c, "privacy_album"));
        e.setPrivate(getLong(c, "is_private") != 0);
        e.setRecycled(getLong(c, "recycled") != 0);
        e.setRecycleTime(getLong(c, "recycle_time"));
        e.setHideTime(getLong(c, "hide_time"));
        return e;
    }

    private List<ImageEntity> query(String selection, String[] args, String order) {
        return store().query(T_VAULT, selection, args, order, DataManager::read);
    }

    /** Private items (not in the trash) of the media type, newest hidden first. */
    private List<ImageEntity> privateItems(int mediaType) {
        return query(MediaDbManager.and(PRIVATE, MediaDbManager.typeSelection(mediaType)), null, NEWEST_HIDDEN);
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
        return db().insertWithOnConflict(T_VAULT, null, values(entity), SQLiteDatabase.CONFLICT_REPLACE) != -1;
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
        return store().updateByPath(T_VAULT, v, entity.getPath()) > 0;
    }

    /** Stores the subtitle chosen for a video: in its vault row when private, else in its media row. */
    public boolean saveVideo(ImageEntity entity) {
        String table = entity.isPrivacy() ? T_VAULT : MediaDbManager.T_MEDIA;
        return store().updateByPath(table, MediaDbManager.subtitleValues(entity), entity.getPath()) > 0;
    }

    public boolean updateOrientation(ImageEntity entity, int orientation) {
        return store().updateByPath(T_VAULT, MediaDbManager.orientationValues(entity, orientation), entity.getPath()) > 0;
    }

    public boolean deleteByPath(String path) {
        return path != null && db().delete(T_VAULT, "path=?", new String[]{path}) > 0;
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
        long time = recycled ? System.currentTimeMillis() : 0;
        ContentValues v = new ContentValues();
        v.put("recycled", recycled ? 1 : 0);
        v.put("recycle_time", time);
        return store().updateItems(T_VAULT, items, v, e -> {
            e.setRecycled(recycled);
            e.setRecycleTime(time);
        });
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
        String value = TextUtils.isEmpty(album) ? null : album;
        ContentValues v = new ContentValues();
        v.put("privacy_album", value);
        return store().updateItems(T_VAULT, items, v, e -> e.setPrivacyAlbum(value));
    }

    // ------------------------------------------------------------------ reads

    /** Every private item (not in the trash), newest hidden first. */
    public List getAllImages() {
        return privateItems(AppConfig.TYPE_ALL);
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
        return privateItems(mediaType);
    }

    /** Every row the vault knows (private and trashed), for telling known files from found ones. */
    public List getKnownItems() {
        return query(null, null, null);
    }

    /** Items in the trash of the media type, most recently trashed first. */
    public List getTrashImages(int mediaType) {
        return query(MediaDbManager.and("recycled=1", MediaDbManager.typeSelection(mediaType)), null, "recycle_time DESC");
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
        return store().query(T_VAULT_ALBUMS, null, null, null, c -> {
            GroupEntity g = new GroupEntity();
            g.setBucketName(getString(c, "name"));
            g.setSort((int) getLong(c, "sort"));
            g.setDateTaken(getLong(c, "date_created"));
            g.setCoverPath(getString(c, "cover_path"));
            g.setImageSortType((int) getLong(c, "image_sort_type"));
            g.setImageSortDesc(getLong(c, "image_sort_desc") != 0);
            return g;
        });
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
        return db().insertWithOnConflict(T_VAULT_ALBUMS, null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /** Renames a private album's settings row (its items are renamed by renameBucket). */
    public boolean updateGroupName(GroupEntity group, String newName) {
        String old = group.getBucketName();
        group.setBucketName(newName);
        if (old == null) {
            return updateGroup(group);
        }
        db().delete(T_VAULT_ALBUMS, "name=?", new String[]{newName});
        ContentValues v = new ContentValues();
        v.put("name", newName);
        if (db().update(T_VAULT_ALBUMS, v, "name=?", new String[]{old}) > 0) {
            return true;
        }
        return updateGroup(group);
    }

    /** Forgets a private album's settings (the album itself lives on while items carry its name). */
    public boolean deleteAlbum(String name) {
        return name != null && db().delete(T_VAULT_ALBUMS, "name=?", new String[]{name}) > 0;
    }

    /**
     * Told that items went into the private album the user just named. The vault keeps nothing
     * for a named album before it holds items, so nothing is dropped: its settings row stays.
     */
    public boolean removeFile(String name) {
        return name != null;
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
