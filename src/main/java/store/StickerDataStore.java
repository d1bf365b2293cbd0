package store;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.material.config.ItemCatalogProvider;
import sticker.StickerTab;

/**
 * The editor's sticker panel data, per tab (recent, text, photo, mosaic, cutout, border, frame,
 * effect, decorate, sticker, overlay): each tab's items come from the built-in catalogs; the
 * recent tab holds the items used in this run, newest first; the selected item is remembered.
 */
public class StickerDataStore {

    /** Tab numbers, in the order of the sticker panel's tabs. */
    public static final int TAB_RECENT = 0;
    public static final int TAB_TEXT = 1;
    public static final int TAB_PHOTO = 2;
    public static final int TAB_MOSAIC = 3;
    public static final int TAB_CUTOUT = 4;
    public static final int TAB_BORDER = 5;
    public static final int TAB_FRAME = 6;
    public static final int TAB_EFFECT = 7;
    public static final int TAB_DECORATE = 8;
    public static final int TAB_STICKER = 9;
    public static final int TAB_OVERLAY = 10;

    private final Context context;
    private final ItemCatalogProvider catalogs = new ItemCatalogProvider();
    private final List recentItems = new ArrayList();
    private StickerTab selectedTab;

    public StickerDataStore(Context context) {
        this.context = context;
    }

    /** The item list of every tab, in tab order. */
    public List loadGroups(Context context) {
        List groups = new ArrayList();
        for (int tab = TAB_RECENT; tab <= TAB_OVERLAY; tab++) {
            groups.add(getItemsOfTab(tab));
        }
        return groups;
    }

    /** Number of items in a tab. */
    public int getGroupItemCount(int tab) {
        return getItemsOfTab(tab).size();
    }

    public List getItemsOfTab(int tab) {
        switch (tab) {
            case TAB_RECENT:
                return getRecentItems();
            case TAB_TEXT:
                return getTextItems();
            case TAB_PHOTO:
                return getPhotoItems();
            case TAB_MOSAIC:
                return getMosaicItems();
            case TAB_CUTOUT:
                return getCutoutItems();
            case TAB_BORDER:
                return getBorderItems();
            case TAB_FRAME:
                return getFrameItems();
            case TAB_EFFECT:
                return getEffectItems();
            case TAB_DECORATE:
                return getDecorateItems();
            case TAB_STICKER:
                return getStickerItems();
            default:
                return getOverlayItems();
        }
    }

    public StickerTab getSelectedTab() {
        return selectedTab;
    }

    public synchronized List getRecentItems() {
        return new ArrayList(recentItems);
    }

    public List getTextItems() {
        return catalogs.getTextItemsList();
    }

    public List getPhotoItems() {
        return catalogs.getPhotoItemsList();
    }

    public List getMosaicItems() {
        return catalogs.getMosaicItemsList();
    }

    public List getCutoutItems() {
        return catalogs.getPortraitItems();
    }

    public List getBorderItems() {
        return catalogs.getBorderItemsList();
    }

    public List getFrameItems() {
        return catalogs.getFrameItemsList();
    }

    public List getEffectItems() {
        return catalogs.getEffectItemsList();
    }

    public List getDecorateItems() {
        return catalogs.getDrawItems();
    }

    public List getStickerItems() {
        return catalogs.getStickerItemsList();
    }

    public List getOverlayItems() {
        return catalogs.getOverlayItemsList();
    }
}
