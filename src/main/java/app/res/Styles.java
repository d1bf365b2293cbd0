package app.res;

/**
 * Holds the style resource ids the code reads by name, taken from the generated R.
 */
public abstract class Styles {
    public static int popupDark = R.style.popupDark;
    public static int popupLight = R.style.popupLight;
    public static int popupThemeDark = R.style.popupThemeDark;
    public static int popupThemeLight = R.style.popupThemeLight;
}
