package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of the photo picker: how many photos may be picked and a tag saying which editor
 * function opened it; the extra key is {@link #TAG}.
 */
public class PhotoSelectParams implements Parcelable {

    public static final String TAG = "PhotoSelectParams";

    private int maxPhotoCount = 1;
    private int openTag;

    public PhotoSelectParams() {
    }

    protected PhotoSelectParams(Parcel in) {
        maxPhotoCount = in.readInt();
        openTag = in.readInt();
    }

    public PhotoSelectParams setMaxPhotoCount(int maxPhotoCount) {
        this.maxPhotoCount = Math.max(1, maxPhotoCount);
        return this;
    }

    public int getMaxPhotoCount() {
        return maxPhotoCount;
    }

    public PhotoSelectParams setOpenTag(int openTag) {
        this.openTag = openTag;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxPhotoCount);
        dest.writeInt(openTag);
    }

    public static final Creator<PhotoSelectParams> CREATOR = new Creator<PhotoSelectParams>() {
        @Override
        public PhotoSelectParams createFromParcel(Parcel source) {
            return new PhotoSelectParams(source);
        }

        @Override
        public PhotoSelectParams[] newArray(int size) {
            return new PhotoSelectParams[size];
        }
    };
}
