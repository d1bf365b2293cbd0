package app.menu;

import com.prisario.gallery.R;

import java.util.List;

import menu.ListItem;

/**
 * The set-cover submenu of an album's selection menu. Its entries carry the ids the screens test:
 * 0 picks a cover image, 1 resets the album to its default cover.
 */
public class MenuItems {
    public static final int ID_CHOOSE_COVER = 0;
    public static final int ID_DEFAULT_COVER = 1;

    private MenuItems() {
    }

    /**
     * The submenu of the album tab's selection menu.
     */
    public static List<ListItem> create() {
        return ListItem.numbered(R.string.cover_choose, R.string.cover_default);
    }

    /**
     * The same submenu as offered in an album group's selection menu.
     */
    public static List<ListItem> albumItems() {
        return create();
    }
}
