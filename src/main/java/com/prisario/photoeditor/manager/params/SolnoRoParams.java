package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Parameters of the multi-fit screen (each photo fitted on its own background); the extra key is {@link #TAG}.
 */
public class SolnoRoParams extends BaseParams<SolnoRoParams> {

    public static final String TAG = "SolnoRoParams";

    public SolnoRoParams() {
    }

    protected SolnoRoParams(Parcel in) {
        super(in);
    }

    public static final Creator<SolnoRoParams> CREATOR = new Creator<SolnoRoParams>() {
        @Override
        public SolnoRoParams createFromParcel(Parcel source) {
            return new SolnoRoParams(source);
        }

        @Override
        public SolnoRoParams[] newArray(int size) {
            return new SolnoRoParams[size];
        }
    };
}
