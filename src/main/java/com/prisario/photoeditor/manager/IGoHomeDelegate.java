package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcelable;

/**
 * What the share screen's "home" action does for the app that opened the editor. It travels in the
 * editor's and the share screen's parameters, so it is Parcelable.
 */
public interface IGoHomeDelegate extends Parcelable {

    void goHome(Activity activity);
}
