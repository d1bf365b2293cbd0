package skin;

/**
 * The colours of icons and tabs in the current theme. Implemented by theme.AppTheme.
 */
public interface ColorTheme {
    boolean isDark();

    int getTintColor();

    int getNormalColor();

    int getSelectedColor();
}
