package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Parameters of the single-photo editor: the photo being edited plus the common save and share
 * settings; the extra key is {@link #TAG}.
 */
public class EditorParams extends BaseParams<EditorParams> {

    public static final String TAG = "EditorParams";

    private ImageEntity imageEntity;

    public EditorParams() {
    }

    protected EditorParams(Parcel in) {
        super(in);
        imageEntity = in.readParcelable(ImageEntity.class.getClassLoader());
    }

    public EditorParams setImageEntity(ImageEntity imageEntity) {
        this.imageEntity = imageEntity;
        return this;
    }

    public ImageEntity getImageEntity() {
        return imageEntity;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(imageEntity, flags);
    }

    public static final Creator<EditorParams> CREATOR = new Creator<EditorParams>() {
        @Override
        public EditorParams createFromParcel(Parcel source) {
            return new EditorParams(source);
        }

        @Override
        public EditorParams[] newArray(int size) {
            return new EditorParams[size];
        }
    };
}
