package util;

import android.app.Activity;
import android.view.View;

/** Status bar styling for the standalone preview screens; the work is done by {@link StatusBarUtil}. */
public final class SystemBarUtil {

    private SystemBarUtil() {
    }

    /** See {@link StatusBarUtil#setStatusBarColor(Activity, boolean, int)}. */
    public static void setStatusBarColor(Activity activity, boolean light, int color) {
        StatusBarUtil.setStatusBarColor(activity, light, color);
    }

    /** Pads the top bar below the status bar; see {@link StatusBarUtil#applyTopPadding(View)}. */
    public static void fitStatusBarHeight(View view) {
        StatusBarUtil.applyTopPadding(view);
    }
}
