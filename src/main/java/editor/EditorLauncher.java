/*
 * Opens the editor screens that take several photos, each with its parameters object, and returns
 * the picked screen's result to the calling activity under the given request code. Three of the
 * launchers put the parameters into the intent under the TAG key of their own parameters class and
 * start the screen for a result, so that screen must read them back under that same key.
 */
package editor;

import android.app.Activity;
import android.content.Intent;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.SolnoRoParams;
import com.prisario.photoeditor.manager.params.StitchParams;

/**
 * Opens the multi-photo editors with their parameters; each returns to the caller under
 * {@code requestCode}.
 */
public final class EditorLauncher {

    /**
     * No instances; every launcher is static.
     */
    private EditorLauncher() {
    }

    public static void startCollage(Activity activity, int requestCode, CollageParams params) {
        Intent intent = new Intent(activity, CollageActivity.class);
        intent.putExtra(CollageParams.TAG, params);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFreestyle(Activity activity, int requestCode, FreestyleParams params) {
        Intent intent = new Intent(activity, FreestyleActivity.class);
        intent.putExtra(FreestyleParams.TAG, params);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startStitch(Activity activity, int requestCode, StitchParams params) {
        // Unlike the other launchers, this one leaves building the intent and starting the screen
        // to StitchActivity.start.
        StitchActivity.start(activity, requestCode, params);
    }

    public static void startSolnoRo(Activity activity, int requestCode, SolnoRoParams params) {
        Intent intent = new Intent(activity, SolnoRoActivity.class);
        intent.putExtra(SolnoRoParams.TAG, params);
        activity.startActivityForResult(intent, requestCode);
    }
}
