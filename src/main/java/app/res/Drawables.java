/*
 * Copies drawable ids out of R into static fields once, at class initialisation. Since the fields
 * are neither final nor constants, code that branches on a drawable id has to compare with if
 * instead of case labels, and any assignment to a field changes what every caller reads
 * afterwards.
 */
package app.res;

/**
 * Holds the drawable resource ids the code reads by name, taken from the generated R.
 */
public abstract class Drawables {
    public static int defaultCover = R.drawable.defaultCover;
    public static int icAlbumOrder = R.drawable.icAlbumOrder;
    public static int icColumns = R.drawable.icColumns;
    public static int icMoreOptions = R.drawable.icMoreOptions;
    public static int icPreview = R.drawable.icPreview;
    public static int icSecurity = R.drawable.icSecurity;
    public static int icSelect = R.drawable.icSelect;
    public static int icSort = R.drawable.icSort;
    public static int icViewAs = R.drawable.icViewAs;
    /**
     * The three ic_album_ fields from here also appear in DrawableIds, copied from the same R
     * fields; changing one class's copy leaves the other unchanged.
     */
    public static int ic_album_collage = R.drawable.ic_album_collage;
    public static int ic_album_privacy = R.drawable.ic_album_privacy;
    public static int ic_album_recent = R.drawable.ic_album_recent;
    public static int ic_album_special = R.drawable.ic_album_special;
    public static int ic_columns = R.drawable.ic_columns;
    public static int ic_display_mode = R.drawable.ic_display_mode;
    public static int ic_final_entry = R.drawable.ic_final_entry;
    public static int ic_gallery_toolbar_back_x = R.drawable.ic_gallery_toolbar_back_x;
    public static int ic_grid_columns = R.drawable.ic_grid_columns;
    public static int ic_optional_entry = R.drawable.ic_optional_entry;
    public static int ic_popup_bottom = R.drawable.ic_popup_bottom;
    public static int ic_popup_middle_lower = R.drawable.ic_popup_middle_lower;
    public static int ic_popup_middle_upper = R.drawable.ic_popup_middle_upper;
    public static int ic_preview = R.drawable.ic_preview;
    public static int ic_private_album = R.drawable.ic_private_album;
    /**
     * Camel-case and snake-case names point at different R entries: icSelect and ic_select,
     * icPreview and ic_preview, icColumns and ic_columns are distinct drawables with distinct ids.
     */
    public static int ic_select = R.drawable.ic_select;
    public static int ic_slideshow = R.drawable.ic_slideshow;
    public static int ic_sort_by = R.drawable.ic_sort_by;
    public static int ic_timeline = R.drawable.ic_timeline;
    public static int ic_timeline_mode = R.drawable.ic_timeline_mode;
    public static int menuAddToAlbum = R.drawable.menuAddToAlbum;
    public static int menuCreateAlbum = R.drawable.menuCreateAlbum;
    public static int menuGrid = R.drawable.menuGrid;
    public static int menuOpen = R.drawable.menuOpen;
    public static int menuRename = R.drawable.menuRename;
    public static int menuSettings = R.drawable.menuSettings;
    public static int menuSlideshow = R.drawable.menuSlideshow;
    public static int menuSort = R.drawable.menuSort;
    public static int menuViewMode = R.drawable.menuViewMode;
    /**
     * Adding a drawable here needs a matching entry in R, or the class will not compile.
     */
    public static int navigationBack = R.drawable.navigationBack;
}
