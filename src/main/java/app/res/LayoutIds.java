/*
 * Copies layout ids out of R into static fields once, at class initialisation, giving inflation
 * code a single place to take them from. Each field is a mutable int, not a constant, so it cannot
 * be a switch case label, and a new value assigned at run time applies to every inflation that
 * reads the field afterwards. A name added here must exist as a layout in R, or the class will not
 * compile.
 */
package app.res;

/**
 * Holds the layout resource ids the code reads by name, taken from the generated R.
 */
public abstract class LayoutIds {
    public static int accreditLayout = R.layout.accreditLayout;
    public static int activityAddressAlbum = R.layout.activityAddressAlbum;
    public static int activityWelcome = R.layout.activityWelcome;
    /**
     * Names follow two styles, camel case and snake case, and each field reads the R entry of
     * exactly its own name; no field maps to a differently named layout.
     */
    public static int activity_main = R.layout.activity_main;
    public static int activity_set_password = R.layout.activity_set_password;
    public static int activity_set_security = R.layout.activity_set_security;
    public static int activity_set_wallpaper = R.layout.activity_set_wallpaper;
    public static int albumItem = R.layout.albumItem;
    public static int albumPickItem = R.layout.albumPickItem;
    public static int dialogAlbumSort = R.layout.dialogAlbumSort;
    public static int dialogGroupSort = R.layout.dialogGroupSort;
    public static int dialogItemList = R.layout.dialogItemList;
    public static int dialogPermission = R.layout.dialogPermission;
    /**
     * dialog_column_count and dialog_grid_span are two separate layouts with separate ids, not two
     * names for one.
     */
    public static int dialog_column_count = R.layout.dialog_column_count;
    public static int dialog_grid_span = R.layout.dialog_grid_span;
    public static int dialog_sort = R.layout.dialog_sort;
    public static int dialog_text_input = R.layout.dialog_text_input;
    public static int fragment_crop = R.layout.fragment_crop;
    public static int fragment_frame = R.layout.fragment_frame;
    public static int fragment_mosaic = R.layout.fragment_mosaic;
    public static int gallery_spinner = R.layout.gallery_spinner;
    public static int groupItem = R.layout.groupItem;
    /**
     * itemAlbum, item_album and albumItem are three distinct R entries; picking the wrong one
     * inflates a different layout without any compile error.
     */
    public static int itemAlbum = R.layout.itemAlbum;
    public static int itemBgGroup = R.layout.itemBgGroup;
    public static int itemColor = R.layout.itemColor;
    public static int itemGroupHeader = R.layout.itemGroupHeader;
    public static int itemGroupImage = R.layout.itemGroupImage;
    public static int itemImage = R.layout.itemImage;
    public static int itemImagePick = R.layout.itemImagePick;
    public static int itemListEntry = R.layout.itemListEntry;
    /**
     * itemPickAlbum and albumPickItem likewise are separate layouts.
     */
    public static int itemPickAlbum = R.layout.itemPickAlbum;
    public static int itemResourcePick = R.layout.itemResourcePick;
    public static int itemSectionHeader = R.layout.itemSectionHeader;
    public static int item_album = R.layout.item_album;
    public static int item_album_group = R.layout.item_album_group;
    public static int item_mosaic_tab = R.layout.item_mosaic_tab;
    public static int item_special_album = R.layout.item_special_album;
    public static int item_trash_album = R.layout.item_trash_album;
    public static int layoutActionChoice = R.layout.layoutActionChoice;
    public static int layoutAutoDismiss = R.layout.layoutAutoDismiss;
    public static int layoutBuilderDefault = R.layout.layoutBuilderDefault;
    public static int layoutConfirmAction = R.layout.layoutConfirmAction;
    public static int layoutCustom = R.layout.layoutCustom;
    public static int layoutSubtitleDownload = R.layout.layoutSubtitleDownload;
    public static int layoutSubtitleItem = R.layout.layoutSubtitleItem;
    public static int layoutSubtitleList = R.layout.layoutSubtitleList;
    public static int layoutSubtitleSearch = R.layout.layoutSubtitleSearch;
    public static int layoutThemeColor = R.layout.layoutThemeColor;
    public static int layoutThemeStyle = R.layout.layoutThemeStyle;
    public static int layoutToggle = R.layout.layoutToggle;
    public static int progressDialogLayout = R.layout.progressDialogLayout;
    public static int scopeAccreditLayout = R.layout.scopeAccreditLayout;
    /**
     * toggle_panel and layoutToggle are separate layouts as well; each id here is read once, when
     * the class is first used.
     */
    public static int toggle_panel = R.layout.toggle_panel;
}
