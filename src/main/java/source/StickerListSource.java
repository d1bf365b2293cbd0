package source;

import java.util.List;

import sticker.StickerTab;

/**
 * The editor's sticker lists: every item, the tabs, the items per tab, the selected item. Several
 * members have two names (the material library's and the gallery's); an implementation provides
 * one name of every pair and the other name answers the same.
 */
public interface StickerListSource {

    /** Every item, tab after tab. */
    List getAllItems();

    /** The items of every tab, one list per tab. */
    default List getStickerGroups() {
        return getFavoriteItems();
    }

    default List getFavoriteItems() {
        return getStickerGroups();
    }

    /** The tab descriptors ({@link group.TabGroup}), in tab order. */
    default List getTabGroups() {
        return getRecentItems();
    }

    default List getRecentItems() {
        return getTabGroups();
    }

    /** Same as {@link #getTabGroups()}. */
    default List getGroups() {
        return getTabGroups();
    }

    /** Number of items before the given tab. */
    default int getItemOffset(int tab) {
        return getItemType(tab);
    }

    default int getItemType(int position) {
        return getItemOffset(position);
    }

    /** Number of items in the given tab. */
    default int getGroupItemCount(int tab) {
        return getItemCount(tab);
    }

    default int getItemCount(int type) {
        return getGroupItemCount(type);
    }

    /** The selected item. */
    default StickerTab getSelectedTab() {
        return getDefaultItem();
    }

    default StickerTab getDefaultItem() {
        return getSelectedTab();
    }

    /** The tab that holds the item found at the given position. */
    default int getTabGroupIndex(StickerTab tab, int position) {
        return indexOfItem(tab, position);
    }

    default int indexOfItem(StickerTab item, int type) {
        return getTabGroupIndex(item, type);
    }
}
