/*
 * Holds one group together with two saved list positions, each a position and a pixel offset, and
 * a flag that says a restore is still owed. Calling setPosition or setScrollPosition raises the
 * flag, while the offset setters leave it alone. Readers check hasPendingAction, apply the saved
 * values, then call clearPendingAction. The object survives process death through Parcelable, with
 * the constructor and writeToParcel sharing one field order.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One level of the group browser's back stack: the group being shown, plus the list position and
 * pixel offset saved when the user went deeper, so that coming back restores the scroll once.
 */
public class GroupDirectory implements Parcelable {

    private final GroupEntity groupEntity;
    private int position;
    private int offset;
    private int scrollPosition;
    private int scrollOffset;
    /** True while a saved position waits to be restored. */
    private boolean pendingAction;

    public GroupDirectory(GroupEntity groupEntity) {
        this.groupEntity = groupEntity;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field in
     * one without the other shifts every later value.
     */
    protected GroupDirectory(Parcel in) {
        groupEntity = in.readParcelable(GroupEntity.class.getClassLoader());
        position = in.readInt();
        offset = in.readInt();
        scrollPosition = in.readInt();
        scrollOffset = in.readInt();
        // Any nonzero byte reads as true, matching the 1/0 written below.
        pendingAction = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(groupEntity, flags);
        dest.writeInt(position);
        dest.writeInt(offset);
        dest.writeInt(scrollPosition);
        dest.writeInt(scrollOffset);
        dest.writeByte(pendingAction ? (byte) 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public GroupEntity getGroupEntity() {
        return groupEntity;
    }

    /** The group whose contents this level lists. */
    public GroupEntity getKey() {
        return groupEntity;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Raises the restore flag even when the value is unchanged, so setting the offset alone never
     * triggers a restore.
     */
    public void setPosition(int position) {
        this.position = position;
        this.pendingAction = true;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
        this.pendingAction = true;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public boolean hasPendingAction() {
        return pendingAction;
    }

    /**
     * Call after applying the saved scroll so that later layouts do not jump back to it again.
     */
    public void clearPendingAction() {
        pendingAction = false;
    }

    public static final Parcelable.Creator<GroupDirectory> CREATOR = new Parcelable.Creator<GroupDirectory>() {
        @Override
        public GroupDirectory createFromParcel(Parcel in) {
            return new GroupDirectory(in);
        }

        @Override
        public GroupDirectory[] newArray(int size) {
            return new GroupDirectory[size];
        }
    };
}
