package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Parameters of the stitch screen; the extra key is {@link #TAG}.
 */
public class StitchParams extends BaseParams<StitchParams> {

    public static final String TAG = "StitchParams";

    public StitchParams() {
    }

    protected StitchParams(Parcel in) {
        super(in);
    }

    public static final Creator<StitchParams> CREATOR = new Creator<StitchParams>() {
        @Override
        public StitchParams createFromParcel(Parcel source) {
            return new StitchParams(source);
        }

        @Override
        public StitchParams[] newArray(int size) {
            return new StitchParams[size];
        }
    };
}
