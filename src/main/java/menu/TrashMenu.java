package menu;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

import app.menu.ListEvents;

/**
 * The "more" popup of the trash preview: the screen's overflow entries
 * ({@link BaseActivity#getPendingItems()}, restore and delete for ever).
 */
public class TrashMenu extends ListEvents {
    public TrashMenu(BaseActivity activity, ItemClickListener listener) {
        super(activity, listener);
    }

    @Override
    protected List getItems() {
        return activity.getPendingItems();
    }
}
