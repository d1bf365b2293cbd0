/*
 * Serves sticker tab lists and lookups for StickerListSource by passing each call to a
 * TemplateStore. The store is created from the stored context on first use and then reused.
 */
package app.gallery;

import android.content.Context;

import sticker.StickerTab;

import java.util.List;

import source.StickerListSource;

public class TemplateRepository implements StickerListSource {
    private final Context context;
    private TemplateStore store;

    public TemplateRepository(Context context) {
        this.context = context;
    }

    /**
     * No store is built until the first query, and every later call reuses the same instance.
     */
    private TemplateStore getStore() {
        if (store == null) {
            store = new TemplateStore(context);
        }
        return store;
    }

    @Override
    public List getAllItems() {
        return getStore().getAllItems();
    }

    @Override
    public List getRecentItems() {
        return getStore().getRecentItems();
    }

    @Override
    public List getFavoriteItems() {
        return getStore().getFavoriteItems();
    }

    @Override
    public StickerTab getDefaultItem() {
        return getStore().getDefaultItem();
    }

    @Override
    public int getItemCount(int type) {
        // Arguments pass through unchanged, so counts, types and indexes are exactly what the
        // store reports.
        return getStore().getItemCount(type);
    }

    @Override
    public int getItemType(int position) {
        return getStore().getItemType(position);
    }

    @Override
    public int indexOfItem(StickerTab item, int type) {
        return getStore().indexOfItem(item, type);
    }
}
