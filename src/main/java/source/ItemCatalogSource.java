/*
 * Declares the editor's fixed catalogs as raw Lists, one getter per panel, with three boolean
 * flags mixed among them.
 */
package source;

import java.util.List;

/**
 * The editor's fixed catalogs of {@link CatalogItem}s, one list per panel, and the catalog
 * flags.
 */
public interface ItemCatalogSource {
    /**
     * Elements are CatalogItems, so callers must cast each one.
     */
    List getPortraitItems();

    List getTextItemsList();

    List getPhotoItemsList();

    List getFilterItems();

    List getBasicItems();

    List getColorItems();

    List getLegacyItems();

    boolean isSingleSelect();

    List getStickerItemsList();

    List getEmptyItems();

    List getFrameItemsList();

    boolean isMultiSelect();

    List getEffectItemsList();

    List getBorderItemsList();

    List getDefaultItems();

    List getMosaicItemsList();

    List getFallbackItems();

    List getSpecialItems();

    List getOverlayItemsList();

    boolean isAdvanced();

    List getDrawItems();

    List getBeautyItems();

    List getDefaultItemsAlt();
}
