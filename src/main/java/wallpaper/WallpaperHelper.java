package wallpaper;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window setup of the full-screen image screens (preview, set wallpaper): content drawn behind
 * the system bars, a translucent navigation bar, immersive mode and a hidden navigation bar.
 * Each switch adds or removes only its own flags.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    private static void setUiFlags(Activity activity, int flags, boolean on) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int current = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? current | flags : current & ~flags);
    }

    /** Lays the content out behind the status and navigation bars (or back inside them). */
    public static void apply(Activity activity, boolean enabled) {
        setEdgeToEdge(activity, enabled);
    }

    public static void setEdgeToEdge(Activity activity, boolean enabled) {
        setUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, enabled);
    }

    /** A translucent navigation bar while the preview is shown. */
    public static void setTranslucent(Activity activity, boolean translucent) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            return;
        }
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /** Sticky immersive mode: bars hidden until swiped in, and hidden again after. */
    public static void setImmersive(Activity activity, boolean immersive) {
        setUiFlags(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN, immersive);
    }

    public static void setHideNavigation(Activity activity, boolean hide) {
        setUiFlags(activity, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, hide);
    }
}
