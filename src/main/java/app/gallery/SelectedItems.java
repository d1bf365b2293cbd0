package app.gallery;

import com.prisario.gallery.entity.GroupEntity;

/**
 * The select mode over a list of albums or groups: which are checked, and the listeners told when
 * the count or the mode changes.
 */
public class SelectedItems extends SelectionModel<GroupEntity> {

    /**
     * Hears of the selection. The callbacks go by several names in the listeners; each name
     * forwards to the next, so a listener overrides whichever it uses.
     */
    public interface SelectionListener extends BaseSelectionListener {
        @Override
        default void selectionRefreshed() {
        }

        default void onCountChanged(int count) {
            onSelectedCount(count);
        }

        default void onSelectedCount(int count) {
            onSelectionCountChanged(count);
        }

        default void onSelectionCountChanged(int count) {
            onSelectionChanged(count);
        }

        default void onSelectionChanged(int count) {
            onSelectCountChanged(count);
        }

        default void onModeChanged(boolean selectMode) {
            onSelectAllChanged(selectMode);
        }

        /** Select mode turned on or off (the name some pages give it). */
        default void onSelectAllChanged(boolean selectMode) {
            onDisplayModeChanged(selectMode);
        }

        default void onDisplayModeChanged(boolean selectMode) {
            setSelectMode(selectMode);
        }

        default void setSelectMode(boolean selectMode) {
        }
    }


    public boolean isAlbumSelected(GroupEntity group) {
        return isSelected(group);
    }

    public void setAlbumSelected(GroupEntity group, boolean checked) {
        setSelected(group, checked);
    }
}
