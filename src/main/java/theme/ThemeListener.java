package theme;

/**
 * A page that follows theme changes; the same callback as ThemeChangeListener.
 */
public interface ThemeListener extends ThemeChangeListener {
}
