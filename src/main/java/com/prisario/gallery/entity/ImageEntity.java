/*
 * Holds one media item and moves it between screens. The media-store columns and the app's own
 * flags live in plain fields, and ofFile builds an item straight from a file on storage. The
 * Parcel constructor and writeToParcel carry every field in one fixed order, and copy() reuses
 * that pairing to make a detached clone. Several accessor pairs are aliases over the same field
 * (privacy, privacyAlbum, recycleTime, subtitlePath, bucketId). The getters for name, title, date
 * and address fall back to other fields, so callers get a usable value when a column was empty.
 */
package com.prisario.gallery.entity;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

/**
 * One photo or video: the columns read from the device's media store (id, path, size, dimensions,
 * dates, mime type, duration, orientation, bucket) joined with the app's own state for it
 * (favourite, label, address, private vault and trash state, subtitle). Parcelable so it can travel
 * in Intents; equality is by path.
 */
public class ImageEntity implements Parcelable {

    /** MediaStore.Files.FileColumns.MEDIA_TYPE values. */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 3;
    private long id;
    private String path;
    private String name;
    private String title;
    private String displayName;
    /**
     * Also returned by getBucketHash, which hands back this id itself rather than computing a
     * hash.
     */
    private int bucketId;
    private String bucketName;
    private String mimeType;
    /**
     * Holds MEDIA_TYPE_IMAGE, MEDIA_TYPE_VIDEO or another value. isVideo reads it first and
     * consults mimeType only when it is neither of the two known values.
     */
    private int mediaType;
    private long size;
    private int width;
    private int height;
    private long dateTaken;
    private long dateAdded;
    private long lastModified;
    private long duration;
    private int orientation;
    private boolean favorite;
    private String label;
    private String address;
    private String description;
    private double latitude;
    private double longitude;
    /**
     * Read and written both as privacy and as private (isPrivacy/isPrivate,
     * setPrivacy/setPrivate), so either pair changes the same flag.
     */
    private boolean privacy;
    /**
     * Shared by getPrivacyAlbum, getAlbumName and getFolderName, so setting it through any setter
     * changes what all three return.
     */
    private String privacyAlbum;
    private long hideTime;
    private boolean recycled;
    /**
     * Also returned by getTrashTime.
     */
    private long recycleTime;
    private String originalPath;
    private String targetPath;
    /**
     * Also read and written through getSubtitle and setSubtitle.
     */
    private String subtitlePath;
    private int subtitleOffset;
    private int subtitleState;
    private long timestamp;
    private String sectionTitle;
    private boolean hidden;

    /**
     * Leaves every field at its Java default: numbers 0, flags false and strings null. The
     * fallback getters then give a null display name and a date of 0.
     */
    public ImageEntity() {
    }

    /**
     * Only the path is set; name, title and display name still resolve to the last segment of the
     * path, e.g. "/x/DCIM/a.jpg" gives "a.jpg".
     */
    public ImageEntity(String path) {
        this.path = path;
    }

    /** An item for the file as it lies on the storage: name, type, size and dates. */
    public static ImageEntity ofFile(File file, String mime) {
        ImageEntity e = new ImageEntity(file.getAbsolutePath());
        e.setDisplayName(file.getName());
        e.setName(file.getName());
        e.setMimeType(mime);
        // mime must not be null, since startsWith is called on it. Any type starting with "video/"
        // becomes MEDIA_TYPE_VIDEO, and everything else, including non-image types, becomes
        // MEDIA_TYPE_IMAGE.
        e.setMediaType(mime.startsWith("video/") ? MEDIA_TYPE_VIDEO : MEDIA_TYPE_IMAGE);
        // File.length and lastModified return 0 for a file that does not exist, so a missing file
        // yields size 0 and dates of 0 rather than an error.
        e.setSize(file.length());
        e.setLastModified(file.lastModified());
        // dateAdded takes the modification time as well. dateTaken stays 0, so getDate falls back
        // to lastModified for items built this way.
        e.setDateAdded(file.lastModified());
        return e;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one place but not the other shifts every later read and corrupts the
     * item, and copy() depends on this pairing too.
     */
    protected ImageEntity(Parcel in) {
        id = in.readLong();
        path = in.readString();
        name = in.readString();
        title = in.readString();
        displayName = in.readString();
        bucketId = in.readInt();
        bucketName = in.readString();
        mimeType = in.readString();
        mediaType = in.readInt();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        dateTaken = in.readLong();
        dateAdded = in.readLong();
        lastModified = in.readLong();
        duration = in.readLong();
        orientation = in.readInt();
        // Booleans travel as a single byte, and any non-zero byte reads back as true.
        favorite = in.readByte() != 0;
        label = in.readString();
        address = in.readString();
        description = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        privacy = in.readByte() != 0;
        privacyAlbum = in.readString();
        hideTime = in.readLong();
        recycled = in.readByte() != 0;
        recycleTime = in.readLong();
        originalPath = in.readString();
        targetPath = in.readString();
        subtitlePath = in.readString();
        subtitleOffset = in.readInt();
        subtitleState = in.readInt();
        timestamp = in.readLong();
        sectionTitle = in.readString();
        hidden = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field is written, app-side state such as the trash and vault flags included, so an
        // item sent through an Intent keeps all of it.
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(displayName);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeString(mimeType);
        dest.writeInt(mediaType);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(dateTaken);
        dest.writeLong(dateAdded);
        dest.writeLong(lastModified);
        dest.writeLong(duration);
        dest.writeInt(orientation);
        dest.writeByte(favorite ? (byte) 1 : 0);
        dest.writeString(label);
        dest.writeString(address);
        dest.writeString(description);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeByte(privacy ? (byte) 1 : 0);
        dest.writeString(privacyAlbum);
        dest.writeLong(hideTime);
        dest.writeByte(recycled ? (byte) 1 : 0);
        dest.writeLong(recycleTime);
        dest.writeString(originalPath);
        dest.writeString(targetPath);
        dest.writeString(subtitlePath);
        dest.writeInt(subtitleOffset);
        dest.writeInt(subtitleState);
        dest.writeLong(timestamp);
        dest.writeString(sectionTitle);
        dest.writeByte(hidden ? (byte) 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImageEntity> CREATOR = new Parcelable.Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };

    /** A field-by-field copy (through a Parcel), so changes to it leave this entity alone. */
    public ImageEntity copy() {
        Parcel parcel = Parcel.obtain();
        try {
            // The Parcel is rewound to position 0 between writing and reading; without that the
            // constructor would start reading after the written data. The finally block returns
            // the Parcel to the pool even when reading throws.
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return new ImageEntity(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The place name; "" when the item has no location (callers sort and compare it). */
    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public void setPrivacy(boolean privacy) {
        this.privacy = privacy;
    }

    public String getPrivacyAlbum() {
        return privacyAlbum;
    }

    public void setPrivacyAlbum(String privacyAlbum) {
        this.privacyAlbum = privacyAlbum;
    }

    public long getHideTime() {
        return hideTime;
    }

    public void setHideTime(long hideTime) {
        this.hideTime = hideTime;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }

    public long getRecycleTime() {
        return recycleTime;
    }

    public void setRecycleTime(long recycleTime) {
        this.recycleTime = recycleTime;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    public int getSubtitleOffset() {
        return subtitleOffset;
    }

    public void setSubtitleOffset(int subtitleOffset) {
        this.subtitleOffset = subtitleOffset;
    }

    public int getSubtitleState() {
        return subtitleState;
    }

    public void setSubtitleState(int subtitleState) {
        this.subtitleState = subtitleState;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * An explicit MEDIA_TYPE_VIDEO wins, and an explicit MEDIA_TYPE_IMAGE wins the other way even
     * when mimeType says video. Only for other values, such as the default 0, does a mimeType
     * starting with "video" decide. For example, mediaType 0 with "video/mp4" is a video, but
     * mediaType 0 with a null mime is not.
     */
    public boolean isVideo() {
        if (mediaType == MEDIA_TYPE_VIDEO) {
            return true;
        }
        return mediaType != MEDIA_TYPE_IMAGE && mimeType != null && mimeType.startsWith("video");
    }

    public boolean isImage() {
        // Anything that is not a video counts as an image, including items of unknown type with no
        // mime. isPhoto and isPicture return the same answer.
        return !isVideo();
    }

    public boolean isPhoto() {
        return isImage();
    }

    public boolean isPicture() {
        return isImage();
    }

    public boolean isGif() {
        // Either the mime type (case ignored) or a .gif extension is enough. Mime "image/jpeg"
        // with a path ending ".GIF" still returns true, because the path is lower-cased before the
        // test.
        if (mimeType != null && mimeType.equalsIgnoreCase("image/gif")) {
            return true;
        }
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    /** Same as {@link #isPrivacy()}: the item lives in the private vault. */
    public boolean isPrivate() {
        return privacy;
    }

    public void setPrivate(boolean value) {
        this.privacy = value;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /** Name of the private album the item belongs to. */
    public String getAlbumName() {
        return privacyAlbum;
    }

    public void setAlbumName(String albumName) {
        this.privacyAlbum = albumName;
    }

    /** Time the item went to the trash. */
    public long getTrashTime() {
        return recycleTime;
    }

    public String getSubtitle() {
        return subtitlePath;
    }

    public void setSubtitle(String subtitle) {
        this.subtitlePath = subtitle;
    }

    public int getBucketHash() {
        return bucketId;
    }

    /** Date to show: the date taken, else the file's last change. */
    public long getDate() {
        // A dateTaken of 0 or below counts as missing; dateTaken 0 with lastModified 5000 returns
        // 5000.
        return dateTaken > 0 ? dateTaken : lastModified;
    }

    /**
     * The private album the vault lists the item under, as its album page groups it: the item's
     * private album, or none (then it shows among the loose items).
     */
    public String getFolderName() {
        return privacyAlbum;
    }

    public String getTitle() {
        // TextUtils.isEmpty treats null and "" alike, so an empty title falls through to the
        // display name and then to the path's file name.
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return getDisplayName();
    }

    public String getName() {
        // Same fallback chain as getTitle: a null or empty name gives the display name, then the
        // path's file name.
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return getDisplayName();
    }

    /** The file name with its extension. */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }
        // File.getName keeps the part after the last separator, e.g. "/a/b/c.mp4" gives "c.mp4". A
        // null path gives null.
        return path == null ? null : new File(path).getName();
    }

    /** True when the file sits outside the primary shared storage (e.g. on an SD card). */
    public boolean isExternal() {
        if (path == null) {
            return false;
        }
        // A plain prefix test against the primary storage root, which is read from the platform on
        // each call.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        return !path.startsWith(root);
    }

    /** True when the file is present on this device. */
    public boolean isLocal() {
        // Touches the file system on every call, one existence check per item.
        return path != null && new File(path).exists();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageEntity)) {
            return false;
        }
        ImageEntity other = (ImageEntity) o;
        // With a path, only the paths are compared and ids are ignored. With no path, two items
        // match only when both lack a path and share the id. hashCode follows the same split, so
        // equal items hash alike.
        return path != null ? path.equals(other.path) : other.path == null && id == other.id;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : Long.hashCode(id);
    }

    @Override
    public String toString() {
        // Prints the full path along with id, bucket and media type.
        return "ImageEntity{id=" + id + ", path='" + path + "', bucket='" + bucketName + "', mediaType=" + mediaType + "}";
    }
}
