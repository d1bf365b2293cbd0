package source;

import sticker.StickerTab;

/**
 * An entry of the editor's fixed catalogs: its type (the id the editor switches on), icon and
 * label. The label is also the title of the tab the entry opens.
 */
public class CatalogItem extends StickerTab {
    private final int type;

    public CatalogItem(int type, int iconId, int nameId) {
        super(iconId, nameId);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getIconId() {
        return getIconRes();
    }

    /** The label string resource. */
    public int getNameId() {
        return getTitle();
    }

    /** The tab title string resource (the label). */
    public int getTitleResId() {
        return getTitle();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CatalogItem)) {
            return false;
        }
        CatalogItem other = (CatalogItem) o;
        return type == other.type && getIconRes() == other.getIconRes() && getTitle() == other.getTitle();
    }

    @Override
    public int hashCode() {
        return (type * 31 + getIconRes()) * 31 + getTitle();
    }
}
