package app.theme;

import app.res.R;

/**
 * Names of the theme modes, indexed by the stored mode: 0 follows the system, 1 light, 2 dark.
 */
public class ThemeModeNames {

    public static final int[] names = {
            R.string.theme_mode_system,
            R.string.theme_mode_light,
            R.string.theme_mode_dark
    };

    public static final int[] NAMES = names;

    private ThemeModeNames() {
    }
}
