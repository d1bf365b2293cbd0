package com.prisario.gallery.module.edit;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.db.MediaDbManager;
import event.DataChangeEvent;
import event.EditInsertEvent;
import event.EventBus;
import util.AppContext;
import util.AppStorage;

/**
 * Handed to the photo editor when a gallery photo is edited: when the editor has saved the edited
 * copy, the new file is added to the device's media index and to the app database, and the gallery
 * is told (the open preview shows the new item, lists reload). Going to the share screen after
 * saving is allowed at once. It keeps the path of the photo that was edited and travels in the
 * editor's parameters as a Parcelable.
 */
public class PhotoEditSaveDelegate implements IPhotoSaveListener, IGoShareDelegate {

    private final String sourcePath;

    public PhotoEditSaveDelegate(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    protected PhotoEditSaveDelegate(Parcel in) {
        this.sourcePath = in.readString();
    }

    public static final Parcelable.Creator<PhotoEditSaveDelegate> CREATOR = new Parcelable.Creator<PhotoEditSaveDelegate>() {
        @Override
        public PhotoEditSaveDelegate createFromParcel(Parcel source) {
            return new PhotoEditSaveDelegate(source);
        }

        @Override
        public PhotoEditSaveDelegate[] newArray(int size) {
            return new PhotoEditSaveDelegate[size];
        }
    };

    /** The path of the photo that was opened in the editor. */
    public String getSourcePath() {
        return sourcePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourcePath);
    }

    /** The editor saved these files (paths): index them and tell the gallery. */
    @Override
    public void onPhotosSaved(List list) {
        List<String> paths = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                if (item instanceof String) {
                    paths.add((String) item);
                } else if (item instanceof ImageEntity) {
                    paths.add(((ImageEntity) item).getPath());
                }
            }
        }
        Context context = AppContext.getInstance().getContext();
        if (context != null && !paths.isEmpty()) {
            MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
        }
        for (String path : paths) {
            // An item of its folder's album, so the album and the open preview show it at once.
            ImageEntity saved = ImageEntity.ofFile(new File(path), AppStorage.resolveType(path, true));
            MediaDbManager.getInstance().insertImage(saved);
            EventBus.getDefault().post(new EditInsertEvent(saved, true));
        }
        EventBus.getDefault().post(DataChangeEvent.create(5));
    }

    /** Opens the share screen right away. */
    @Override
    public void goShare(Activity activity, Runnable goShare) {
        if (goShare != null) {
            goShare.run();
        }
    }
}
