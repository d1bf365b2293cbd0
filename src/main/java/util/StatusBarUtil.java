package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Status and navigation bar styling. Screens draw their content behind a transparent status bar
 * and pad their top bar by the status bar height ({@link #applyTopPadding(View)}); the bar icons
 * are switched between light and dark to stay readable on the bar color.
 */
public final class StatusBarUtil {

    /** Views already padded, so a second call does not pad them twice. */
    private static final Set<View> PADDED = Collections.newSetFromMap(new WeakHashMap<>());

    private StatusBarUtil() {
    }

    /** Makes the status bar transparent and lays the content out behind it. */
    public static void setTransparentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(flags);
    }

    /** Same as {@link #setTransparentStatusBar(Activity)}. */
    public static void setTransparent(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /** Same as {@link #setTransparentStatusBar(Activity)}. */
    public static void makeTransparent(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /** Same as {@link #setTransparentStatusBar(Activity)}. */
    public static void init(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /** Same as {@link #setTransparentStatusBar(Activity)}; every screen calls it on creation. */
    public static void initStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /** Same as {@link #setTransparentStatusBar(Activity)}. */
    public static void apply(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /**
     * Colors the status bar. {@code light} asks for dark icons (for a light bar color), false for
     * light icons.
     */
    public static void setStatusBarColor(Activity activity, boolean light, int color) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setStatusBarColor(color);
        setLightStatusBar(activity, light);
    }

    /** Colors the status bar and picks the icon color from the color's brightness. */
    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity, isLightColor(color), color);
    }

    /** Dark status bar icons when {@code light} is true, light ones otherwise. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Colors the navigation bar; {@code light} asks for dark navigation buttons. */
    public static void setNavigationColor(Activity activity, int color, boolean light) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setNavigationBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Sets both bars: status bar color and icon style, then navigation bar color and style. */
    public static void setWindowBars(Activity activity, boolean statusLight, int statusColor,
                                     boolean navigationLight, int navigationColor) {
        setStatusBarColor(activity, statusLight, statusColor);
        setNavigationColor(activity, navigationColor, navigationLight);
    }

    /** Height of the status bar in pixels, 0 when the system reports none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Moves {@code view}'s content below the status bar: adds the status bar height to its top
     * padding, and to its height when that height is fixed. Runs once per view.
     */
    public static void applyTopPadding(View view) {
        if (view == null || PADDED.contains(view)) {
            return;
        }
        int inset = getStatusBarHeight(view.getContext());
        if (inset <= 0) {
            return;
        }
        PADDED.add(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height >= 0) {
            params.height += inset;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + inset,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** True when {@code color} is bright enough to need dark text on it. */
    public static boolean isLightColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return Color.alpha(color) > 0 && luminance > 0.6;
    }
}
