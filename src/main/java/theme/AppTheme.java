package theme;

import app.skin.GalleryTheme;
import app.skin.NightTheme;
import app.theme.ThemeSet;
import appearance.ExtendedTheme;
import config.ThemeConfig;
import skin.ColorTheme;
import style.ThemeStyle;

/**
 * The program's theme: a light day theme and a dark night theme. Each instance is one of the two
 * and also hands out its sibling, so the theme in use can switch to day or night. `new AppTheme()`
 * is the day theme.
 */
public class AppTheme extends Theme implements ThemeStyle, ColorTheme, GalleryTheme, NightTheme,
        ExtendedTheme, ThemeConfig, ThemeSet {

    private static final AppTheme DAY = new AppTheme(false);
    private static final AppTheme NIGHT = new AppTheme(true);

    public AppTheme() {
        this(false);
    }

    public AppTheme(boolean night) {
        super(night,
                night ? 0xFF1C1C1E : 0xFFFFFFFF,
                night ? 0xFFE8E8E8 : 0xFF222222,
                night ? 0xFFFFFFFF : 0xFF000000,
                night ? 0xFF9A9A9A : 0xFF8A8A8A,
                night ? 0xFF5B9BFF : 0xFF2F7CF6,
                night ? 0xFF121212 : 0xFFFFFFFF);
    }

    public AppTheme getDayTheme() {
        return DAY;
    }

    public AppTheme getNightTheme() {
        return NIGHT;
    }

    @Override
    public AppTheme getLightTheme() {
        return DAY;
    }

    @Override
    public AppTheme getDarkTheme() {
        return NIGHT;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppTheme && ((AppTheme) o).isDark() == isDark();
    }

    @Override
    public int hashCode() {
        return isDark() ? 1 : 0;
    }
}
