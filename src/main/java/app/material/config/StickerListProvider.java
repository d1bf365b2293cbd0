/*
 * Exposes sticker content as eleven tabs backed by a StickerDataStore, one list per tab from the
 * recent tab through to overlays. getItemsOfTab maps a tab index to a store list, and getAllItems
 * concatenates the same lists in the same order. getItemOffset sums tab sizes, so a tab index
 * becomes the start position of that tab in the concatenated list. getTabGroups describes the tabs
 * in that order too, so all four have to change together when a tab is added or moved. Every call
 * re-reads the store, so results follow its current contents.
 */
package app.material.config;

import app.res.ResourceIds;
import app.res.StringIds;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sticker.StickerTab;
import group.TabGroup;
import store.StickerDataStore;
import source.StickerListSource;

public class StickerListProvider implements StickerListSource {
    private Context context;
    /**
     * Created in the constructor and never replaced; every list getter forwards to it.
     */
    private StickerDataStore dataStore;

    /**
     * Builds its own StickerDataStore from the given context, so each provider works with a
     * separate store instance.
     */
    public StickerListProvider(Context context) { this.context = context; dataStore = new StickerDataStore(context); }

    @Override public List getStickerGroups() { return dataStore.loadGroups(context); }

    // Number of items in all tabs before the given one
    @Override public int getItemOffset(int idx) {
        // Example: with 3 recent and 5 text items, idx 2 gives 3 + 5 = 8, which is the position of
        // the first photo item in getAllItems. An idx of 0 or below gives 0. Each loop step asks
        // the store for a full list, so the cost grows with idx.
        int total = 0;
        for (int i = 0; i < idx; i++) {
            total += getItemsOfTab(i).size();
        }
        return total;
    }

    @Override public int getGroupItemCount(int groupId) { return dataStore.getGroupItemCount(groupId); }
    @Override public StickerTab getSelectedTab() { return dataStore.getSelectedTab(); }

    /**
     * The add order matches tab indexes 0 to 10 of getItemsOfTab, which the offsets from
     * getItemOffset depend on.
     */
    @Override public List getAllItems() {
        List result = new ArrayList();
        result.addAll(getRecentItems());
        result.addAll(getTextItems());
        result.addAll(getPhotoItems());
        result.addAll(getMosaicItems());
        result.addAll(getCutoutItems());
        result.addAll(getBorderItems());
        result.addAll(getFrameItems());
        result.addAll(getEffectItems());
        result.addAll(getDecorateItems());
        result.addAll(getStickerItems());
        result.addAll(getOverlayItems());
        return result;
    }

    // Positions inside the leading recent block always belong to the first tab
    @Override public int getTabGroupIndex(StickerTab tab, int idx) {
        // Outside the recent block, tabs 1 to 10 are scanned and the first whose list contains the
        // item wins, so idx only decides the recent case. An item found in no list falls back to
        // 0. Example: idx 5 with 3 recent items skips this check and returns the tab that holds
        // the item.
        if (idx < getRecentItems().size()) return 0;
        for (int i = 1; i < getTabGroups().size(); i++) {
            if (getItemsOfTab(i).contains(tab)) return i;
        }
        return 0;
    }

    /**
     * Eleven groups in the same order as getItemsOfTab. Each one takes a title string, a
     * one-letter string, an icon and an int value.
     */
    @Override public List getTabGroups() {
        List result = new ArrayList();
        result.add(new TabGroup(StringIds.recentTabTitle, "P", ResourceIds.recentTabIcon, -872378113));
        result.add(new TabGroup(StringIds.textTabTitle, "P", ResourceIds.textTabIcon, -868893241));
        result.add(new TabGroup(StringIds.photoTabTitle, "C", ResourceIds.photoTabIcon, -855664309));
        result.add(new TabGroup(StringIds.mosaicTabTitle, "N", ResourceIds.mosaicTabIcon, -866535904));
        result.add(new TabGroup(StringIds.cutoutTabTitle, "F", ResourceIds.cutoutTabIcon, -868893241));
        result.add(new TabGroup(StringIds.borderTabTitle, "M", ResourceIds.borderTabIcon, -855929241));
        result.add(new TabGroup(StringIds.frameTabTitle, "A", ResourceIds.frameTabIcon, -861687975));
        result.add(new TabGroup(StringIds.effectTabTitle, "S", ResourceIds.effectTabIcon, -860447423));
        result.add(new TabGroup(StringIds.decorateTabTitle, "D", ResourceIds.decorateTabIcon, -866662513));
        result.add(new TabGroup(StringIds.stickerTabTitle, "B", ResourceIds.stickerTabIcon, -867546550));
        result.add(new TabGroup(StringIds.overlayTabTitle, "D", ResourceIds.overlayTabIcon, -858419257));
        return result;
    }

    public List getFrameItems() { return dataStore.getFrameItems(); }
    public List getStickerItems() { return dataStore.getStickerItems(); }
    public List getPhotoItems() { return dataStore.getPhotoItems(); }
    public List getDecorateItems() { return dataStore.getDecorateItems(); }
    public List getOverlayItems() { return dataStore.getOverlayItems(); }

    /**
     * Indexes 0 to 9 each pick their own list. Index 10 and every other value, including
     * negatives, return the overlay list.
     */
    public List getItemsOfTab(int tab) {
        if (tab == 0) return getRecentItems();
        else if (tab == 1) return getTextItems();
        else if (tab == 2) return getPhotoItems();
        else if (tab == 3) return getMosaicItems();
        else if (tab == 4) return getCutoutItems();
        else if (tab == 5) return getBorderItems();
        else if (tab == 6) return getFrameItems();
        else if (tab == 7) return getEffectItems();
        else if (tab == 8) return getDecorateItems();
        else if (tab == 9) return getStickerItems();
        else return getOverlayItems();
    }

    public List getCutoutItems() { return dataStore.getCutoutItems(); }
    public List getBorderItems() { return dataStore.getBorderItems(); }
    public List getMosaicItems() { return dataStore.getMosaicItems(); }
    public List getTextItems() { return dataStore.getTextItems(); }
    public List getRecentItems() { return dataStore.getRecentItems(); }
    public List getEffectItems() { return dataStore.getEffectItems(); }
}
