/*
 * Builds the gallery's album lists and related search data from the media database, the app
 * database and stored preferences. A typical album load starts with the built-in albums from
 * loadBuiltInAlbums and appends device folders. applyAlbumSettings then copies stored cover, sort,
 * pin and group fields onto each album by album path, loadChildGroups and fillCoverAlbums attach
 * groups with their cover albums, sortGroups orders the list by the preference code, and
 * movePinnedToTop runs last. The static existingAlbums list is refreshed by some loads and read by
 * the name checks. The file also sorts and groups images, builds search keys, and resolves content
 * URIs to ImageEntity rows through MediaStore.
 */
package app.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import util.AppContext;
import util.AppStorage;
import app.common.CloseUtils;
import util.ListUtils;
import app.core.AppConfig;
import app.core.DateFormatter;
import app.core.MediaUtils;
import app.core.PreferenceStore;
import app.data.DataManager;
import app.db.CursorMapper;
import app.db.MediaDbManager;
import storage.PathUtil;
import language.LanguageHelper;
import app.res.ResourceIds3;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SearchKeyEntity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AlbumLoader {
    /**
     * Each of these paths is computed once, when the class loads, from the external storage root.
     * Album paths are compared against them: case-insensitively in isHiddenFromAlbums, exactly in
     * isDefaultOrFilteredAlbum and sortGroups.
     */
    public static String cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
    public static String screenshotsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots";
    public static String picturesScreenshotsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots";
    public static String collagesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Collages";
    public static String picturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures";
    public static String downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile AlbumLoader instance;
    public static List allGroups;
    /**
     * Holds the group albums from the app database. loadAllAlbums and loadAlbumsForDisplay replace
     * it, and hasBucketName fills it when it is still null. getAlbumExists reads it without a null
     * check, so one of these must have run first.
     */
    public static List existingAlbums;
    /**
     * The private albums built by the last vault grid load (loadAlbumsFromImages), kept for shared
     * use by other screens.
     */
    public static List cachedAlbums;

    public static int getMaxCount() {
        return 9999;
    }

    /**
     * Sorts the caller's list in place, then cuts it into consecutive runs, one ImageGroupEntity
     * per run. Null or empty input gives an empty list. Private sort type 2 groups by formatted
     * date taken, newest first. Every other type groups by bucket id, with buckets ordered by
     * album name.
     */
    public static ArrayList groupImagesForSearch(List images) {
        int sortType = PreferenceStore.getInstance().getPrivateSortType();
        ArrayList groups = new ArrayList();
        if (images != null && !images.isEmpty()) {
            String currentTitle = null;
            ImageGroupEntity currentGroup = null;
            if (sortType == 2) {
                Collections.sort(images, (Comparator<ImageEntity>) (o1, o2) -> compareByDateTakenDesc(o1, o2));
                DateFormatter formatter = new DateFormatter(AppContext.getInstance().getContext());
                for (int i = 0; i < images.size(); i++) {
                    ImageEntity entity = (ImageEntity) images.get(i);
                    String text = formatter.formatDate(entity.getDateTaken());
                    // A new group opens whenever the formatted date differs from the previous
                    // image's. For example, dates formatting as A, A, B give two groups of sizes 2
                    // and 1.
                    if (currentGroup == null || !text.equals(currentTitle)) {
                        ImageGroupEntity group = new ImageGroupEntity();
                        groups.add(group);
                        currentGroup = group;
                        currentTitle = text;
                        currentGroup.setTitle(text);
                    }
                    currentGroup.getImages().add(entity);
                }
            } else {
                // This first sort by bucket id is kept as the tie-break, because Collections.sort
                // is stable: two buckets with the same name stay apart and in id order after the
                // name sort below.
                Collections.sort(images, (Comparator<ImageEntity>) (o1, o2) -> compareByRank(o1, o2));
                final Collator collator = Collator.getInstance(Locale.getDefault());
                Collections.sort(images, (Comparator<ImageEntity>) (o1, o2) -> compareByAlbumName(collator, o1, o2));
                int rank = 0;
                for (int i = 0; i < images.size(); i++) {
                    ImageEntity entity = (ImageEntity) images.get(i);
                    int currentRank = entity.getBucketId();
                    // Because rank == 0 forces a new group, every image with bucket id 0 gets a
                    // group of its own. For example, bucket ids 5, 5, 0, 0 give groups [5,5], [0],
                    // [0].
                    if (currentGroup == null || rank == 0 || currentRank != rank) {
                        ImageGroupEntity group = new ImageGroupEntity();
                        groups.add(group);
                        currentGroup = group;
                        rank = currentRank;
                        currentGroup.setTitle(entity.getBucketName());
                    }
                    currentGroup.getImages().add(entity);
                }
            }
        }
        return groups;
    }

    /**
     * A null group counts as hidden. Otherwise the album id is checked against the listed ids,
     * then the album path against the camera, collage, download and both screenshot paths,
     * ignoring case. A non-null album path is needed whenever the id matches none of the ids.
     */
    public static boolean isHiddenFromAlbums(GroupEntity group) {
        if (group == null) return true;
        return group.getAlbumId() == 17 || group.getAlbumId() == 14 || group.getAlbumId() == 3 || group.getAlbumId() == 7 || group.getAlbumId() == 2 || group.getAlbumId() == 4 || group.getAlbumId() == 1 || group.getAlbumId() == 5 || group.getAlbumId() == 8 || group.getAlbumId() == 6 || group.getAlbumId() == 9 || group.getAlbumId() == 15 || group.getAlbumId() == 12 || group.getAlbumId() == 99 || group.getAlbumId() == 13 || group.getAlbumPath().equalsIgnoreCase(cameraPath) || group.getAlbumPath().equalsIgnoreCase(collagesPath) || group.getAlbumPath().equalsIgnoreCase(downloadsPath) || group.getAlbumPath().equalsIgnoreCase(screenshotsPath) || group.getAlbumPath().equalsIgnoreCase(picturesScreenshotsPath);
    }

    /**
     * Returns true for collage (id 4) and download (id 5). It also returns true for the
     * DCIM/Pictures path, but only while the replace-collage-path preference is set. sortGroups
     * mode 0 moves these to the front. A null group counts as true.
     */
    public static boolean isDefaultOrFilteredAlbum(GroupEntity group) {
        if (group == null) return true;
        return group.getAlbumId() == 4 || group.getAlbumId() == 5 || PreferenceStore.getInstance().isReplaceCollagePathVersion() && group.getAlbumPath().equals(picturesPath);
    }

    private static boolean isVideoAlbum(GroupEntity group) {
        return group.getAlbumId() == 3;
    }

    /**
     * Returns true for camera (1), favorites (2), videos (3), screenshots (7) and id 14.
     * sortGroups mode 0 puts these first and marks them with album type 2. A null group counts as
     * true.
     */
    public static boolean isPriorityAlbum(GroupEntity group) {
        if (group == null) return true;
        return group.getAlbumId() == 14 || group.getAlbumId() == 3 || group.getAlbumId() == 7 || group.getAlbumId() == 2 || group.getAlbumId() == 1;
    }

    /**
     * loadAlbumsExcludingSpecial uses this to drop videos (3) and id 14.
     */
    private static boolean isReservedAlbum(GroupEntity group) {
        return group.getAlbumId() == 14 || group.getAlbumId() == 3;
    }

    /**
     * loadMediaFolders uses this to drop collage and download.
     */
    private static boolean isSystemFolderAlbum(GroupEntity group) {
        return group.getAlbumId() == 4 || group.getAlbumId() == 5;
    }

    /**
     * loadNonExcludedAlbums uses this to drop videos, favorites and id 14.
     */
    private static boolean isExcludedAlbum(GroupEntity group) {
        return group.getAlbumId() == 3 || group.getAlbumId() == 14 || group.getAlbumId() == 2;
    }

    /**
     * loadLocationAlbums uses this to drop the locations album (6) and id 14.
     */
    private static boolean isLocationAlbum(GroupEntity group) {
        return group.getAlbumId() == 6 || group.getAlbumId() == 14;
    }

    /**
     * Matches album id 17, or a bucket id equal to one of the MediaDbManager bucket hash
     * constants.
     */
    public static boolean isSpecialAlbum(GroupEntity group) {
        int bucketId = group.getBucketId();
        return group.getAlbumId() == 17 || bucketId == MediaDbManager.bucketHash1 || bucketId == MediaDbManager.bucketHash4 || bucketId == MediaDbManager.bucketHash5 || bucketId == MediaDbManager.bucketHash2 || bucketId == MediaDbManager.bucketHash3;
    }

    /**
     * Removal predicate for fillCoverAlbums. It drops albums that are not in the chosen set, with
     * membership decided by GroupEntity's equals and hashCode.
     */
    private static boolean isUnselectedAlbum(Set choices, GroupEntity group) {
        return group.isAlbum() && !choices.contains(group);
    }

    /**
     * Removal predicate for the photo-only case. It also drops the videos album, whether or not it
     * was chosen.
     */
    private static boolean isUnselectedAlbumOrVideo(Set choices, GroupEntity group) {
        return group.isAlbum() && !choices.contains(group) || group.getAlbumId() == 3;
    }

    /**
     * Removal predicate for loadGroupContents. It keeps only direct children of the parent, and
     * always drops id 14.
     */
    private static boolean isOutsideGroup(GroupEntity parent, GroupEntity group) {
        return group.getParentId() != parent.getGroupId() || group.getAlbumId() == 14;
    }

    /**
     * Removal predicate for the photo-only case of loadGroupContents. It also drops the videos
     * album.
     */
    private static boolean isOutsideGroupOrVideo(GroupEntity parent, GroupEntity group) {
        return group.getParentId() != parent.getGroupId() || group.getAlbumId() == 14 || group.getAlbumId() == 3;
    }

    /**
     * loadAllAlbums uses this to keep only top-level entries. Albums with a parent are removed,
     * since they appear inside their group, and so are id 14, videos and favorites.
     */
    private static boolean isNestedOrSpecial(GroupEntity group) {
        return group.getParentId() != 0 || group.getAlbumId() == 14 || group.getAlbumId() == 3 || group.getAlbumId() == 2;
    }

    /**
     * Compares names exactly, with case. Every group must have a non-null bucket name.
     */
    public static boolean containsBucketName(String name, List groups) {
        for (GroupEntity group : (List<GroupEntity>) groups) {
            if (group.getBucketName().equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tries "<new_folder label> 1" up to "<label> 999" and returns the first name not present. For
     * example, with labels 1 and 2 taken it returns label 3. If all 999 are taken it returns an
     * empty string.
     */
    public static String newBucketName(Context context, List groups) {
        for (int i = 1; i < 1000; i++) {
            String name = context.getString(ResourceIds3.new_folder) + " " + i;
            if (!containsBucketName(name, groups)) {
                return name;
            }
        }

        return "";
    }

    /**
     * Loads the full top-level album list for the media type. It covers built-ins with a positive
     * count, the locations album, device folders and root-level groups, then sorts by the
     * new-album preference and puts pinned entries first.
     */
    public static List loadAllAlbums(Context context, int mediaType) {
        List albums = loadBuiltInAlbums(context, mediaType);
        albums.add(getInstance().createLocationGroup(context, mediaType));
        albums.addAll(MediaDbManager.getInstance().getBucketAlbumsExcluding(mediaType));
        // Settings must be applied before the next steps, because parent ids, sort values and pin
        // times come from them.
        applyAlbumSettings(albums);
        existingAlbums = MediaDbManager.getInstance().getGroupAlbums();
        // The set is built before nested albums are removed, so groups can still take their covers
        // from albums that do not appear at top level.
        Set<GroupEntity> coverAlbums = new HashSet(albums);
        // A fresh GroupEntity serves as the root parent, so its default group id selects the
        // root-level groups.
        List childGroups = getInstance().loadChildGroups(new GroupEntity(), coverAlbums, mediaType);
        ListUtils.removeIf(albums, o -> isNestedOrSpecial((GroupEntity) o));
        // For any mode but 4, albums and groups are sorted separately and all groups go after all
        // albums. Mode 4 merges them and sorts everything by the stored per-type sort value.
        if (PreferenceStore.getInstance().getNewAlbumSortType() != 4) {
            sortGroups(albums, mediaType);
            sortGroups(childGroups, mediaType);
            albums.addAll(childGroups);
        } else {
            albums.addAll(childGroups);
            Comparator<GroupEntity> comparator = mediaType == AppConfig.TYPE_PHOTO ? (o1, o2) -> comparePhotoSortForSearch(o1, o2) : (mediaType == AppConfig.TYPE_VIDEO ? (o1, o2) -> compareVideoSortForSearch(o1, o2) : (o1, o2) -> compareSortForSearch(o1, o2));
            Collections.sort(albums, comparator);
        }

        movePinnedToTop(albums);
        return albums;
    }

    private static int comparePhotoSortForSearch(GroupEntity g1, GroupEntity g2) {
        return Long.compare(g1.getPhotoAlbumSort(), g2.getPhotoAlbumSort());
    }

    private static int compareVideoSortForSearch(GroupEntity g1, GroupEntity g2) {
        return Long.compare(g1.getVideoAlbumSort(), g2.getVideoAlbumSort());
    }

    private static int compareSortForSearch(GroupEntity g1, GroupEntity g2) {
        return Long.compare(g1.getSort(), g2.getSort());
    }

    /**
     * Joins the entries with a comma after each, so ["cat","dog"] is stored as "cat,dog,". An
     * entry that itself contains a comma comes back from getSearchHistory as several entries.
     */
    public static void saveSearchHistory(List histories) {
        StringBuilder builder = new StringBuilder();

        for (String text : (List<String>) histories) {
            builder.append(text);
            builder.append(",");
        }

        PreferenceStore.getInstance().setSearchHistory(builder.toString());
    }

    /**
     * Splits the stored string on commas and skips empty pieces. For example, "cat,,dog," reads
     * back as [cat, dog]. An empty or missing string gives an empty list.
     */
    public static List getSearchHistory() {
        List histories = new ArrayList();
        String historyString = PreferenceStore.getInstance().getSearchHistory();
        if (!TextUtils.isEmpty(historyString)) {
            String[] split = historyString.split(",");

            for (String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    histories.add(s);
                }
            }
        }

        return histories;
    }

    /**
     * Reads bucket albums with the true flag and sorts them with the all-albums preference.
     * Settings are not applied and pins are not moved.
     */
    public static List loadTopGroups(Context context) {
        List groups = MediaDbManager.getInstance().getBucketAlbums(true);
        sortGroups(groups, AppConfig.TYPE_ALL);
        return groups;
    }

    /**
     * Null or a list with no groups returns false.
     */
    public static boolean hasGroup(List groups) {
        if (groups != null) {
            for (GroupEntity group : (List<GroupEntity>) groups) {
                if (group.isGroup()) {
                    return true;
                }
            }
        }

        return false;
    }

    public static List loadNonExcludedAlbums(Context context) {
        List albums = loadAlbumsWithSystem(context, AppConfig.TYPE_ALL);
        ListUtils.removeIf(albums, o -> isExcludedAlbum((GroupEntity) o));
        return albums;
    }

    /**
     * For all media types the built-ins are kept. For a single type, videos and id 14 are first
     * removed in loadAlbumsExcludingSpecial. Either way the locations album and id 14 are then
     * removed.
     */
    public static List loadLocationAlbums(Context context, int mediaType) {
        List albums;
        if (mediaType == AppConfig.TYPE_ALL) {
            albums = loadAlbumsWithSystem(context, mediaType);
        } else {
            albums = loadAlbumsExcludingSpecial(context, mediaType);
        }

        ListUtils.removeIf(albums, o -> isLocationAlbum((GroupEntity) o));
        return albums;
    }

    /**
     * Built-ins come first, then device folders. Unlike loadAllAlbums there is no locations album
     * and no groups, so parent ids are not used for filtering.
     */
    private static List loadAlbumsWithSystem(Context context, int mediaType) {
        List albums = loadBuiltInAlbums(context, mediaType);
        albums.addAll(MediaDbManager.getInstance().getBucketAlbumsExcluding(mediaType));
        applyAlbumSettings(albums);
        sortGroups(albums, mediaType);
        movePinnedToTop(albums);
        return albums;
    }

    /**
     * Device folders come first here and built-ins are appended. The starting order matters only
     * where sorting keeps it: mode 0 moves priority albums in the order it meets them, and stable
     * sorts keep ties.
     */
    private static List loadAlbumsExcludingSpecial(Context context, int mediaType) {
        List albums = MediaDbManager.getInstance().getBucketAlbumsExcluding(mediaType);
        albums.addAll(loadBuiltInAlbums(context, mediaType));
        ListUtils.removeIf(albums, o -> isReservedAlbum((GroupEntity) o));
        applyAlbumSettings(albums);
        sortGroups(albums, mediaType);
        movePinnedToTop(albums);
        return albums;
    }

    public static List loadAlbums(Context context) {
        return loadAlbumsWithoutVideos(context);
    }

    /**
     * Collage and download are removed by loadMediaFolders, then addSpecialFolders adds them back
     * at the front of the device folder list. Sorting uses the all-albums preference even though
     * the albums were loaded as photos. Videos are dropped only after sorting and pinning.
     */
    public static List loadAlbumsWithoutVideos(Context context) {
        List albums = loadMediaFolders(context, AppConfig.TYPE_PHOTO);
        albums.addAll(addSpecialFolders(context, AppConfig.TYPE_PHOTO));
        applyAlbumSettings(albums);
        sortGroups(albums, AppConfig.TYPE_ALL);
        movePinnedToTop(albums);
        ListUtils.removeIf(albums, o -> isVideoAlbum((GroupEntity) o));
        return albums;
    }

    /**
     * Builds six fixed albums: camera, videos, screenshots, favorites, collage and download.
     * Videos and favorites use the names "Videos" and "Favorites" as album paths instead of
     * folders. fillAlbumInfo fills each one for the media type, and only those with a positive
     * count are returned, in the order they were built.
     */
    public static List loadBuiltInAlbums(Context context, int mediaType) {
        List result = new ArrayList();
        GroupEntity camera = new GroupEntity(1, context.getString(ResourceIds3.camera), cameraPath);
        GroupEntity video = new GroupEntity(3, context.getString(ResourceIds3.videos), "Videos");
        GroupEntity screenshot = new GroupEntity(7, context.getString(ResourceIds3.screenshots), screenshotsPath);
        GroupEntity favorite = new GroupEntity(2, context.getString(ResourceIds3.favorites), "Favorites");
        GroupEntity collage = new GroupEntity(4, context.getString(ResourceIds3.collage), collagesPath);
        GroupEntity download = new GroupEntity(5, context.getString(ResourceIds3.download), downloadsPath);
        MediaDbManager.getInstance().fillAlbumInfo(camera, mediaType);
        MediaDbManager.getInstance().fillAlbumInfo(video, mediaType);
        MediaDbManager.getInstance().fillAlbumInfo(screenshot, mediaType);
        MediaDbManager.getInstance().fillAlbumInfo(favorite, mediaType);
        MediaDbManager.getInstance().fillAlbumInfo(collage, mediaType);
        MediaDbManager.getInstance().fillAlbumInfo(download, mediaType);
        if (camera.getCount() > 0) {
            result.add(camera);
        }

        if (video.getCount() > 0) {
            result.add(video);
        }

        if (screenshot.getCount() > 0) {
            result.add(screenshot);
        }

        if (favorite.getCount() > 0) {
            result.add(favorite);
        }

        if (collage.getCount() > 0) {
            result.add(collage);
        }

        if (download.getCount() > 0) {
            result.add(download);
        }

        return result;
    }

    /**
     * Loads the device folders, then inserts download and after it collage at index 0. For
     * example, [A, B] becomes [collage, download, A, B]. Each is inserted only if its count is
     * positive.
     */
    public static List addSpecialFolders(Context context, int mediaType) {
        List albums = MediaDbManager.getInstance().getBucketAlbumsExcluding(mediaType);
        GroupEntity collage = new GroupEntity(4, context.getString(ResourceIds3.collage), collagesPath);
        GroupEntity download = new GroupEntity(5, context.getString(ResourceIds3.download), downloadsPath);
        MediaDbManager.getInstance().fillAlbumInfo(collage, mediaType);
        MediaDbManager.getInstance().fillAlbumInfo(download, mediaType);
        if (download.getCount() > 0) {
            albums.add(0, download);
        }

        if (collage.getCount() > 0) {
            albums.add(0, collage);
        }

        return albums;
    }

    public static List loadMediaFolders(Context context, int mediaType) {
        List albums = loadBuiltInAlbums(context, mediaType);
        ListUtils.removeIf(albums, o -> isSystemFolderAlbum((GroupEntity) o));
        return albums;
    }

    /**
     * Sorts the list in place. The mode and direction come from the all-albums preferences for
     * TYPE_ALL and from the new-album preferences otherwise. Mode 0 moves built-ins to the front,
     * 4 uses the stored custom order, 6 shuffles, and every other mode goes through compareByMode.
     * Direction is ignored for modes 0 and 4.
     */
    public static void sortGroups(List groups, int mediaType) {
        int sortType;
        boolean reverse;
        if (mediaType == AppConfig.TYPE_ALL) {
            sortType = PreferenceStore.getInstance().getAllAlbumSortType();
            reverse = PreferenceStore.getInstance().isAllAlbumSortDesc();
        } else {
            sortType = PreferenceStore.getInstance().getNewAlbumSortType();
            reverse = PreferenceStore.getInstance().isAlbumSortDesc();
        }

        if (sortType == 0) {
            // Default order: built-in albums are moved to the front
            List priority = new ArrayList();
            // The anchor is the download album once it has been seen. A DCIM/Pictures album met
            // after it is placed just before it. For example, with the preference set, [Camera, X,
            // Download, Pictures] becomes [Camera, Pictures, Download, X].
            GroupEntity anchor = null;

            for (GroupEntity group : (List<GroupEntity>) groups) {
                if (isPriorityAlbum(group)) {
                    group.setAlbumType(2);
                    priority.add(group);
                    continue;
                }
                if (isDefaultOrFilteredAlbum(group)) {
                    if (group.getAlbumId() == 5) {
                        anchor = group;
                    }

                    if (anchor != null && group.getAlbumPath().equals(picturesPath)) {
                        int index = priority.indexOf(anchor);
                        priority.add(index, group);
                    } else {
                        priority.add(group);
                    }
                }
                // Default and filtered albums reach this line as well, so they end up with album
                // type 1. Only priority albums skip it and keep type 2.
                group.setAlbumType(1);
            }

            // The moved albums are removed and then inserted at the head in the order collected.
            // removeAll matches by GroupEntity's equals.
            groups.removeAll(priority);
            groups.addAll(0, priority);
        } else if (sortType == 4) {
            // The name sort sets the tie-break. The stable sort that follows by custom sort value
            // keeps albums with equal values in name order.
            Collections.sort(groups, (Comparator<GroupEntity>) (o1, o2) -> compareBucketName(o1, o2));
            Comparator<GroupEntity> comparator = mediaType == AppConfig.TYPE_PHOTO ? (o1, o2) -> comparePhotoSortOrder(o1, o2) : (mediaType == AppConfig.TYPE_VIDEO ? (o1, o2) -> compareVideoSortOrder(o1, o2) : (o1, o2) -> compareSortOrder(o1, o2));
            Collections.sort(groups, comparator);
        } else if (sortType == 6) {
            Collections.shuffle(groups);
        } else {
            Collections.sort(groups, (Comparator<GroupEntity>) (o1, o2) -> compareByMode(sortType, o1, o2));
        }

        // Reversing after a shuffle leaves it random. Modes 0 and 4 always keep their fixed order.
        if (reverse && sortType != 0 && sortType != 4) {
            Collections.reverse(groups);
        }
    }

    /**
     * An empty or null name on the first argument sorts it first. Otherwise names are compared
     * ignoring case.
     */
    private static int compareBucketName(GroupEntity o1, GroupEntity o2) {
        if (TextUtils.isEmpty(o1.getBucketName())) {
            return -1;
        } else {
            return o1.getBucketName().compareToIgnoreCase(o2.getBucketName());
        }
    }

    private static int comparePhotoSortOrder(GroupEntity o1, GroupEntity o2) {
        return Long.compare(o1.getPhotoAlbumSort(), o2.getPhotoAlbumSort());
    }

    private static int compareVideoSortOrder(GroupEntity o1, GroupEntity o2) {
        return Long.compare(o1.getVideoAlbumSort(), o2.getVideoAlbumSort());
    }

    private static int compareSortOrder(GroupEntity o1, GroupEntity o2) {
        return Long.compare(o1.getSort(), o2.getSort());
    }

    /**
     * Modes: 2 compares image counts, 3 date taken, 5 album path ignoring case, and 7 last
     * modified time, all ascending. Every other code, 1 included, compares bucket names ignoring
     * case. sortGroups reverses the result when descending is set.
     */
    private static int compareByMode(int sortType, GroupEntity o1, GroupEntity o2) {
        switch (sortType) {
            case 2:
                return o1.getCount() - o2.getCount();
            case 3:
                return Long.compare(o1.getDateTaken(), o2.getDateTaken());
            case 5:
                return o1.getAlbumPath().compareToIgnoreCase(o2.getAlbumPath());
            case 7:
                return Long.compare(o1.getLastModify(), o2.getLastModify());
            default:
                return o1.getBucketName().compareToIgnoreCase(o2.getBucketName());
        }
    }

    /**
     * Used by private folder sort mode 1. If either name is empty, -1 is returned. Otherwise the
     * collator for the chosen locale decides.
     */
    private static int compareBucketNameCollated(Collator collator, GroupEntity o1, GroupEntity o2) {
        if (TextUtils.isEmpty(o1.getBucketName())) {
            return -1;
        } else if (TextUtils.isEmpty(o2.getBucketName())) {
            return -1;
        } else {
            return collator.compare(o1.getBucketName(), o2.getBucketName());
        }
    }

    private static int compareDateTaken(GroupEntity o1, GroupEntity o2) {
        return Long.compare(o1.getDateTaken(), o2.getDateTaken());
    }

    private static int compareCount(GroupEntity o1, GroupEntity o2) {
        return o1.getCount() - o2.getCount();
    }

    private static int compareSortValue(GroupEntity o1, GroupEntity o2) {
        return Long.compare(o1.getSort(), o2.getSort());
    }

    /**
     * Larger pin times come first. For example, pin times 300 and 100 give -1, so the entry with
     * 300 is placed ahead.
     */
    private static int comparePinTime(GroupEntity o1, GroupEntity o2) {
        long result;
        if (o1.getPinTime() == o2.getPinTime()) {
            result = 0L;
        } else {
            result = o1.getPinTime() > o2.getPinTime() ? -1L : 1L;
        }

        return (int) result;
    }

    /**
     * Pinned entries are taken out, sorted by pin time with the largest first, and put back at the
     * head. Unpinned entries keep their relative order. A list with no pins is left untouched.
     */
    public static void movePinnedToTop(List groups) {
        List pinnedGroups = new ArrayList();

        for (GroupEntity group : (List<GroupEntity>) groups) {
            if (group.isPin()) {
                pinnedGroups.add(group);
            }
        }

        if (!pinnedGroups.isEmpty()) {
            groups.removeAll(pinnedGroups);
            Collections.sort(pinnedGroups, (Comparator<GroupEntity>) (o1, o2) -> comparePinTime(o1, o2));
        }

        if (!pinnedGroups.isEmpty()) {
            groups.addAll(0, pinnedGroups);
        }
    }

    /**
     * For each album, every stored setting with the same album path is copied onto it, so if
     * several share a path the last one wins. The stored cover is used only when it is non-empty
     * and the file exists, and the orientation is looked up from the setting's own path. Group and
     * parent ids copied here drive the later nesting and removal steps.
     */
    public static void applyAlbumSettings(List groups) {
        List settings = MediaDbManager.getInstance().getAllAlbums();

        for (GroupEntity group : (List<GroupEntity>) groups) {
            for (GroupEntity setting : (List<GroupEntity>) settings) {
                if (setting.getAlbumPath().equals(group.getAlbumPath())) {
                    if (!TextUtils.isEmpty(setting.getCoverPath()) && AppStorage.exists(setting.getCoverPath())) {
                        group.setPath(setting.getCoverPath());
                        group.setCoverPath(setting.getCoverPath());
                        group.setOrientation(MediaDbManager.getInstance().getOrientationByPath(setting.getPath()));
                    }

                    group.setSort(setting.getSort());
                    group.setPhotoAlbumSort(setting.getPhotoAlbumSort());
                    group.setVideoAlbumSort(setting.getVideoAlbumSort());
                    group.setDefaultSort(setting.getDefaultSort());
                    group.setPinTime(setting.getPinTime());
                    group.setAlbumType(setting.getAlbumType());
                    group.setImageSortType(setting.getImageSortType());
                    group.setImageSortDesc(setting.isImageSortDesc());
                    group.setGroupId(setting.getGroupId());
                    group.setParentId(setting.getParentId());
                }
            }
        }
    }

    /**
     * Image sort codes used by loadImages: 1 compares file names ignoring case, 2 sizes, 5 full
     * paths ignoring case, and 7 last modified times. Any other code returns -1 for every pair.
     * These codes differ from those in compareImagesByMode, which sortImages uses.
     */
    private static int compareImagesByType(int type, ImageEntity o1, ImageEntity o2) {
        switch (type) {
            case 1:
                return PathUtil.getFileName(o1.getPath()).compareToIgnoreCase(PathUtil.getFileName(o2.getPath()));
            case 2:
                return Long.compare(o1.getSize(), o2.getSize());
            case 5:
                return o1.getPath().compareToIgnoreCase(o2.getPath());
            case 7:
                return Long.compare(o1.getLastModified(), o2.getLastModified());
            default:
                return -1;
        }
    }

    private static int compareByRank(ImageEntity a, ImageEntity b) {
        return Integer.valueOf(a.getBucketId()).compareTo(Integer.valueOf(b.getBucketId()));
    }

    /**
     * Newer date taken first. For example, taken times 200 and 100 put 200 ahead.
     */
    private static int compareByDateTakenDesc(ImageEntity a, ImageEntity b) {
        if (b.getDateTaken() > a.getDateTaken()) return 1;
        if (b.getDateTaken() == a.getDateTaken()) return 0;
        return -1;
    }

    /**
     * The bucket named "Camera" always comes first. Other names compare with the collator, and if
     * either name is empty, -1 is returned.
     */
    private static int compareByAlbumName(Collator collator, ImageEntity a, ImageEntity b) {
        if ("Camera".equals(b.getBucketName())) return "Camera".equals(a.getBucketName()) ? 0 : 1;
        if ("Camera".equals(a.getBucketName())) return -1;
        if (!TextUtils.isEmpty(a.getBucketName()) && !TextUtils.isEmpty(b.getBucketName())) {
            return collator.compare(a.getBucketName(), b.getBucketName());
        }
        return -1;
    }

    /**
     * Compares folder names ignoring case. loadAlbumsFromImages uses it to bring each vault
     * folder's images together.
     */
    private static int compareByBucketName(ImageEntity a, ImageEntity b) {
        return a.getFolderName().compareToIgnoreCase(b.getFolderName());
    }

    /**
     * Adds up to three date keys, then up to three address keys, then up to three media-type keys.
     * Address keys re-sort the caller's list in place by address, so the date keys must run first
     * to see the list in its original order.
     */
    public static List buildSearchKeys(List images) {
        ArrayList keys = new ArrayList();
        addDateSearchKeys(images, keys);
        addAddressSearchKeys(images, keys);
        addMediaTypeKeys(images, keys);
        return keys;
    }

    private static void addDateSearchKeys(List images, List keys) {
        List groups = new ArrayList();
        DateFormatter formatter = new DateFormatter(AppContext.getInstance().getContext());
        String currentTitle = null;
        ImageGroupEntity currentGroup = null;

        // Groups form from consecutive runs only, so images that are not ordered by date can split
        // one year-month into several groups and produce duplicate keys.
        for (ImageEntity entity : (List<ImageEntity>) images) {
            String text = formatter.formatYearMonth(entity.getDate());
            if (currentGroup == null || !text.equals(currentTitle)) {
                ImageGroupEntity group = new ImageGroupEntity();
                groups.add(group);
                currentGroup = group;
                currentTitle = text;
            }

            currentGroup.setTitle(text);
            currentGroup.getImages().add(entity);
        }

        // Largest month first. The sort is stable, so months with equal counts keep the order they
        // were met. For example, runs of 10, 4, 7 and 2 images give keys for the runs of 10, 7 and
        // 4.
        Collections.sort(groups, (Comparator<ImageGroupEntity>) (o1, o2) -> compareImageGroupSizes(o1, o2));

        for (ImageGroupEntity group : (List<ImageGroupEntity>) groups) {
            // The cap reads the size of the shared keys list. It limits date keys to three only
            // because buildSearchKeys passes an empty list and calls this first.
            if (keys.size() >= 3) {
                break;
            }

            // Kind 1 marks a date key, and its title also serves as the search keyword.
            SearchKeyEntity key = new SearchKeyEntity(1, group.getTitle());
            key.setKeyword(group.getTitle());
            keys.add(key);
        }
    }

    private static int compareImageGroupSizes(ImageGroupEntity o1, ImageGroupEntity o2) {
        if (o1.getImages().size() > o2.getImages().size()) {
            return -1;
        } else {
            return o1.getImages().size() == o2.getImages().size() ? 0 : 1;
        }
    }

    /**
     * The sort ignores case but runs split on exact equality, so addresses differing only in case
     * can form separate groups. Every image needs a non-null address.
     */
    private static void addAddressSearchKeys(List images, List keys) {
        Collections.sort(images, (Comparator<ImageEntity>) (o1, o2) -> compareByDisplayText(o1, o2));
        List groups = new ArrayList();
        String currentAddress = null;
        ImageGroupEntity currentGroup = null;

        for (ImageEntity entity : (List<ImageEntity>) images) {
            String address = entity.getAddress();
            if (currentGroup == null || !address.equals(currentAddress)) {
                ImageGroupEntity group = new ImageGroupEntity();
                groups.add(group);
                currentGroup = group;
                currentAddress = address;
            }

            currentGroup.setTitle(address);
            currentGroup.getImages().add(entity);
        }

        Collections.sort(groups, (Comparator<ImageGroupEntity>) (o1, o2) -> compareImageGroupsDesc(o1, o2));
        int count = 0;

        for (ImageGroupEntity group : (List<ImageGroupEntity>) groups) {
            // Empty and "unknow_address" groups are skipped without using up one of the three
            // places. A local counter is used because keys already holds the date keys.
            if (group.getTitle().isEmpty() || group.getTitle().equals("unknow_address")) {
                continue;
            }

            if (count >= 3) {
                break;
            }

            SearchKeyEntity key = new SearchKeyEntity(2, group.getTitle());
            key.setKeyword(group.getTitle());
            keys.add(key);
            ++count;
        }
    }

    private static int compareImageGroupsDesc(ImageGroupEntity o1, ImageGroupEntity o2) {
        if (o1.getImages().size() > o2.getImages().size()) {
            return -1;
        } else {
            return o1.getImages().size() == o2.getImages().size() ? 0 : 1;
        }
    }

    private static int compareByDisplayText(ImageEntity a, ImageEntity b) {
        return a.getAddress().compareToIgnoreCase(b.getAddress());
    }

    /**
     * Each image can set at most one flag, checked in the order video, non-video, GIF path. A GIF
     * that is the first non-video image therefore sets the photo flag. Keys are added only when at
     * least two kinds are found. For example, [video, a.jpg, b.gif] adds videos, photos and GIFs,
     * while [b.gif, a.jpg] sets only the photo flag and adds none.
     */
    private static void addMediaTypeKeys(List images, List keys) {
        boolean hasVideo = false;
        boolean hasMedia = false;
        boolean hasPicture = false;
        int type = 0;

        for (ImageEntity image : (List<ImageEntity>) images) {
            if (!hasVideo && image.isVideo()) {
                ++type;
                hasVideo = true;
            } else if (!hasMedia && !image.isVideo()) {
                ++type;
                hasMedia = true;
            } else if (!hasPicture && MediaUtils.isGif(image.getPath())) {
                ++type;
                hasPicture = true;
            }

            // Once all three kinds are seen the scan stops, since no flag can change after that.
            if (type >= 3) {
                break;
            }
        }

        if (type > 1 && hasVideo) {
            keys.add(new SearchKeyEntity(4, AppContext.getInstance().getContext().getResources().getString(ResourceIds3.search_videos)));
        }

        if (type > 1 && hasMedia) {
            keys.add(new SearchKeyEntity(3, AppContext.getInstance().getContext().getResources().getString(ResourceIds3.search_photos)));
        }

        if (type > 1 && hasPicture) {
            keys.add(new SearchKeyEntity(5, AppContext.getInstance().getContext().getResources().getString(ResourceIds3.search_gifs)));
        }

    }

    /**
     * Sorts the list in place. Codes: 6 shuffles, 1 orders by album name with "Camera" first, 3 by
     * size, 4 by last modified, 5 by date added. Descending reverses every mode except the
     * shuffle. Null or empty lists are left alone.
     */
    public static void sortImages(List images, int sortType, boolean descending) {
        if (images != null && !images.isEmpty()) {
            if (sortType == 6) {
                Collections.shuffle(images);
            } else if (sortType == 1) {
                final Collator collator = Collator.getInstance(Locale.getDefault());
                Collections.sort(images, (Comparator<ImageEntity>) (o1, o2) -> compareByAlbumDisplay(collator, o1, o2));
            } else {
                Collections.sort(images, (Comparator<ImageEntity>) (o1, o2) -> compareImagesByMode(sortType, o1, o2));
            }

            if (descending && sortType != 6) {
                Collections.reverse(images);
            }

        }
    }

    /**
     * Same ordering as compareByAlbumName: "Camera" first, the collator for other names, and -1
     * when either name is empty.
     */
    private static int compareByAlbumDisplay(Collator collator, ImageEntity a, ImageEntity b) {
        if ("Camera".equals(b.getBucketName())) return "Camera".equals(a.getBucketName()) ? 0 : 1;
        if ("Camera".equals(a.getBucketName())) return -1;
        if (!TextUtils.isEmpty(a.getBucketName()) && !TextUtils.isEmpty(b.getBucketName())) {
            return collator.compare(a.getBucketName(), b.getBucketName());
        }
        return -1;
    }

    /**
     * Codes 3, 4 and 5 compare size, last modified and date added, ascending. Any other code
     * returns -1 without comparing.
     */
    private static int compareImagesByMode(int type, ImageEntity o1, ImageEntity o2) {
        long first;
        long second;
        switch (type) {
            case 3:
                first = o1.getSize();
                second = o2.getSize();
                break;
            case 4:
                first = o1.getLastModified();
                second = o2.getLastModified();
                break;
            case 5:
                first = o1.getDateAdded();
                second = o2.getDateAdded();
                break;
            default:
                return -1;
        }

        return Long.compare(first, second);
    }

    /**
     * Scans a copy so that changes to the shared list during the scan do not disturb the
     * iteration. Names must match exactly, with case, unlike hasBucketName.
     */
    public static boolean getAlbumExists(String name) {
        Iterator iterator = (new ArrayList(existingAlbums)).iterator();

        while (iterator.hasNext()) {
            GroupEntity group = (GroupEntity) iterator.next();
            if (group.getBucketName().equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same numbering scheme as newBucketName, but the new_album label is checked against
     * existingAlbums. Returns an empty string when numbers 1 to 999 are all taken.
     */
    public static String newAlbumName(Context context) {
        for (int i = 1; i < 1000; i++) {
            String name = context.getString(ResourceIds3.new_album) + " " + i;
            if (!getAlbumExists(name)) {
                return name;
            }
        }

        return "";
    }

    /**
     * Null, an empty list or a list of only groups returns true.
     */
    public static boolean hasNoAlbum(List groups) {
        if (groups != null) {
            for (GroupEntity group : (List<GroupEntity>) groups) {
                if (group.isAlbum()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Queries bucket albums with the false flag on every call and matches album paths exactly.
     */
    public static boolean hasAlbumPath(String path) {
        return containsAlbumPath(MediaDbManager.getInstance().getBucketAlbums(false), path);
    }

    public static boolean containsAlbumPath(List loadAlbum, String albumPath) {
        for (GroupEntity album : (List<GroupEntity>) loadAlbum) {
            if (album.getAlbumPath().equals(albumPath)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null list or item returns false. Otherwise entries are matched by group id alone.
     */
    public static boolean containsGroupId(List loadAlbum, GroupEntity item) {
        if (loadAlbum != null && item != null) {
            for (GroupEntity album : (List<GroupEntity>) loadAlbum) {
                if (album.getGroupId() == item.getGroupId()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A null or empty display name counts as unnamed.
     */
    public static boolean hasUnnamedImage(List images) {
        for (ImageEntity image : (List<ImageEntity>) images) {
            if (TextUtils.isEmpty(image.getDisplayName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * An empty or null list returns false, so a true result needs at least one item and no videos.
     */
    public static boolean hasNoVideos(List images) {
        if (images != null && !images.isEmpty()) {
            for (ImageEntity image : (List<ImageEntity>) images) {
                if (image.isVideo()) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true at the first item that is a video, or a picture whose path is a GIF or WebP.
     * Empty input returns false.
     */
    public static boolean hasUnsupportedMedia(List images) {
        for (ImageEntity image : (List<ImageEntity>) images) {
            if (!image.isVideo() && !MediaUtils.isGif(image.getPath()) && !MediaUtils.isWebp(image.getPath())) {
                continue;
            }

            return true;
        }

        return false;
    }

    /**
     * An empty list returns true, because no entry is unpinned.
     */
    public static boolean allPinned(List groups) {
        for (GroupEntity group : (List<GroupEntity>) groups) {
            if (!group.isPin()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Lists the direct contents of one group. The load is the same as in loadAllAlbums, minus the
     * locations album, but existingAlbums is not refreshed. The parent filter runs after sorting,
     * so it sees parent ids from the applied settings. Photo-only loads also drop the videos
     * album, and id 14 is always dropped.
     */
    public static List loadGroupContents(Context context, GroupEntity parent, int mediaType) {
        int sortType;
        if (mediaType == AppConfig.TYPE_ALL) {
            sortType = PreferenceStore.getInstance().getAllAlbumSortType();
        } else {
            sortType = PreferenceStore.getInstance().getNewAlbumSortType();
        }

        List albums = loadBuiltInAlbums(context, mediaType);
        albums.addAll(MediaDbManager.getInstance().getBucketAlbumsExcluding(mediaType));
        applyAlbumSettings(albums);
        // The set is built after settings are applied, so cover albums found through it carry the
        // stored cover paths.
        Set<GroupEntity> selectedPaths = new HashSet(albums);
        List childGroups = getInstance().loadChildGroups(parent, selectedPaths, mediaType);
        if (sortType != 4) {
            sortGroups(albums, mediaType);
            sortGroups(childGroups, mediaType);
            albums.addAll(childGroups);
        } else {
            albums.addAll(childGroups);
            Comparator<GroupEntity> comparator = mediaType == AppConfig.TYPE_PHOTO ? (o1, o2) -> comparePhotoAlbumSort(o1, o2) : (mediaType == AppConfig.TYPE_VIDEO ? (o1, o2) -> compareVideoAlbumSort(o1, o2) : (o1, o2) -> compareSort(o1, o2));
            Collections.sort(albums, comparator);
        }

        ListUtils.removeIf(albums, mediaType != AppConfig.TYPE_ALL && mediaType != AppConfig.TYPE_VIDEO ? o -> isOutsideGroupOrVideo(parent, (GroupEntity) o) : o -> isOutsideGroup(parent, (GroupEntity) o));
        movePinnedToTop(albums);
        return albums;
    }

    private static int comparePhotoAlbumSort(GroupEntity o1, GroupEntity o2) {
        return Long.compare(o1.getPhotoAlbumSort(), o2.getPhotoAlbumSort());
    }

    private static int compareVideoAlbumSort(GroupEntity o1, GroupEntity o2) {
        return Long.compare(o1.getVideoAlbumSort(), o2.getVideoAlbumSort());
    }

    private static int compareSort(GroupEntity o1, GroupEntity o2) {
        return Long.compare(o1.getSort(), o2.getSort());
    }

    /**
     * Same load as loadAllAlbums, but the albums with settings applied are first written back with
     * insertAlbums. Only nested albums and favorites are removed. The choice of the mode 4 branch
     * reads the all-albums sort type whatever the media type is, and in that branch sortGroups
     * sorts albums and groups together.
     */
    public static List loadAlbumsForDisplay(Context context, int mediaType) {
        List albums = loadBuiltInAlbums(context, mediaType);
        albums.add(getInstance().createLocationGroup(context, mediaType));
        albums.addAll(MediaDbManager.getInstance().getBucketAlbumsExcluding(mediaType));
        applyAlbumSettings(albums);
        // The write must come before getGroupAlbums, so existingAlbums is read after this load's
        // albums are stored.
        MediaDbManager.getInstance().insertAlbums(albums);
        existingAlbums = MediaDbManager.getInstance().getGroupAlbums();
        Set<GroupEntity> paths = new HashSet(albums);
        List childGroups = getInstance().loadChildGroups(new GroupEntity(), paths, mediaType);
        ListUtils.removeIf(albums, o -> isSubAlbumOrFavorite((GroupEntity) o));
        if (PreferenceStore.getInstance().getAllAlbumSortType() != 4) {
            sortGroups(albums, mediaType);
            sortGroups(childGroups, mediaType);
            albums.addAll(childGroups);
        } else {
            albums.addAll(childGroups);
            sortGroups(albums, mediaType);
        }

        movePinnedToTop(albums);
        return albums;
    }

    private static boolean isSubAlbumOrFavorite(GroupEntity group) {
        return group.getParentId() != 0 || group.getAlbumId() == 2;
    }

    /**
     * The album's own sort type wins when it is above 0. Otherwise the grid preference applies.
     * Codes are those of compareImagesByType, and a shuffle (6) is never reversed.
     */
    public static List loadImages(GroupEntity parent, int mediaType) {
        List images = MediaDbManager.getInstance().queryAlbumImages(parent, mediaType, true);
        int sortType;
        boolean descending;
        if (parent.getImageSortType() > 0) {
            sortType = parent.getImageSortType();
            descending = parent.isImageSortDesc();
        } else {
            sortType = PreferenceStore.getInstance().getGridImageSortType();
            descending = PreferenceStore.getInstance().isGridImageSortDesc();
        }

        if (sortType == 6) {
            Collections.shuffle(images);
        } else {
            Collections.sort(images, (Comparator<ImageEntity>) (o1, o2) -> compareImagesByType(sortType, o1, o2));
        }

        if (descending && sortType != 6) {
            Collections.reverse(images);
        }

        return images;
    }

    /**
     * Resolves the URI to a file path, then looks up the MediaStore files row with that _data path
     * and a media type of image (1) or video (3). The first row is mapped with CursorMapper. Null
     * is returned if the path cannot be resolved, no row matches, or the query throws.
     */
    public static ImageEntity getImageFromUri(Context context, Uri uri) {
        String filePath = getFilePathFromUri(context, uri);
        if (filePath == null) {
            return null;
        } else {
            ImageEntity entity = null;
            Cursor cursor = null;
            try {
                Uri targetUri = MediaStore.Files.getContentUri("external");
                String selection = "_data=? AND media_type in (1, 3)";
                String[] selectionArgs = new String[]{filePath};
                cursor = context.getContentResolver().query(targetUri, null, selection, selectionArgs, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        entity = new ImageEntity();
                        CursorMapper.readImage(cursor, entity);
                    }

                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CloseUtils.close(cursor);
            }

            return entity;
        }
    }

    /**
     * A file URI returns its path directly. Any other URI is queried: the _data column is used
     * when present, otherwise the file is found by display name and size. Null is returned when
     * the cursor is empty, the columns are missing, or an exception is thrown, and the finally
     * block closes the cursor on every path.
     */
    private static String getFilePathFromUri(Context context, Uri uri) {
        Cursor cursor = null;

        String filePath;
        try {
            String result;
            if (!"file".equals(uri.getScheme())) {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int pathIndex = cursor.getColumnIndex("_data");
                    if (pathIndex != -1) {
                        result = cursor.getString(pathIndex);
                        return result;
                    }

                    // No path column: look the file up by its name and size
                    int nameIndex = cursor.getColumnIndex("_display_name");
                    int sizeIndex = cursor.getColumnIndex("_size");
                    if (nameIndex == -1 || sizeIndex == -1) {
                        return null;
                    }

                    result = cursor.getString(nameIndex);
                    long size = cursor.getLong(sizeIndex);
                    result = queryPathByNameAndSize(context, result, size);
                    return result;
                }

                return null;
            }

            result = uri.getPath();
            filePath = result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CloseUtils.close(cursor);
        }

        return filePath;
    }

    /**
     * Returns the _data value of the first matching row. No sort order is given, so if several
     * files share the name and size, the row returned is whichever the provider lists first.
     */
    private static String queryPathByNameAndSize(Context context, String displayName, long size) {
        Cursor cursor = null;

        String path;
        try {
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = new String[]{"_data"};
            String selection = "_display_name=? and _size = ?";
            String[] selectionArgs = new String[]{displayName, String.valueOf(size)};
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                String result = cursor.getString(0);
                return result;
            }

            path = null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CloseUtils.close(cursor);
        }

        return path;
    }

    /**
     * Depth-first and pre-order: each child is added before its own descendants. For example, a
     * group with album A and subgroup H holding B gives [A, H, B].
     */
    private void addChildGroups(List result, GroupEntity parent) {
        List children = MediaDbManager.getInstance().getChildAlbums(parent);

        for (GroupEntity child : (List<GroupEntity>) children) {
            result.add(child);
            if (child.isGroup()) {
                this.addChildGroups(result, child);
            }
        }

    }

    /**
     * Each given group is followed directly by all of its descendants in depth-first order.
     */
    public List expandWithChildren(List groups) {
        List result = new ArrayList();

        for (GroupEntity group : (List<GroupEntity>) groups) {
            result.add(group);
            this.addChildGroups(result, group);
        }

        return result;
    }

    /**
     * Null gives an empty list. Otherwise all images are collected in group order.
     */
    public static List flattenImageGroups(List groups) {
        List result = new ArrayList();
        if (groups == null) {
            return result;
        } else {
            for (int i = 0; i < groups.size(); ++i) {
                result.addAll(((ImageGroupEntity) groups.get(i)).getImages());
            }

            return result;
        }
    }

    public static AlbumLoader getInstance() {
        if (instance == null) {
            synchronized (AlbumLoader.class) {
                if (instance == null) {
                    instance = new AlbumLoader();
                }
            }
        }

        return instance;
    }

    /**
     * For each group, the child groups and normal albums are read from the database. Only the
     * normal albums are filtered against the chosen set. All children are then ordered with the
     * same mode rules as top-level albums, and pinned ones go first. The group's count becomes the
     * number of images found across those children for the media type.
     */
    public void fillCoverAlbums(List groups, Set selectedCoverPaths, int mediaType) {
        int sortType;
        if (mediaType == AppConfig.TYPE_ALL) {
            sortType = PreferenceStore.getInstance().getAllAlbumSortType();
        } else {
            sortType = PreferenceStore.getInstance().getNewAlbumSortType();
        }

        for (GroupEntity group : (List<GroupEntity>) groups) {
            List childGroups = new ArrayList();
            List groupChildAlbums = MediaDbManager.getInstance().getChildGroups(group);
            List normalChildAlbums = MediaDbManager.getInstance().getNormalChildAlbums(group);
            ListUtils.removeIf(normalChildAlbums, mediaType != AppConfig.TYPE_ALL && mediaType != AppConfig.TYPE_VIDEO ? o -> isUnselectedAlbumOrVideo(selectedCoverPaths, (GroupEntity) o) : o -> isUnselectedAlbum(selectedCoverPaths, (GroupEntity) o));
            if (sortType != 4) {
                sortGroups(normalChildAlbums, mediaType);
                sortGroups(groupChildAlbums, mediaType);
                childGroups.addAll(normalChildAlbums);
                childGroups.addAll(groupChildAlbums);
            } else {
                childGroups.addAll(normalChildAlbums);
                childGroups.addAll(groupChildAlbums);
                Comparator<GroupEntity> comparator = mediaType == AppConfig.TYPE_PHOTO ? (o1, o2) -> comparePhotoSortForAlbums(o1, o2) : (mediaType == AppConfig.TYPE_VIDEO ? (o1, o2) -> compareVideoSortForAlbums(o1, o2) : (o1, o2) -> compareSortForAlbums(o1, o2));
                Collections.sort(childGroups, comparator);
            }

            movePinnedToTop(childGroups);
            group.setCount(MediaDbManager.getInstance().queryImagesByGroups(childGroups, mediaType).size());
            List<GroupEntity> covers = group.getCoverAlbumList();

            // Up to four cover albums per group
            for (GroupEntity child : (List<GroupEntity>) childGroups) {
                // Any covers already in the group's list count toward the four. A child with no
                // cover adds an empty GroupEntity so it still takes a place, and children after
                // the fourth add nothing.
                if (covers.size() < 4) {
                    GroupEntity cover = this.findCoverAlbum(child, selectedCoverPaths);
                    covers.add(cover != null ? cover : new GroupEntity());
                }
            }
        }
    }

    private static int comparePhotoSortForAlbums(GroupEntity o1, GroupEntity o2) {
        return Long.compare(o1.getPhotoAlbumSort(), o2.getPhotoAlbumSort());
    }

    private static int compareVideoSortForAlbums(GroupEntity o1, GroupEntity o2) {
        return Long.compare(o1.getVideoAlbumSort(), o2.getVideoAlbumSort());
    }

    private static int compareSortForAlbums(GroupEntity o1, GroupEntity o2) {
        return Long.compare(o1.getSort(), o2.getSort());
    }

    /**
     * A group searches its children depth-first and returns the first cover found. An album
     * returns the entry in the chosen set with the same album path, which is the copy with
     * settings applied. Anything else, or no match, returns null.
     */
    public GroupEntity findCoverAlbum(GroupEntity parent, Set selectedCoverPaths) {
        if (parent.isGroup()) {
            List children = MediaDbManager.getInstance().getChildAlbums(parent);

            for (GroupEntity child : (List<GroupEntity>) children) {
                GroupEntity cover = this.findCoverAlbum(child, selectedCoverPaths);
                if (cover != null) {
                    return cover;
                }
            }
        } else if (parent.isAlbum()) {
            for (GroupEntity child : (Set<GroupEntity>) selectedCoverPaths) {
                if (parent.getAlbumPath().equals(child.getAlbumPath())) {
                    return child;
                }
            }
        }

        return null;
    }

    /**
     * Child groups come from the database. Covers and counts are filled only when a set is passed,
     * and null skips that step.
     */
    public List loadChildGroups(GroupEntity parent, Set selectedCoverPaths, int mediaType) {
        List children = MediaDbManager.getInstance().getChildGroups(parent);
        if (selectedCoverPaths != null) {
            this.fillCoverAlbums(children, selectedCoverPaths, mediaType);
        }

        return children;
    }

    /**
     * The locations album has id 6 and album path "Locations", and it is always returned, even
     * when empty. Its count is the number of address albums, not the number of images, and its
     * cover and orientation come from the first address album.
     */
    public GroupEntity createLocationGroup(Context context, int mediaType) {
        GroupEntity location = new GroupEntity(6, context.getString(ResourceIds3.locations), "Locations");
        List addressAlbums = MediaDbManager.getInstance().queryAddressAlbums(mediaType);
        if (!addressAlbums.isEmpty()) {
            location.setCount(addressAlbums.size());
            location.setPath(((GroupEntity) addressAlbums.get(0)).getPath());
            location.setOrientation(((GroupEntity) addressAlbums.get(0)).getOrientation());
        }
        return location;
    }

    /**
     * Images with an empty folder name are skipped. Runs are split on exact name equality after a
     * case-insensitive sort, so names differing only in case can form several groups. Each group
     * takes its path from the first image in its run and its date, which Date sorts by, from the
     * last (the images come newest hidden first): when its oldest item went into the vault.
     */
    public static List loadAlbumsFromImages() {
        List images = DataManager.getInstance().getImages(false);
        List list = new ArrayList();
        List groups = new ArrayList();

        for (ImageEntity entity : (List<ImageEntity>) images) {
            if (!TextUtils.isEmpty(entity.getFolderName())) {
                list.add(entity);
            }
        }

        Collections.sort(list, (Comparator<ImageEntity>) (o1, o2) -> compareByBucketName(o1, o2));
        GroupEntity temp = null;
        int count = 0;

        for (ImageEntity entity : (List<ImageEntity>) list) {
            if (temp != null && entity.getFolderName().equals(temp.getBucketName())) {
                ++count;
            } else {
                temp = new GroupEntity();
                // A sort value of -1 stays on folders with no stored setting, so in private sort
                // mode 4 they come before folders with non-negative stored values.
                temp.setSort(-1);
                temp.setBucketName(entity.getFolderName());
                temp.setPath(entity.getPath());
                // The album path is a file path, that of the run's first image, and not a folder.
                temp.setAlbumPath(temp.getPath());
                groups.add(temp);
                count = 1;
            }
            // Count and date are written on every step, so after the run they hold its length and
            // the last image's hide time.
            temp.setCount(count);
            temp.setDateTaken(entity.getHideTime());
        }

        applyUserSortSettings(groups);
        return groups;
    }

    /**
     * Stored folder settings are matched by exact folder name and override the date, sort value,
     * cover and image order. The private folder sort type then picks the order: 3 by date
     * ascending, 1 by collated name, 2 by count ascending, 4 by stored sort value. Any other type
     * keeps the folder name order.
     */
    private static void applyUserSortSettings(List groups) {
        List users = DataManager.getInstance().getFolderSettings();

        for (GroupEntity group : (List<GroupEntity>) groups) {
            for (GroupEntity user : (List<GroupEntity>) users) {
                if (user.getBucketName().equals(group.getBucketName())) {
                    group.setDateTaken(user.getDateTaken());
                    group.setSort(user.getSort());
                    group.setCoverPath(user.getCoverPath());
                    group.setImageSortType(user.getImageSortType());
                    group.setImageSortDesc(user.isImageSortDesc());
                }
            }
        }

        int sortType = PreferenceStore.getInstance().getPrivateFolderSortType();
        if (sortType == 3) {
            Collections.sort(groups, (Comparator<GroupEntity>) (o1, o2) -> compareDateTaken(o1, o2));
        } else if (sortType == 1) {
            // Uses English collation when the use-English preference is set, and the app
            // language's locale otherwise.
            Collator collator = Collator.getInstance(PreferenceStore.getInstance().isUseEnglish() ? Locale.ENGLISH : LanguageHelper.getLocale());
            Collections.sort(groups, (Comparator<GroupEntity>) (o1, o2) -> compareBucketNameCollated(collator, o1, o2));
        } else if (sortType == 2) {
            Collections.sort(groups, (Comparator<GroupEntity>) (o1, o2) -> compareCount(o1, o2));
        } else if (sortType == 4) {
            Collections.sort(groups, (Comparator<GroupEntity>) (o1, o2) -> compareSortValue(o1, o2));
        }
        // The reverse preference applies to every type except 4, including types that kept the
        // name order.
        if (PreferenceStore.getInstance().isPrivacyFolderSortReverse() && sortType != 4) {
            Collections.reverse(groups);
        }

    }

    /**
     * True when a group already uses the name (exact match, ignoring case). Reads the shared
     * group list, loading it from the app database when no album load has filled it yet.
     */
    public static boolean hasBucketName(String name) {
        List groups = existingAlbums;
        if (groups == null) {
            groups = MediaDbManager.getInstance().getGroupAlbums();
            existingAlbums = groups;
        }
        // Scans a copy, so the shared list can change while it is read without affecting the loop.
        for (Object o : new ArrayList(groups)) {
            GroupEntity group = (GroupEntity) o;
            if (group.getBucketName() != null && group.getBucketName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for the albums the app builds itself (camera, videos, screenshots, favourites,
     * collage, download, places, ...), which cannot be renamed; device folders have album id 0.
     */
    public static boolean isSystemAlbum(GroupEntity group) {
        return group != null && group.isAlbum() && group.getAlbumId() != 0;
    }

    /**
     * True when the list is not empty and every album in it is marked private (hidden from the
     * gallery) in the app database.
     */
    public static boolean isAllPrivate(List groups) {
        if (groups == null || groups.isEmpty()) {
            return false;
        }
        for (Object o : groups) {
            GroupEntity group = (GroupEntity) o;
            // An album counts as private if either its in-memory flag or the stored hide state in
            // the database says so.
            if (!group.isHide() && !MediaDbManager.getInstance().getHideState(group)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every album and group below the given groups, depth-first, without the groups themselves.
     */
    public List getGroupChildren(List groups) {
        List result = new ArrayList();
        for (Object o : groups) {
            GroupEntity group = (GroupEntity) o;
            if (group.isGroup()) {
                this.addChildGroups(result, group);
            }
        }
        return result;
    }

    /**
     * True when the selection holds an album that is not a folder on the device (favourites,
     * videos, places, all items, recent, vault, trash, label albums); such albums cannot be deleted.
     */
    public static boolean containsProtected(List groups) {
        if (groups == null) {
            return false;
        }
        for (Object o : groups) {
            int id = ((GroupEntity) o).getAlbumId();
            if (id == GroupEntity.FAVORITE_ID || id == GroupEntity.VIDEO_ID || id == GroupEntity.LOCATION_ID
                    || id == GroupEntity.ALL_PHOTO_ID || id == GroupEntity.RECENT_ID || id == GroupEntity.PRIVACY_ID
                    || id == GroupEntity.TRASH_ID || id == GroupEntity.LABEL_ID) {
                return true;
            }
        }
        return false;
    }

    /**
     * All items of an album or group, in the album's own order when it has one, else in the
     * given image sort order (codes as in sortImages) with the grid's direction.
     */
    public static List loadGroupImages(GroupEntity group, int sortType) {
        List images = MediaDbManager.getInstance().queryAlbumImages(group, AppConfig.TYPE_ALL, true);
        // Sorts only when the album has no order of its own and a positive code was passed. The
        // direction always comes from the grid preference.
        if (group.getImageSortType() <= 0 && sortType > 0) {
            sortImages(images, sortType, PreferenceStore.getInstance().isGridImageSortDesc());
        }
        return images;
    }
}
