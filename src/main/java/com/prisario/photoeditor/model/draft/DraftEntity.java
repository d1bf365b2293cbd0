/*
 * Holds one draft's record (a type code, a name, creation and update times, a path and a remark)
 * and carries it through an Android Parcel. writeToParcel and the Parcel constructor must handle
 * the six fields in the same order. copy() relies on that order, because it builds the new
 * instance by writing this one out and reading it back through ParcelCopyUtils. Two drafts compare
 * equal, and hash alike, whenever their paths match, whatever their other fields hold.
 */
package com.prisario.photoeditor.model.draft;

import android.os.Parcel;
import android.os.Parcelable;

import core.ParcelCopyUtils;

import java.util.Objects;

public class DraftEntity implements Parcelable {
    private int type;
    private String name;
    private long createTime;
    private long updateTime;
    private String path;

    /**
     * The copy is made by a Parcel round trip, so a field added later reaches the copy only if
     * writeToParcel writes it and the Parcel constructor reads it.
     */
    public DraftEntity copy() {
        return (DraftEntity) ParcelCopyUtils.deserialize(ParcelCopyUtils.serialize(this), DraftEntity.class);
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, string, long, long, string, string.
     * One out-of-place read would shift every later value.
     */
    protected DraftEntity(Parcel in) {
        type = in.readInt();
        name = in.readString();
        createTime = in.readLong();
        updateTime = in.readLong();
        path = in.readString();
        remark = in.readString();
    }

    /**
     * Android calls this to rebuild instances and arrays when unparcelling; each instance goes
     * through the protected Parcel constructor.
     */
    public static final Creator<DraftEntity> CREATOR = new Creator<DraftEntity>() {
        @Override
        public DraftEntity createFromParcel(Parcel in) {
            return new DraftEntity(in);
        }

        @Override
        public DraftEntity[] newArray(int size) {
            return new DraftEntity[size];
        }
    };

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private String remark;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public DraftEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Identity is the path alone. Drafts with the same path are equal even when name, times or
     * remark differ, and two null paths are also equal through Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DraftEntity that = (DraftEntity) o;
        return Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        // Hashes only path, which keeps it consistent with equals when drafts are used as set or
        // map keys.
        return Objects.hash(path);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeString(path);
        dest.writeString(remark);
    }

}
