package app.gallery;

/**
 * The routing both selection listeners share: the model's count and mode callbacks go to
 * onCountChanged and onSelectModeChanged, and the mode goes on to onModeChanged; each listener
 * interface carries the names on from there.
 */
public interface BaseSelectionListener extends SelectionModel.Callback {
    @Override
    default void selectionCountUpdated(int count) {
        onCountChanged(count);
    }

    @Override
    default void selectionModeUpdated(boolean selectMode) {
        onSelectModeChanged(selectMode);
    }

    void onCountChanged(int count);

    default void onSelectCountChanged(int count) {
    }

    default void onSelectModeChanged(boolean selectMode) {
        onModeChanged(selectMode);
    }

    void onModeChanged(boolean selectMode);
}
