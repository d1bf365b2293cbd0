package app.gallery;

/** What both selection listeners share: where the model's count and mode callbacks go first. */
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
