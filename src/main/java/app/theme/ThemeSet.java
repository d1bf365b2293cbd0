package app.theme;

import theme.AppTheme;

/**
 * The pair of themes the user picks from: light and dark.
 */
public interface ThemeSet {
    AppTheme getLightTheme();

    AppTheme getDarkTheme();
}
