package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The tree part of an album entry: whether the entry is a plain album or a group of albums
 * ({@link #groupType}), the group's own id and the id of the group that holds it (0 = top level).
 * A group also carries up to four albums whose covers stand for it in the album list.
 */
public class GroupParent implements Parcelable {

    public static final int TYPE_ALBUM = 0;
    public static final int TYPE_GROUP = 1;

    protected int parentId;
    protected int groupId;
    protected int groupType;
    /** Filled by AlbumLoader when groups are loaded; not carried in a Parcel. */
    private final List<GroupEntity> coverAlbumList = new ArrayList<>();

    /**
     * @param groupType {@link #TYPE_ALBUM} or {@link #TYPE_GROUP}
     */
    public GroupParent(int groupType) {
        this.groupType = groupType;
    }

    protected GroupParent(Parcel in) {
        parentId = in.readInt();
        groupId = in.readInt();
        groupType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(parentId);
        dest.writeInt(groupId);
        dest.writeInt(groupType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public boolean isAlbum() {
        return groupType == TYPE_ALBUM;
    }

    public boolean isGroup() {
        return groupType == TYPE_GROUP;
    }

    /** The albums whose covers show on this group's tile (a live, mutable list). */
    public List<GroupEntity> getCoverAlbumList() {
        return coverAlbumList;
    }

    /**
     * Two groups are equal when they have the same non-zero group id; albums without a path are
     * equal only to themselves.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GroupParent other = (GroupParent) o;
        return groupType == TYPE_GROUP && other.groupType == TYPE_GROUP && groupId != 0 && groupId == other.groupId;
    }

    @Override
    public int hashCode() {
        return groupId;
    }

    public static final Parcelable.Creator<GroupParent> CREATOR = new Parcelable.Creator<GroupParent>() {
        @Override
        public GroupParent createFromParcel(Parcel in) {
            return new GroupParent(in);
        }

        @Override
        public GroupParent[] newArray(int size) {
            return new GroupParent[size];
        }
    };
}
