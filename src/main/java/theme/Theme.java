package theme;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * A colour scheme of the program: light or dark, with the colours that screens, toolbars, dialogs
 * and system bars read from the current theme. The many colour names used by the screens map onto
 * a small palette: background, text, secondary text and accent.
 */
public abstract class Theme {

    /** Dialog style value of a light theme, as read by app.dialog.Themes. */
    public static final int DIALOG_STYLE_LIGHT = 0;
    /** Dialog style value of a dark theme. */
    public static final int DIALOG_STYLE_DARK = 1;

    private final boolean dark;
    private final int backgroundColor;
    private final int textColor;
    private final int titleColor;
    private final int secondaryColor;
    private final int accentColor;
    private final int barColor;

    protected Theme(boolean dark, int backgroundColor, int textColor, int titleColor,
                    int secondaryColor, int accentColor, int barColor) {
        this.dark = dark;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.titleColor = titleColor;
        this.secondaryColor = secondaryColor;
        this.accentColor = accentColor;
        this.barColor = barColor;
    }

    public boolean isDark() {
        return dark;
    }

    public boolean isDarkTheme() {
        return dark;
    }

    public boolean isNightMode() {
        return dark;
    }

    public boolean isLight() {
        return !dark;
    }

    /** 0 for a light theme, 1 for a dark one. */
    public int getDialogStyle() {
        return dark ? DIALOG_STYLE_DARK : DIALOG_STYLE_LIGHT;
    }

    /** Window and dialog background. */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** Body text. */
    public int getTextColor() {
        return textColor;
    }

    /** Titles, a little stronger than body text. */
    public int getTitleColor() {
        return titleColor;
    }

    /** Toolbar titles and icons. */
    public int getContentColor() {
        return textColor;
    }

    public int getIconColor() {
        return textColor;
    }

    public int getTintColor() {
        return textColor;
    }

    public int getPrimaryColor() {
        return textColor;
    }

    /** Unselected tabs and icons. */
    public int getNormalColor() {
        return secondaryColor;
    }

    /** Selected tabs and icons. */
    public int getSelectedColor() {
        return accentColor;
    }

    public int getSelectedTextColor() {
        return accentColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getThemeColor() {
        return accentColor;
    }

    public int getHighlightColor() {
        return accentColor;
    }

    public int getButtonColor() {
        return accentColor;
    }

    public int getLinkColor() {
        return accentColor;
    }

    /** The colour of the system bars. */
    public int getColor() {
        return barColor;
    }

    public int getStatusBarColor() {
        return barColor;
    }

    public int getNavigationBarColor() {
        return barColor;
    }

    /** True when the navigation bar is light and needs dark buttons. */
    public boolean isNavigationBarLight() {
        return !dark;
    }

    /** A panel background: the background colour with 8 dp rounded corners. */
    public Drawable getBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(8 * Resources.getSystem().getDisplayMetrics().density);
        return drawable;
    }
}
