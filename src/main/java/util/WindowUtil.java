package util;

import android.app.Activity;
import android.view.View;

/**
 * Window set-up for full-screen dialogs and screens (transparent bars, bar colors, top inset);
 * the work is done by {@link StatusBarUtil}.
 */
public final class WindowUtil {

    private WindowUtil() {
    }

    /** Transparent status bar with the content laid out behind it. */
    public static void initWindow(Activity activity) {
        StatusBarUtil.setTransparentStatusBar(activity);
    }

    /** See {@link StatusBarUtil#setWindowBars(Activity, boolean, int, boolean, int)}. */
    public static void setWindowBars(Activity activity, boolean statusLight, int statusColor,
                                     boolean navigationLight, int navigationColor) {
        StatusBarUtil.setWindowBars(activity, statusLight, statusColor, navigationLight, navigationColor);
    }

    /** See {@link StatusBarUtil#setNavigationColor(Activity, int, boolean)}. */
    public static void setNavigationColor(Activity activity, int color, boolean light) {
        StatusBarUtil.setNavigationColor(activity, color, light);
    }

    /** Colors the status bar, with icons that stay readable on that color. */
    public static void setStatusBarColor(Activity activity, int color) {
        StatusBarUtil.setStatusBarColor(activity, color);
    }

    /** See {@link StatusBarUtil#setLightStatusBar(Activity, boolean)}. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        StatusBarUtil.setLightStatusBar(activity, light);
    }

    /** See {@link StatusBarUtil#applyTopPadding(View)}. */
    public static void applyTopPadding(View view) {
        StatusBarUtil.applyTopPadding(view);
    }

    /** Same as {@link #applyTopPadding(View)}. */
    public static void applyTopInset(View view) {
        StatusBarUtil.applyTopPadding(view);
    }
}
