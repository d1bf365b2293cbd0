package theme;

/**
 * Told by ThemeManager when the theme in use changes.
 */
public interface ThemeChangeListener {
    void onThemeChanged(Theme theme);
}
