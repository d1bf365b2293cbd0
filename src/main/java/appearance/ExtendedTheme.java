package appearance;

/**
 * The navigation bar colours of the current theme. Implemented by theme.AppTheme.
 */
public interface ExtendedTheme {
    int getNavigationBarColor();

    boolean isNavigationBarLight();
}
