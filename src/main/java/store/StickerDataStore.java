package store;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sticker.StickerTab;

/**
 * The per-tab sticker data that {@code app.material.config.StickerListProvider} reads. Nothing
 * reaches that provider (the README's parts left unjoined): the tabs are empty and nothing is
 * selected.
 */
public class StickerDataStore {

    public StickerDataStore(Context context) {
    }

    /** The item list of every tab. */
    public List loadGroups(Context context) {
        return new ArrayList();
    }

    public int getGroupItemCount(int tab) {
        return 0;
    }

    public StickerTab getSelectedTab() {
        return null;
    }

    public List getRecentItems() {
        return new ArrayList();
    }

    public List getTextItems() {
        return new ArrayList();
    }

    public List getPhotoItems() {
        return new ArrayList();
    }

    public List getMosaicItems() {
        return new ArrayList();
    }

    public List getCutoutItems() {
        return new ArrayList();
    }

    public List getBorderItems() {
        return new ArrayList();
    }

    public List getFrameItems() {
        return new ArrayList();
    }

    public List getEffectItems() {
        return new ArrayList();
    }

    public List getDecorateItems() {
        return new ArrayList();
    }

    public List getStickerItems() {
        return new ArrayList();
    }

    public List getOverlayItems() {
        return new ArrayList();
    }
}
