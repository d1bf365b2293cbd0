package app.menu;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

/**
 * The submenu popup opened from a submenu entry of a selection menu (the album tab, an album
 * group's page, the group list's overflow entry): the screen's numbered submenu entries
 * ({@link BaseActivity#getSelectedAlbums()}, usually {@link MenuItems}: choose a cover or reset
 * it).
 */
public class ItemMenu extends ListEvents {
    public ItemMenu(BaseActivity activity, ItemClickListener listener) {
        super(activity, listener);
    }

    @Override
    protected List getItems() {
        return activity.getSelectedAlbums();
    }
}
