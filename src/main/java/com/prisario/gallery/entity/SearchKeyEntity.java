/*
 * Holds one search key as a TYPE_* constant paired with a keyword. The key travels through a
 * Parcel and compares by both values, so a repeated key is recognised as the same one.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One search keyword chip: its kind (typed text, a month, a place, or a media-type filter) and the
 * text it matches. Parcelable so the chosen keys survive a configuration change.
 */
public class SearchKeyEntity implements Parcelable {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_DATE = 1;
    public static final int TYPE_ADDRESS = 2;
    public static final int TYPE_PHOTO = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_GIF = 5;
    public static final int TYPE_LABEL = 6;

    /**
     * One of the TYPE_* constants; the constructor and setter accept any int without checking.
     */
    private int type;
    private String keyword;

    public SearchKeyEntity(int type, String keyword) {
        this.type = type;
        this.keyword = keyword;
    }

    /**
     * Reads type, then keyword, the order writeToParcel writes them; changing one side means
     * changing both.
     */
    protected SearchKeyEntity(Parcel in) {
        type = in.readInt();
        keyword = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(keyword);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchKeyEntity)) {
            return false;
        }
        SearchKeyEntity other = (SearchKeyEntity) o;
        // Needs the same type and an equal keyword, with two null keywords counted as equal. A
        // text key and a place key with the same keyword therefore stay distinct.
        return type == other.type && (keyword == null ? other.keyword == null : keyword.equals(other.keyword));
    }

    @Override
    public int hashCode() {
        // Mixes both fields as equals does; type 2 with a null keyword hashes to 62.
        return 31 * type + (keyword == null ? 0 : keyword.hashCode());
    }

    public static final Parcelable.Creator<SearchKeyEntity> CREATOR = new Parcelable.Creator<SearchKeyEntity>() {
        @Override
        public SearchKeyEntity createFromParcel(Parcel in) {
            return new SearchKeyEntity(in);
        }

        @Override
        public SearchKeyEntity[] newArray(int size) {
            return new SearchKeyEntity[size];
        }
    };
}
