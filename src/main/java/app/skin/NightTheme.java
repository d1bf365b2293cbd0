package app.skin;

/**
 * Whether the current theme is the night theme. Implemented by theme.AppTheme.
 */
public interface NightTheme {
    boolean isNightMode();
}
