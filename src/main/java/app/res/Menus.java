package app.res;

/**
 * Holds the menu resource ids the code reads by name, taken from the generated R.
 */
public abstract class Menus {
    public static int album_toolbar = R.menu.album_toolbar;
    public static int menuResId = R.menu.menuResId;
    public static int menu_search = R.menu.menu_search;
    public static int timeline_toolbar = R.menu.timeline_toolbar;
}
