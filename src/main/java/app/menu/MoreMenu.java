package app.menu;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

import menu.ItemProvider;

/**
 * The "more" popup of a screen or page: the entries of the given provider, or else the actions
 * the screen offers for its current selection ({@link BaseActivity#getMoreMenuItems()} when the
 * screen builds them itself, else {@link BaseActivity#getSelectedImages()}).
 */
public class MoreMenu extends ListEvents {
    private final ItemProvider provider;

    public MoreMenu(BaseActivity activity, ItemClickListener listener) {
        this(activity, null, listener);
    }

    public MoreMenu(BaseActivity activity, ItemProvider provider, ItemClickListener listener) {
        super(activity, listener);
        this.provider = provider;
    }

    @Override
    protected List getItems() {
        if (provider != null) {
            return provider.getItems();
        }
        List items = activity.getMoreMenuItems();
        return items != null ? items : activity.getSelectedImages();
    }
}
