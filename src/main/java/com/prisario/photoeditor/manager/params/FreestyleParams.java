package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Parameters of the freestyle screen; the extra key is {@link #TAG}.
 */
public class FreestyleParams extends BaseParams<FreestyleParams> {

    public static final String TAG = "FreestyleParams";

    public FreestyleParams() {
    }

    protected FreestyleParams(Parcel in) {
        super(in);
    }

    public static final Creator<FreestyleParams> CREATOR = new Creator<FreestyleParams>() {
        @Override
        public FreestyleParams createFromParcel(Parcel source) {
            return new FreestyleParams(source);
        }

        @Override
        public FreestyleParams[] newArray(int size) {
            return new FreestyleParams[size];
        }
    };
}
