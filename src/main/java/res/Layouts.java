/*
 * Copies layout ids from the generated R.layout into public static fields named exactly as the
 * layout resources, so code that inflates them can refer to them through this class. Each value is
 * set when the class is first initialized; the fields are not final, so any code may change them
 * later.
 */
package res;

/**
 * Holds the layout resource ids the code reads by name, taken from the generated R.
 */
public abstract class Layouts {
    /**
     * Names keep the spelling of their layout resources, camelCase or snake_case. They are sorted
     * by character code, which puts activityLock before activity_move_to_album.
     */
    public static int activityGroupOperation = R.layout.activityGroupOperation;
    public static int activityLock = R.layout.activityLock;
    public static int activity_move_to_album = R.layout.activity_move_to_album;
    public static int activity_stitch = R.layout.activity_stitch;
    public static int activity_template_category = R.layout.activity_template_category;
    public static int album_bottom_bar = R.layout.album_bottom_bar;
    public static int album_list_page = R.layout.album_list_page;
    public static int bottomBar = R.layout.bottomBar;
    public static int bucket_page = R.layout.bucket_page;
    public static int dialog_move_to_album_item = R.layout.dialog_move_to_album_item;
    public static int font_tab_item = R.layout.font_tab_item;
    public static int fragment_shop_text = R.layout.fragment_shop_text;
    public static int groupListPage = R.layout.groupListPage;
    public static int groupOperationTitle = R.layout.groupOperationTitle;
    public static int image_list_page = R.layout.image_list_page;
    public static int item_album = R.layout.item_album;
    public static int item_album_group = R.layout.item_album_group;
    public static int item_create_album = R.layout.item_create_album;
    public static int item_special_album = R.layout.item_special_album;
    public static int item_template_category = R.layout.item_template_category;
    public static int item_trash = R.layout.item_trash;
    public static int layoutId = R.layout.layoutId;
    public static int layoutPreview = R.layout.layoutPreview;
    public static int layout_toolbar_search = R.layout.layout_toolbar_search;
    public static int privacyPage = R.layout.privacyPage;
    /**
     * selectHeader and select_header are two separate resources with separate ids, and picking the
     * wrong one still compiles.
     */
    public static int selectHeader = R.layout.selectHeader;
    public static int select_bottom_bar = R.layout.select_bottom_bar;
    public static int select_header = R.layout.select_header;
    public static int timeline_page = R.layout.timeline_page;
}
