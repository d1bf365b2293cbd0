package util;

import android.app.Activity;
import android.view.View;

/** Status bar styling for the preview screen; the work is done by {@link StatusBarUtil}. */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /** Dark status bar icons for a light theme, light icons otherwise. */
    public static void setStatusBarTheme(Activity activity, boolean light) {
        StatusBarUtil.setLightStatusBar(activity, light);
    }

    /** See {@link StatusBarUtil#setStatusBarColor(Activity, boolean, int)}. */
    public static void setStatusBarColor(Activity activity, boolean light, int color) {
        StatusBarUtil.setStatusBarColor(activity, light, color);
    }

    /** See {@link StatusBarUtil#applyTopPadding(View)}. */
    public static void applyStatusPadding(View view) {
        StatusBarUtil.applyTopPadding(view);
    }
}
