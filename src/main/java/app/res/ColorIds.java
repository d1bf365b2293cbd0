/*
 * Copies colour ids out of R into static fields once, when the class is first initialised, so
 * callers read them through these names instead of R. The fields are not final, so each is a plain
 * variable: it cannot serve as a switch case label, and a value assigned at run time is what every
 * later reader sees.
 */
package app.res;

/**
 * Holds the colour resource ids the code reads by name, taken from the generated R.
 */
public abstract class ColorIds {
    public static int accent = R.color.accent;
    public static int background_dark = R.color.background_dark;
    public static int background_light = R.color.background_light;
    public static int border_color = R.color.border_color;
    public static int buttonBackground = R.color.buttonBackground;
    public static int colorFill = R.color.colorFill;
    public static int colorSelected = R.color.colorSelected;
    public static int colorStroke = R.color.colorStroke;
    public static int dividerColor = R.color.dividerColor;
    public static int highlight = R.color.highlight;
    public static int highlightColorDark = R.color.highlightColorDark;
    public static int highlightColorLight = R.color.highlightColorLight;
    public static int highlightDark = R.color.highlightDark;
    public static int highlightLight = R.color.highlightLight;
    public static int iconColor = R.color.iconColor;
    public static int icon_normal = R.color.icon_normal;
    public static int indicatorColor = R.color.indicatorColor;
    /**
     * indicator_color and indicatorColor are separate R entries, so their ids differ.
     */
    public static int indicator_color = R.color.indicator_color;
    public static int progressColor = R.color.progressColor;
    public static int text_highlight_dark = R.color.text_highlight_dark;
    public static int text_highlight_light = R.color.text_highlight_light;
    public static int text_normal = R.color.text_normal;
}
