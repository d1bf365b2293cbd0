/*
 * Describes one album or built-in group, picked out by albumId (often one of the *_ID constants),
 * together with its counts, cover, sort positions, pin time and hidden flag. The path constructor
 * derives bucketId from the folder path for a few built-in ids. equals and hashCode key identity
 * on bucketName for label groups, on bucketId plus albumPath when both paths are set, and
 * otherwise fall back to GroupParent. The class is Parcelable, so writeToParcel and the Parcel
 * constructor must handle the fields in the same order, after GroupParent's own.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.core.AppConfig;

public class GroupEntity extends GroupParent {

    /**
     * Group id values. LABEL_ID is the one that equals and hashCode check, and CAMERA_ID,
     * COLLAGE_ID, DOWNLOAD_ID and SCREENSHOT_ID (1, 4, 5, 7) are the ids for which the path
     * constructor sets bucketId. GOOGLE_ID is the only negative value.
     */
    public static final int EXTRA_ID = 99;
    public static final int TOOLS_ID = 98;
    public static final int CLEAN_ID = 97;
    public static final int APP_LOCKER_DEFAULT = 100;
    public static final int GOOGLE_ID = -1;
    public static final int CAMERA_ID = 1;
    public static final int FAVORITE_ID = 2;
    public static final int VIDEO_ID = 3;
    public static final int COLLAGE_ID = 4;
    public static final int DOWNLOAD_ID = 5;
    public static final int LOCATION_ID = 6;
    public static final int SCREENSHOT_ID = 7;
    public static final int TIME_ID = 8;
    public static final int SEARCH_ID = 9;
    public static final int DIVIDE_ID = 10;
    public static final int OTHER_ID = 11;
    public static final int PRIVACY_ID = 12;
    public static final int TRASH_ID = 13;
    public static final int ALL_PHOTO_ID = 14;
    public static final int RECENT_ID = 15;
    public static final int STORY_ID = 16;
    public static final int LABEL_ID = 17;
    public static final int GIF_ID = 18;
    private int albumId;
    /**
     * Compared in equals. The path constructor sets it to the hash of the lower-cased path for ids
     * 1, 4, 5 and 7; in every other case it stays 0 until setBucketId is called.
     */
    private int bucketId;
    private String bucketName;
    /**
     * All three counts are set independently; nothing here keeps count equal to imageCount plus
     * videoCount.
     */
    private int count, imageCount, videoCount;
    private String path;
    private String coverPath;
    private String musicPath;
    private String storyAddress, storyTime;
    private int orientation;
    private long dateTaken;
    private long lastModify;
    private boolean isSelected;
    private long size;
    private String albumPath;
    private long endTime;
    private long startTime;
    /**
     * Each sort position starts at 9999 until a setter or the Parcel constructor replaces it.
     */
    private int sort = 9999;
    private int photoAlbumSort = 9999;
    private int videoAlbumSort = 9999;
    private int defaultSort = 9999;
    private int imageSortType;
    private boolean imageSortDesc;
    /**
     * A pinTime above 0 marks the group as pinned; see isPin.
     */
    private long pinTime;
    private int albumType = 0;
    /**
     * Copies AppConfig.defaultDataType when the object is built, so later changes to that static
     * field do not reach existing groups; the Parcel constructor overwrites it.
     */
    private int dataType = AppConfig.defaultDataType;

    private boolean isHide;

    /**
     * Passes groupId 0 to GroupParent.
     */
    public GroupEntity() {
        this(0);
    }

    public GroupEntity(int groupId) {
        super(groupId);
    }

    public GroupEntity(int albumId, String bucketName) {
        super(0);
        this.setAlbumId(albumId);
        this.setBucketName(bucketName);
    }

    /**
     * For ids 1, 4, 5 and 7 the path is lower-cased before hashing, so "/DCIM/Camera" and
     * "/dcim/camera" get the same bucketId. A null path throws NullPointerException, but only for
     * those ids.
     */
    public GroupEntity(int albumId, String bucketName, String path) {
        super(0);
        this.setAlbumId(albumId);
        this.setBucketName(bucketName);
        this.setAlbumPath(path);
        if (albumId == 1 || albumId == 4 || albumId == 7 || albumId == 5) {
            this.setBucketId(path.toLowerCase().hashCode());
        }
    }

    /**
     * Reads GroupParent's fields first, then each field in exactly the order writeToParcel writes
     * them; booleans come back from single bytes, where non-zero means true. A new field must be
     * added at the same position in both methods.
     */
    protected GroupEntity(Parcel in) {
        super(in);
        albumId = in.readInt();
        bucketId = in.readInt();
        bucketName = in.readString();
        count = in.readInt();
        imageCount = in.readInt();
        videoCount = in.readInt();
        path = in.readString();
        coverPath = in.readString();
        musicPath = in.readString();
        storyAddress = in.readString();
        storyTime = in.readString();
        orientation = in.readInt();
        dateTaken = in.readLong();
        lastModify = in.readLong();
        isSelected = in.readByte() != 0;
        size = in.readLong();
        albumPath = in.readString();
        endTime = in.readLong();
        startTime = in.readLong();
        sort = in.readInt();
        photoAlbumSort = in.readInt();
        videoAlbumSort = in.readInt();
        defaultSort = in.readInt();
        imageSortType = in.readInt();
        imageSortDesc = in.readByte() != 0;
        pinTime = in.readLong();
        albumType = in.readInt();
        dataType = in.readInt();
        isHide = in.readByte() != 0;
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GroupEntity	group = (GroupEntity) o;
        // Two label groups match on bucketName alone, ignoring their paths; a null bucketName on
        // this side throws NullPointerException.
        if (this.getAlbumId()==LABEL_ID&&group.getAlbumId()==LABEL_ID){
            return bucketName.equals(group.getBucketName());
        }
        // When both paths are non-empty, the bucketId and the exact, case-sensitive path must both
        // match. hashCode lower-cases the path, so groups that are equal here still hash alike.
        if (!TextUtils.isEmpty(albumPath) && !TextUtils.isEmpty(group.albumPath)) {
            return bucketId == group.bucketId && albumPath.equals(group.albumPath);
        }
        // If either path is empty or null, the result comes from GroupParent.equals.
        return super.equals(o);
    }

    public int getAlbumId() {
        return albumId;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public int getAlbumType() {
        return albumType;
    }

    public int getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public int getCount() {
        return count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getDataType() {
        return dataType;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public int getDefaultSort() {
        return defaultSort;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getImageSortType() {
        return imageSortType;
    }

    public long getLastModify() {
        return lastModify;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getPath() {
        return path;
    }

    public int getPhotoAlbumSort() {
        return photoAlbumSort;
    }

    public long getPinTime() {
        return pinTime;
    }

    /**
     * Built from size and modification time: size 2048 with lastModify 1700 gives
     * "size=2048-time=1700", so any groups sharing both values share the key.
     */
    public String getSignatureKey() {
        return "size=" + getSize() + "-time=" + getLastModify();
    }

    public long getSize() {
        return size;
    }

    public int getSort() {
        return sort;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStoryAddress() {
        return storyAddress;
    }

    public String getStoryTime() {
        return storyTime;
    }

    @Override
    public int hashCode() {
        // Label groups hash their bucketName, matching equals. Otherwise hashes the lower-cased
        // albumPath, or returns groupId when albumPath is null. Paths that are equal under equals
        // therefore hash alike.
        if (albumId == LABEL_ID && bucketName != null) {
            return bucketName.hashCode();
        }
        return albumPath != null ? albumPath.toLowerCase().hashCode() : groupId;
    }

    public int getVideoAlbumSort() {
        return videoAlbumSort;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public boolean isHide() {
        return isHide;
    }

    public boolean isImageSortDesc() {
        return imageSortDesc;
    }

    /**
     * Only a positive pinTime counts as pinned; 0 or a negative value does not.
     */
    public boolean isPin() {
        return pinTime > 0;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setAlbumPath(String albumpath) {
        this.albumPath = albumpath;
    }

    public void setAlbumType(int type) {
        this.albumType = type;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setDataType(int type) {
        this.dataType = type;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setDefaultSort(int sort) {
        this.defaultSort = sort;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setImageSortDesc(boolean imageSortDesc) {
        this.imageSortDesc = imageSortDesc;
    }

    public void setImageSortType(int pos) {
        this.imageSortType = pos;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhotoAlbumSort(int photoAlbumSort) {
        this.photoAlbumSort = photoAlbumSort;
    }

    public void setPinTime(long pinTime) {
        this.pinTime = pinTime;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStoryAddress(String storyAddress) {
        this.storyAddress = storyAddress;
    }

    public void setStoryTime(String storyTime) {
        this.storyTime = storyTime;
    }

    public void setVideoAlbumSort(int videoAlbumSort) {
        this.videoAlbumSort = videoAlbumSort;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    /**
     * Lists every field, including GroupParent's parentId, groupId and groupType.
     */
    @Override
    public String toString() {
        return "GroupEntity{" +
                "albumId=" + albumId +
                ", bucketId=" + bucketId +
                ", bucketName='" + bucketName + '\'' +
                ", count=" + count +
                ", imageCount=" + imageCount +
                ", videoCount=" + videoCount +
                ", path='" + path + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", musicPath='" + musicPath + '\'' +
                ", storyAddress='" + storyAddress + '\'' +
                ", storyTime='" + storyTime + '\'' +
                ", orientation=" + orientation +
                ", dateTaken=" + dateTaken +
                ", lastModify=" + lastModify +
                ", isSelected=" + isSelected +
                ", size=" + size +
                ", albumPath='" + albumPath + '\'' +
                ", endTime=" + endTime +
                ", startTime=" + startTime +
                ", sort=" + sort +
                ", photoAlbumSort=" + photoAlbumSort +
                ", videoAlbumSort=" + videoAlbumSort +
                ", defaultSort=" + defaultSort +
                ", imageSortType=" + imageSortType +
                ", imageSortDesc=" + imageSortDesc +
                ", pinTime=" + pinTime +
                ", albumType=" + albumType +
                ", dataType=" + dataType +
                ", isHide=" + isHide +
                ", parentId=" + parentId +
                ", groupId=" + groupId +
                ", groupType=" + groupType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first because the Parcel constructor calls super(in) before reading
        // its own fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(albumId);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeInt(count);
        dest.writeInt(imageCount);
        dest.writeInt(videoCount);
        dest.writeString(path);
        dest.writeString(coverPath);
        dest.writeString(musicPath);
        dest.writeString(storyAddress);
        dest.writeString(storyTime);
        dest.writeInt(orientation);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);
        // Booleans are written as one byte, 1 or 0, which the Parcel constructor reads back with
        // != 0.
        dest.writeByte(isSelected ? (byte) 1 : 0);
        dest.writeLong(size);
        dest.writeString(albumPath);
        dest.writeLong(endTime);
        dest.writeLong(startTime);
        dest.writeInt(sort);
        dest.writeInt(photoAlbumSort);
        dest.writeInt(videoAlbumSort);
        dest.writeInt(defaultSort);
        dest.writeInt(imageSortType);
        dest.writeByte(imageSortDesc ? (byte) 1 : 0);
        dest.writeLong(pinTime);
        dest.writeInt(albumType);
        dest.writeInt(dataType);
        dest.writeByte(isHide ? (byte) 1 : 0);
    }

    /**
     * The TYPE_ constants are their own 0-to-2 set, separate from the *_ID values, although
     * TYPE_NORMAL has the same value, 1, as CAMERA_ID.
     */
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_HEADER = 2;

    /**
     * Parcelable factory: createFromParcel delegates to the protected Parcel constructor, and
     * newArray returns an array of the given size filled with nulls.
     */
    public static final Parcelable.Creator<GroupEntity> CREATOR = new Parcelable.Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel in) {
            return new GroupEntity(in);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };
}
