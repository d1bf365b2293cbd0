package sticker;

/**
 * An entry of the editor's sticker and option lists: an icon resource and a title string
 * resource. Catalog entries ({@link source.CatalogItem}) are sticker tabs with a type.
 */
public class StickerTab {
    private final int iconRes;
    private final int title;

    public StickerTab(int iconRes, int title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    /** The title string resource. */
    public int getTitle() {
        return title;
    }
}
