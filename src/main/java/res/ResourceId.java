package res;

/**
 * Holds the view and menu item resource ids the code reads by name, taken from the generated R.
 */
public abstract class ResourceId {
    public static int ID_ADD = R.id.ID_ADD;
    public static int ID_ALBUM_RECYCLER = R.id.ID_ALBUM_RECYCLER;
    public static int ID_CONTENT_CONTAINER = R.id.ID_CONTENT_CONTAINER;
    public static int ID_EMPTY_TIP = R.id.ID_EMPTY_TIP;
    public static int ID_NORMAL_PAGE_REFRESH_LAYOUT = R.id.ID_NORMAL_PAGE_REFRESH_LAYOUT;
    public static int ID_OVER_FLOW = R.id.ID_OVER_FLOW;
    public static int ID_PRIVACY_CONTAINER = R.id.ID_PRIVACY_CONTAINER;
    public static int ID_TAB = R.id.ID_TAB;
    public static int ID_TOOL_BAR_LAYOUT = R.id.ID_TOOL_BAR_LAYOUT;
    public static int ID_VIEW_FLIPPER3 = R.id.ID_VIEW_FLIPPER3;
    public static int ID_VIEW_PAGER = R.id.ID_VIEW_PAGER;
}
