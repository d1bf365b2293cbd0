package style;

/**
 * The colours a screen reads from the current theme for its tabs, buttons and system bars.
 * Implemented by theme.AppTheme.
 */
public interface ThemeStyle {
    boolean isDark();

    boolean isLight();

    int getColor();

    int getTextColor();

    int getSelectedTextColor();

    int getIconColor();

    int getNormalColor();

    int getSelectedColor();
}
