package app.res;

/**
 * Holds the dimension resource ids the code reads by name, taken from the generated R.
 */
public abstract class DimenIds {
    public static int bottomBarHeight = R.dimen.bottomBarHeight;
    public static int dialogMargin = R.dimen.dialogMargin;
    public static int dividerSize = R.dimen.dividerSize;
    public static int groupHeaderHeight = R.dimen.groupHeaderHeight;
    public static int search_bar_height = R.dimen.search_bar_height;
    public static int sectionHeaderHeight = R.dimen.sectionHeaderHeight;
    public static int sectionHeight = R.dimen.sectionHeight;
    public static int section_header_height = R.dimen.section_header_height;
}
