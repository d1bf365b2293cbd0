package com.lfj.crop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved crop: the index of the chosen ratio in the crop screen's ratio list and the crop state
 * ({@link CropView.CropInfo}). Passed to the crop screen to reopen it as it was left, and kept
 * with a stitched photo.
 */
public class CropConfig implements Parcelable {
    private final int ratioIndex;
    private final CropView.CropInfo cropInfo;

    public CropConfig(int ratioIndex, CropView.CropInfo cropInfo) {
        this.ratioIndex = ratioIndex;
        this.cropInfo = cropInfo;
    }

    protected CropConfig(Parcel in) {
        ratioIndex = in.readInt();
        cropInfo = in.readInt() != 0 ? CropView.CropInfo.CREATOR.createFromParcel(in) : null;
    }

    /** Index of the ratio in the ratio list; 0 (the first ratio) when none was valid. */
    public int getRatioIndex() {
        return Math.max(ratioIndex, 0);
    }

    public CropView.CropInfo getCropInfo() {
        return cropInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ratioIndex);
        dest.writeInt(cropInfo != null ? 1 : 0);
        if (cropInfo != null) {
            cropInfo.writeToParcel(dest, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropConfig> CREATOR = new Creator<CropConfig>() {
        @Override
        public CropConfig createFromParcel(Parcel in) {
            return new CropConfig(in);
        }

        @Override
        public CropConfig[] newArray(int size) {
            return new CropConfig[size];
        }
    };
}
