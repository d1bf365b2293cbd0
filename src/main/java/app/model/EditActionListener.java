package app.model;

/**
 * Receives the choice made in the wallpaper dialog. The dialog's options, in order: both screens,
 * home screen only, lock screen only (the last two need API 24), and "set as" through the system
 * chooser. The dialog calls the numbered methods, which pass on to the named ones.
 */
public interface EditActionListener {
    default void onFirstOption() {
        onSetBoth();
    }

    default void onSecondOption() {
        onSetHome();
    }

    default void onThirdOption() {
        onSetLock();
    }

    default void onLastOption() {
        onSetAs();
    }

    default void onSetBoth() {
    }

    default void onSetHome() {
    }

    default void onSetLock() {
    }

    default void onSetAs() {
    }
}
