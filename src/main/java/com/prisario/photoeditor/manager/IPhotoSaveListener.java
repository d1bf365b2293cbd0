package com.prisario.photoeditor.manager;

import android.os.Parcelable;

import java.util.List;

/**
 * Told by the editor when it has written its result files. It travels inside the editor's
 * parameters, so it is Parcelable.
 */
public interface IPhotoSaveListener extends Parcelable {

    /** {@code list} holds the paths (Strings) of the files just saved. */
    void onPhotosSaved(List list);
}
