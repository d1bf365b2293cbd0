package boot;

import androidx.appcompat.app.AppCompatDelegate;

import app.core.PreferenceStore;

/**
 * Start-up work that must run before the theme is set up: tells AppCompat which night mode the
 * stored theme mode asks for (0 follows the system, 1 light, 2 dark), so that day/night
 * resources match the theme ThemeManager picks.
 */
public class BootTask {

    private BootTask() {
    }

    public static void run() {
        AppCompatDelegate.setDefaultNightMode(nightModeFor(PreferenceStore.getInstance().getThemeMode()));
    }

    /** The AppCompat night mode of a stored theme mode. */
    public static int nightModeFor(int themeMode) {
        if (themeMode == 2) {
            return AppCompatDelegate.MODE_NIGHT_YES;
        }
        if (themeMode == 1) {
            return AppCompatDelegate.MODE_NIGHT_NO;
        }
        return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    }
}
