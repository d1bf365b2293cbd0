package config;

/**
 * The accent colours of the current theme. Implemented by theme.AppTheme.
 */
public interface ThemeConfig {
    int getAccentColor();

    int getHighlightColor();
}
