/*
 * Collage parameters add no fields of their own, so the parcel holds only the base settings.
 * CREATOR rebuilds them through the protected Parcel constructor, which leaves all the reading to
 * BaseParams.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Parameters of the collage screen; the extra key is {@link #TAG}.
 */
public class CollageParams extends BaseParams<CollageParams> {

    public static final String TAG = "CollageParams";

    public CollageParams() {
    }

    protected CollageParams(Parcel in) {
        super(in);
    }

    public static final Creator<CollageParams> CREATOR = new Creator<CollageParams>() {
        @Override
        public CollageParams createFromParcel(Parcel source) {
            return new CollageParams(source);
        }

        @Override
        public CollageParams[] newArray(int size) {
            return new CollageParams[size];
        }
    };
}
