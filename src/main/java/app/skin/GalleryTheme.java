package app.skin;

/**
 * The colours of the gallery's tab strips and dialogs. Implemented by theme.AppTheme.
 */
public interface GalleryTheme {
    boolean isDarkTheme();

    int getTextColor();

    int getHighlightColor();
}
