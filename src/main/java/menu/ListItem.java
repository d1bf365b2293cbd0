package menu;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a popup menu or item list: an id (by default its title string resource), an
 * optional icon, a title given as a resource or as text, an enabled flag and whether it opens a
 * submenu. The many factory names are the forms the screens use; each builds the same kind of
 * entry.
 */
public class ListItem {
    private int id;
    private int iconRes;
    private int titleRes;
    private String title;
    private boolean enabled = true;
    private boolean subMenu;
    private Object data;

    public ListItem(int iconRes, int titleRes) {
        this.id = titleRes;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public ListItem(int titleRes) {
        this(0, titleRes);
    }

    /**
     * An entry whose id differs from its title, e.g. the numbered entries of a submenu.
     */
    public ListItem(int id, int iconRes, int titleRes) {
        this(iconRes, titleRes);
        this.id = id;
    }

    // ---- factories ----

    public static ListItem of(int titleRes) {
        return new ListItem(titleRes);
    }

    public static ListItem of(int iconRes, int titleRes) {
        return new ListItem(iconRes, titleRes);
    }

    public static ListItem create(int titleRes) {
        return new ListItem(titleRes);
    }

    public static ListItem create(int iconRes, int titleRes) {
        return new ListItem(iconRes, titleRes);
    }

    public static ListItem withIcon(int iconRes, int titleRes) {
        return new ListItem(iconRes, titleRes);
    }

    public static ListItem ofIcon(int iconRes, int titleRes) {
        return new ListItem(iconRes, titleRes);
    }

    public static ListItem createWithIcon(int iconRes, int titleRes) {
        return new ListItem(iconRes, titleRes);
    }

    public static ListItem createWithTitle(int iconRes, int titleRes) {
        return new ListItem(iconRes, titleRes);
    }

    public static ListItem ofMenu(int titleRes) {
        return new ListItem(titleRes);
    }

    /**
     * An entry that opens a submenu when chosen.
     */
    public static ListItem ofSubMenu(int titleRes) {
        ListItem item = new ListItem(titleRes);
        item.subMenu = true;
        return item;
    }

    public static ListItem createWithSubMenu(int titleRes) {
        return ofSubMenu(titleRes);
    }

    /**
     * A list of entries with the given ids and titles, in order.
     */
    public static List<ListItem> numbered(int... titleRes) {
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < titleRes.length; i++) {
            items.add(new ListItem(i, 0, titleRes[i]));
        }
        return items;
    }

    // ---- id ----

    /**
     * What the entry stands for; the title resource unless the entry was given its own id.
     */
    public int getId() {
        return id;
    }

    public int getItemId() {
        return id;
    }

    public int getTitleId() {
        return id;
    }

    public int getTextRes() {
        return id;
    }

    public int getNameId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    // ---- title and icon ----

    /**
     * The title string resource, 0 when the title is given as text.
     */
    public int getTitleRes() {
        return titleRes;
    }

    /**
     * The entry's id, under the name the album pages compare it with.
     */
    public int getTitle() {
        return id;
    }

    /**
     * The title given as text, or null when it comes from {@link #getTitleRes()}.
     */
    public String getText() {
        return title;
    }

    public ListItem setText(String title) {
        this.title = title;
        return this;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIconId() {
        return iconRes;
    }

    // ---- state ----

    public boolean isEnabled() {
        return enabled;
    }

    public ListItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Any object the screen attaches to the entry.
     */
    public Object getData() {
        return data;
    }

    public ListItem setData(Object data) {
        this.data = data;
        return this;
    }

    /**
     * A divider or section header rather than a choosable entry.
     */
    public boolean isHeader() {
        return false;
    }
}
