package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

/**
 * Decides when the editor may open its share screen after saving: it runs {@code goShare} when
 * (and if) the share screen should open.
 */
public interface IGoShareDelegate extends Parcelable {

    void goShare(Activity activity, Runnable goShare);
}
