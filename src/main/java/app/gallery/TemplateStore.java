package app.gallery;

import android.content.Context;

import java.util.List;

import app.material.config.StickerListProvider;
import sticker.StickerTab;

/**
 * The editor's sticker lists as the gallery names them, read from the built-in sticker catalogs
 * (StickerListProvider): every item, the items of each tab, the tab descriptors, the selected
 * item, the counts and offsets per tab.
 */
public class TemplateStore {

    private final StickerListProvider provider;

    public TemplateStore(Context context) {
        provider = new StickerListProvider(context);
    }

    /** Every item, tab after tab. */
    public List getAllItems() {
        return provider.getAllItems();
    }

    /** The tab descriptors, in tab order. */
    public List getRecentItems() {
        return provider.getTabGroups();
    }

    /** The items of every tab, one list per tab. */
    public List getFavoriteItems() {
        return provider.getStickerGroups();
    }

    /** The selected item. */
    public StickerTab getDefaultItem() {
        return provider.getSelectedTab();
    }

    /** Number of items in the given tab. */
    public int getItemCount(int tab) {
        return provider.getGroupItemCount(tab);
    }

    /** Number of items before the given tab. */
    public int getItemType(int tab) {
        return provider.getItemOffset(tab);
    }

    /** The tab that holds the item found at the given position of getAllItems. */
    public int indexOfItem(StickerTab item, int position) {
        return provider.getTabGroupIndex(item, position);
    }
}
