package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;

/**
 * What the photo picker does with the photos the user picked: by default it hands them back to
 * the screen that opened the picker, the first one under {@link #KEY_SELECTED_PHOTO} and all of
 * them under {@link #KEY_SELECTED_PHOTOS}, and closes the picker.
 */
public class PhotoSelectCallback implements Parcelable {

    public static final String KEY_SELECTED_PHOTO = "key_selected_photo";
    public static final String KEY_SELECTED_PHOTOS = "key_selected_photos";

    public PhotoSelectCallback() {
    }

    protected PhotoSelectCallback(Parcel in) {
    }

    public void onPhotosSelected(Activity activity, ArrayList<ImageEntity> photos) {
        Intent data = new Intent();
        if (!photos.isEmpty()) {
            data.putExtra(KEY_SELECTED_PHOTO, photos.get(0));
        }
        data.putParcelableArrayListExtra(KEY_SELECTED_PHOTOS, photos);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PhotoSelectCallback> CREATOR = new Creator<PhotoSelectCallback>() {
        @Override
        public PhotoSelectCallback createFromParcel(Parcel source) {
            return new PhotoSelectCallback(source);
        }

        @Override
        public PhotoSelectCallback[] newArray(int size) {
            return new PhotoSelectCallback[size];
        }
    };
}
