package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * Parameters of the share screen shown after a save; the extra key is {@link #TAG}.
 */
public class ShareParams extends BaseParams<ShareParams> {

    public static final String TAG = "ShareParams";

    public ShareParams() {
    }

    protected ShareParams(Parcel in) {
        super(in);
    }

    public static final Creator<ShareParams> CREATOR = new Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel source) {
            return new ShareParams(source);
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };
}
