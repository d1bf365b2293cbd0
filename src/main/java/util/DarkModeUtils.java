package util;

import android.content.Context;
import android.content.res.Configuration;

import app.core.PreferenceStore;

/** Answers whether the app shows its dark colors and whether it runs on a tablet-sized screen. */
public final class DarkModeUtils {

    /** Theme mode values stored by the settings: follow the system, light, dark. */
    private static final int MODE_AUTO = 0;
    private static final int MODE_DARK = 2;

    private DarkModeUtils() {
    }

    /**
     * True when the theme setting is dark, or follows the system while the system is in night
     * mode.
     */
    public static boolean isDarkMode() {
        int mode = PreferenceStore.getInstance().getThemeMode();
        if (mode == MODE_DARK) {
            return true;
        }
        if (mode == MODE_AUTO) {
            Context context = AppContext.getInstance().getContext();
            return context != null && (context.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }
        return false;
    }

    /** True on screens at least 600 dp wide in their shorter direction. */
    public static boolean isPad() {
        Context context = AppContext.getInstance().getContext();
        return context != null && ScreenUtil.isTablet(context);
    }
}
