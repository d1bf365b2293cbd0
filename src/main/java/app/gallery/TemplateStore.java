package app.gallery;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sticker.StickerTab;

/**
 * The sticker lists that {@link TemplateRepository} passes its queries to. The application hands
 * that repository to the privacy module, whose options nothing reads, and no editor here shows
 * stickers: the lists are empty and nothing is selected.
 */
public class TemplateStore {

    public TemplateStore(Context context) {
    }

    public List getAllItems() {
        return new ArrayList();
    }

    public List getRecentItems() {
        return new ArrayList();
    }

    public List getFavoriteItems() {
        return new ArrayList();
    }

    public StickerTab getDefaultItem() {
        return null;
    }

    public int getItemCount(int tab) {
        return 0;
    }

    public int getItemType(int tab) {
        return 0;
    }

    public int indexOfItem(StickerTab item, int position) {
        return 0;
    }
}
