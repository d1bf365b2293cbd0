package app.gallery;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * The select mode over a list of media (photos and videos) in a grid or a preview: which are
 * checked, and the listeners (pages and activities) told when the count or the mode changes.
 */
public class ImageSelection extends SelectionModel<ImageEntity> {

    /**
     * Hears of the selection. The callbacks go by several names in the listeners; each name
     * forwards to the next, so a listener overrides whichever it uses.
     */
    public interface SelectionListener extends BaseSelectionListener {
        @Override
        default void selectionModeUpdated(boolean selectMode) {
            onSelectModeChanged(selectMode);
            if (!selectMode) {
                onSelectionExit();
            }
        }

        @Override
        default void selectionRefreshed() {
            onSelectionChanged();
        }

        default void onCountChanged(int count) {
            onSelectionCountChanged(count);
        }

        default void onSelectionCountChanged(int count) {
            onSelectedCountChanged(count);
        }

        default void onSelectedCountChanged(int count) {
            onSelectionCountChange(count);
        }

        default void onSelectionCountChange(int count) {
            onSelectCountChanged(count);
        }

        default void onModeChanged(boolean selectMode) {
            onSelectModeChange(selectMode);
        }

        default void onSelectModeChange(boolean selectMode) {
            switchEditMode(selectMode);
        }

        default void switchEditMode(boolean selectMode) {
            showContentLayer(selectMode);
        }

        /** Shows or hides the select-mode bars. */
        default void showContentLayer(boolean shown) {
        }

        /** Select mode was left. */
        default void onSelectionExit() {
        }

        /** The checked set changed as a whole: redraw the checks. */
        default void onSelectionChanged() {
            onDataUpdated();
        }

        default void onDataUpdated() {
            onSelectionCleared();
        }

        default void onSelectionCleared() {
            onSelectionUpdated();
        }

        default void onSelectionUpdated() {
            onResetSelection();
        }

        default void onResetSelection() {
            refresh();
        }

        default void refresh() {
        }
    }


    public List<ImageEntity> getSelectedImages() {
        return getSelected();
    }

    public void setSelectedImages(List list) {
        setSelected(list);
    }

    /** Checks exactly the items to be shared. */
    public void setShareList(List list) {
        setSelected(list);
    }

    public void setImages(List list) {
        setItems(list);
    }

    public void updateImages(List list) {
        setItems(list);
    }

    public boolean isImageActive() {
        return isSelectMode();
    }

    public boolean isImageSelected(ImageEntity image) {
        return isSelected(image);
    }

    public void setImageSelected(ImageEntity image, boolean checked) {
        setSelected(image, checked);
    }

    /** True when something is checked and every checked item is a favourite. */
    public boolean isOptionEnabled() {
        List<ImageEntity> checked = getSelected();
        for (ImageEntity image : checked) {
            if (!image.isFavorite()) {
                return false;
            }
        }
        return !checked.isEmpty();
    }

    /** Recent's More list reads this to pick its favourite row: the same test as isOptionEnabled. */
    public boolean isEditable() {
        return isOptionEnabled();
    }

    /** True when a photo (not a video) is checked. */
    public boolean hasImage() {
        for (ImageEntity image : getSelected()) {
            if (!image.isVideo()) {
                return true;
            }
        }
        return false;
    }
}
