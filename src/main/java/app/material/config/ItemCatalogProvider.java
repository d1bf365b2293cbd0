/*
 * Supplies fixed menus of CatalogItem entries, each built from an integer id, an icon from
 * ResourceIds and a label from StringIds. Every list getter builds a new ArrayList on each call,
 * so a caller can change its copy without affecting later results. Entries keep insertion order,
 * which is not id order: id 101 is slotted in among the small ids in many lists, and some lists
 * place ids out of sequence. Icons and labels are shared across lists, and label-only entries pass
 * 0 for the icon. Five getters delegate to getEmptyItems, and the three boolean flags are
 * constants.
 */
package app.material.config;

import app.res.ResourceIds;
import app.res.StringIds;

import java.util.ArrayList;
import java.util.List;

import source.CatalogItem;
import source.ItemCatalogSource;

/**
 * Raw List types are returned, so through this class the elements come back as Object and must be
 * cast to CatalogItem by the caller.
 */
public class ItemCatalogProvider implements ItemCatalogSource {
    /**
     * Id 101 comes first here, so position 0 holds id 101 and positions 1 to 3 hold ids 0 to 2; a
     * lookup by position and one by id are one slot apart for the small ids.
     */
    @Override public List getPortraitItems() {
        List result = new ArrayList();
        result.add(new CatalogItem(101, ResourceIds.portraitItem101Icon, StringIds.portraitItem101Label));
        result.add(new CatalogItem(0, ResourceIds.portraitItem0Icon, StringIds.portraitItem0Label));
        result.add(new CatalogItem(1, ResourceIds.portraitItem1Icon, StringIds.portraitItem1Label));
        result.add(new CatalogItem(2, ResourceIds.portraitItem2Icon, StringIds.portraitItem2Label));
        return result;
    }

    /**
     * Ids 0 to 3 equal their positions, so index and id give the same entry in this list.
     */
    @Override public List getTextItemsList() {
        List result = new ArrayList();
        result.add(new CatalogItem(0, ResourceIds.textItem0Icon, StringIds.textItem0Label));
        result.add(new CatalogItem(1, ResourceIds.textItem1Icon, StringIds.textItem1Label));
        result.add(new CatalogItem(2, ResourceIds.textItem2Icon, StringIds.textItem2Label));
        result.add(new CatalogItem(3, ResourceIds.textItem3Icon, StringIds.textItem3Label));
        return result;
    }

    /**
     * Combines the photo group's own first entry with text and portrait resources; ids run 0, 1,
     * 101, 2, so id 2 sits at position 3.
     */
    @Override public List getPhotoItemsList() {
        List result = new ArrayList();
        result.add(new CatalogItem(0, ResourceIds.photoItem0Icon, StringIds.photoItem0Label));
        result.add(new CatalogItem(1, ResourceIds.textItem1Icon, StringIds.textItem1Label));
        result.add(new CatalogItem(101, ResourceIds.portraitItem101Icon, StringIds.portraitItem101Label));
        result.add(new CatalogItem(2, ResourceIds.portraitItem2Icon, StringIds.portraitItem2Label));
        return result;
    }

    /**
     * Eight entries; id 101 leads and ids 0 to 6 follow at positions 1 to 7, so each small id sits
     * one slot after its value. Id 1 borrows the photo entry's icon and label.
     */
    @Override public List getFilterItems() {
        List result = new ArrayList();
        result.add(new CatalogItem(101, ResourceIds.portraitItem101Icon, StringIds.portraitItem101Label));
        result.add(new CatalogItem(0, ResourceIds.filterItem0Icon, StringIds.filterItem0Label));
        result.add(new CatalogItem(1, ResourceIds.photoItem0Icon, StringIds.photoItem0Label));
        result.add(new CatalogItem(2, ResourceIds.filterItem2Icon, StringIds.filterItem2Label));
        result.add(new CatalogItem(3, ResourceIds.filterItem3Icon, StringIds.filterItem3Label));
        result.add(new CatalogItem(4, ResourceIds.filterItem4Icon, StringIds.filterItem4Label));
        result.add(new CatalogItem(5, ResourceIds.filterItem5Icon, StringIds.filterItem5Label));
        result.add(new CatalogItem(6, ResourceIds.filterItem6Icon, StringIds.filterItem6Label));
        return result;
    }

    /**
     * Returns a new copy of the label-only list rather than a list of its own, so any edit to
     * getEmptyItems changes this result too.
     */
    @Override public List getBasicItems() { return getEmptyItems(); }

    /**
     * Three entries whose ids 0 to 2 equal their positions.
     */
    @Override public List getColorItems() {
        List result = new ArrayList();
        result.add(new CatalogItem(0, ResourceIds.colorItem0Icon, StringIds.colorItem0Label));
        result.add(new CatalogItem(1, ResourceIds.colorItem1Icon, StringIds.colorItem1Label));
        result.add(new CatalogItem(2, ResourceIds.colorItem2Icon, StringIds.colorItem2Label));
        return result;
    }

    @Override public List getLegacyItems() { return getEmptyItems(); }
    /**
     * Constant true. It does not depend on isMultiSelect, which also returns true.
     */
    @Override public boolean isSingleSelect() { return true; }

    /**
     * Thirteen entries with ids 0 to 11, plus 101 at position 2. From position 3 on, each id is
     * one less than its position, e.g. id 11 is at position 12. Six entries reuse portrait or
     * filter resources instead of sticker ones.
     */
    @Override public List getStickerItemsList() {
        List result = new ArrayList();
        result.add(new CatalogItem(0, ResourceIds.portraitItem1Icon, StringIds.portraitItem1Label));
        result.add(new CatalogItem(1, ResourceIds.filterItem2Icon, StringIds.filterItem2Label));
        result.add(new CatalogItem(101, ResourceIds.portraitItem101Icon, StringIds.portraitItem101Label));
        result.add(new CatalogItem(2, ResourceIds.stickerItem2Icon, StringIds.stickerItem2Label));
        result.add(new CatalogItem(3, ResourceIds.stickerItem3Icon, StringIds.stickerItem3Label));
        result.add(new CatalogItem(4, ResourceIds.portraitItem0Icon, StringIds.portraitItem0Label));
        result.add(new CatalogItem(5, ResourceIds.stickerItem5Icon, StringIds.stickerItem5Label));
        result.add(new CatalogItem(6, ResourceIds.filterItem0Icon, StringIds.filterItem0Label));
        result.add(new CatalogItem(7, ResourceIds.stickerItem7Icon, StringIds.stickerItem7Label));
        result.add(new CatalogItem(8, ResourceIds.stickerItem8Icon, StringIds.stickerItem8Label));
        result.add(new CatalogItem(9, ResourceIds.stickerItem9Icon, StringIds.stickerItem9Label));
        result.add(new CatalogItem(10, ResourceIds.stickerItem10Icon, StringIds.stickerItem10Label));
        result.add(new CatalogItem(11, ResourceIds.portraitItem2Icon, StringIds.portraitItem2Label));
        return result;
    }

    // Items without icons, shown by label only
    @Override public List getEmptyItems() {
        // Each call builds three fresh entries. Five other getters return this method's result, so
        // an edit here changes all six lists at once. The entry with id 1 carries the label that
        // other lists pair with id 101.
        List result = new ArrayList();
        result.add(new CatalogItem(0, 0, StringIds.emptyItem0Label));
        result.add(new CatalogItem(1, 0, StringIds.portraitItem101Label));
        result.add(new CatalogItem(2, 0, StringIds.emptyItem2Label));
        return result;
    }

    /**
     * Ids run 0, 1, 101, then 2 to 6. Id 1 pairs the frame group's second icon with the text
     * group's first label, and the remaining entries reuse sticker and portrait resources.
     */
    @Override public List getFrameItemsList() {
        List result = new ArrayList();
        result.add(new CatalogItem(0, ResourceIds.frameItem0Icon, StringIds.frameItem0Label));
        result.add(new CatalogItem(1, ResourceIds.frameItem1Icon, StringIds.textItem0Label));
        result.add(new CatalogItem(101, ResourceIds.portraitItem101Icon, StringIds.portraitItem101Label));
        result.add(new CatalogItem(2, ResourceIds.stickerItem2Icon, StringIds.stickerItem2Label));
        result.add(new CatalogItem(3, ResourceIds.stickerItem3Icon, StringIds.stickerItem3Label));
        result.add(new CatalogItem(4, ResourceIds.stickerItem5Icon, StringIds.stickerItem5Label));
        result.add(new CatalogItem(5, ResourceIds.portraitItem1Icon, StringIds.portraitItem1Label));
        result.add(new CatalogItem(6, ResourceIds.portraitItem2Icon, StringIds.portraitItem2Label));
        return result;
    }

    /**
     * Constant true, the same value isSingleSelect returns.
     */
    @Override public boolean isMultiSelect() { return true; }

    /**
     * Eleven entries whose ids are not sorted: 0, 1, 100, 101, 102, 3, 6, 2, 4, 5, 7. Position and
     * id therefore disagree from position 2 on, e.g. position 5 holds id 3 and position 7 holds id
     * 2, so finding an entry by id needs a search, not an index. Ids 100 and 102 reuse labels from
     * the label-only list.
     */
    @Override public List getEffectItemsList() {
        List result = new ArrayList();
        result.add(new CatalogItem(0, ResourceIds.effectItem0Icon, StringIds.effectItem0Label));
        result.add(new CatalogItem(1, ResourceIds.textItem1Icon, StringIds.textItem1Label));
        result.add(new CatalogItem(100, ResourceIds.effectItem100Icon, StringIds.emptyItem0Label));
        result.add(new CatalogItem(101, ResourceIds.portraitItem101Icon, StringIds.portraitItem101Label));
        result.add(new CatalogItem(102, ResourceIds.effectItem102Icon, StringIds.emptyItem2Label));
        result.add(new CatalogItem(3, ResourceIds.filterItem0Icon, StringIds.filterItem0Label));
        result.add(new CatalogItem(6, ResourceIds.filterItem2Icon, StringIds.filterItem2Label));
        result.add(new CatalogItem(2, ResourceIds.photoItem0Icon, StringIds.photoItem0Label));
        result.add(new CatalogItem(4, ResourceIds.filterItem3Icon, StringIds.filterItem3Label));
        result.add(new CatalogItem(5, ResourceIds.filterItem4Icon, StringIds.filterItem4Label));
        result.add(new CatalogItem(7, ResourceIds.filterItem5Icon, StringIds.filterItem5Label));
        return result;
    }

    /**
     * Two label-only entries with icon 0, like getEmptyItems; id 0 takes one of the sticker
     * group's labels.
     */
    @Override public List getBorderItemsList() {
        List result = new ArrayList();
        result.add(new CatalogItem(0, 0, StringIds.stickerItem9Label));
        result.add(new CatalogItem(1, 0, StringIds.borderItem1Label));
        return result;
    }

    /**
     * Delegates to getEmptyItems, so it returns a new copy of the three label-only entries on each
     * call.
     */
    @Override public List getDefaultItems() { return getEmptyItems(); }

    /**
     * Thirteen entries: ids 0, 1, 101, then 2 to 11 at positions 3 to 12, so from position 3 each
     * id is one less than its position. Ids 1 to 4 and 9 to 11 borrow photo, filter and portrait
     * resources.
     */
    @Override public List getMosaicItemsList() {
        List result = new ArrayList();
        result.add(new CatalogItem(0, ResourceIds.mosaicItem0Icon, StringIds.mosaicItem0Label));
        result.add(new CatalogItem(1, ResourceIds.photoItem0Icon, StringIds.photoItem0Label));
        result.add(new CatalogItem(101, ResourceIds.portraitItem101Icon, StringIds.portraitItem101Label));
        result.add(new CatalogItem(2, ResourceIds.filterItem0Icon, StringIds.filterItem0Label));
        result.add(new CatalogItem(3, ResourceIds.filterItem3Icon, StringIds.filterItem3Label));
        result.add(new CatalogItem(4, ResourceIds.filterItem4Icon, StringIds.filterItem4Label));
        result.add(new CatalogItem(5, ResourceIds.mosaicItem5Icon, StringIds.mosaicItem5Label));
        result.add(new CatalogItem(6, ResourceIds.mosaicItem6Icon, StringIds.mosaicItem6Label));
        result.add(new CatalogItem(7, ResourceIds.mosaicItem7Icon, StringIds.mosaicItem7Label));
        result.add(new CatalogItem(8, ResourceIds.mosaicItem8Icon, StringIds.mosaicItem8Label));
        result.add(new CatalogItem(9, ResourceIds.filterItem2Icon, StringIds.filterItem2Label));
        result.add(new CatalogItem(10, ResourceIds.filterItem5Icon, StringIds.filterItem5Label));
        result.add(new CatalogItem(11, ResourceIds.filterItem6Icon, StringIds.filterItem6Label));
        return result;
    }

    /**
     * Delegates to getEmptyItems in the same way as the other fallback-style getters.
     */
    @Override public List getFallbackItems() { return getEmptyItems(); }

    /**
     * Eleven entries with ids 0, 101, 2 to 8, then 1, then 9. Id 1 is placed at position 9, after
     * id 8, so neither ascending ids nor positions line up past position 1. Every resource here
     * comes from the photo, portrait, filter and mosaic groups.
     */
    @Override public List getSpecialItems() {
        List result = new ArrayList();
        result.add(new CatalogItem(0, ResourceIds.photoItem0Icon, StringIds.photoItem0Label));
        result.add(new CatalogItem(101, ResourceIds.portraitItem101Icon, StringIds.portraitItem101Label));
        result.add(new CatalogItem(2, ResourceIds.filterItem3Icon, StringIds.filterItem3Label));
        result.add(new CatalogItem(3, ResourceIds.filterItem4Icon, StringIds.filterItem4Label));
        result.add(new CatalogItem(4, ResourceIds.mosaicItem5Icon, StringIds.mosaicItem5Label));
        result.add(new CatalogItem(5, ResourceIds.mosaicItem6Icon, StringIds.mosaicItem6Label));
        result.add(new CatalogItem(6, ResourceIds.mosaicItem7Icon, StringIds.mosaicItem7Label));
        result.add(new CatalogItem(7, ResourceIds.mosaicItem8Icon, StringIds.mosaicItem8Label));
        result.add(new CatalogItem(8, ResourceIds.filterItem2Icon, StringIds.filterItem2Label));
        result.add(new CatalogItem(1, ResourceIds.filterItem0Icon, StringIds.filterItem0Label));
        result.add(new CatalogItem(9, ResourceIds.filterItem5Icon, StringIds.filterItem5Label));
        return result;
    }

    /**
     * Five entries with ids 0 to 4 matching their positions; ids 1 to 4 take the four text-group
     * resources in the same order.
     */
    @Override public List getOverlayItemsList() {
        List result = new ArrayList();
        result.add(new CatalogItem(0, ResourceIds.overlayItem0Icon, StringIds.overlayItem0Label));
        result.add(new CatalogItem(1, ResourceIds.textItem0Icon, StringIds.textItem0Label));
        result.add(new CatalogItem(2, ResourceIds.textItem1Icon, StringIds.textItem1Label));
        result.add(new CatalogItem(3, ResourceIds.textItem2Icon, StringIds.textItem2Label));
        result.add(new CatalogItem(4, ResourceIds.textItem3Icon, StringIds.textItem3Label));
        return result;
    }

    /**
     * Constant false.
     */
    @Override public boolean isAdvanced() { return false; }

    /**
     * Six entries: ids 0, 1, 101, 2, 3, 4. From position 3, each id is one less than its position.
     */
    @Override public List getDrawItems() {
        List result = new ArrayList();
        result.add(new CatalogItem(0, ResourceIds.drawItem0Icon, StringIds.drawItem0Label));
        result.add(new CatalogItem(1, ResourceIds.portraitItem2Icon, StringIds.portraitItem2Label));
        result.add(new CatalogItem(101, ResourceIds.portraitItem101Icon, StringIds.portraitItem101Label));
        result.add(new CatalogItem(2, ResourceIds.stickerItem2Icon, StringIds.stickerItem2Label));
        result.add(new CatalogItem(3, ResourceIds.stickerItem3Icon, StringIds.stickerItem3Label));
        result.add(new CatalogItem(4, ResourceIds.stickerItem5Icon, StringIds.stickerItem5Label));
        return result;
    }

    /**
     * Ten entries, with id 101 at position 5, between ids 4 and 5. Ids 0 to 4 match their
     * positions and ids 5 to 8 are one less. Ids 0 and 3 carry the same resources as the frame
     * list's ids 0 and 1.
     */
    @Override public List getBeautyItems() {
        List result = new ArrayList();
        result.add(new CatalogItem(0, ResourceIds.frameItem0Icon, StringIds.frameItem0Label));
        result.add(new CatalogItem(1, ResourceIds.overlayItem0Icon, StringIds.overlayItem0Label));
        result.add(new CatalogItem(2, ResourceIds.textItem1Icon, StringIds.textItem1Label));
        result.add(new CatalogItem(3, ResourceIds.frameItem1Icon, StringIds.textItem0Label));
        result.add(new CatalogItem(4, ResourceIds.stickerItem2Icon, StringIds.stickerItem2Label));
        result.add(new CatalogItem(101, ResourceIds.portraitItem101Icon, StringIds.portraitItem101Label));
        result.add(new CatalogItem(5, ResourceIds.stickerItem3Icon, StringIds.stickerItem3Label));
        result.add(new CatalogItem(6, ResourceIds.stickerItem5Icon, StringIds.stickerItem5Label));
        result.add(new CatalogItem(7, ResourceIds.portraitItem1Icon, StringIds.portraitItem1Label));
        result.add(new CatalogItem(8, ResourceIds.portraitItem2Icon, StringIds.portraitItem2Label));
        return result;
    }

    /**
     * Delegates to getEmptyItems as well, returning a fresh three-entry copy.
     */
    @Override public List getDefaultItemsAlt() { return getEmptyItems(); }
}
