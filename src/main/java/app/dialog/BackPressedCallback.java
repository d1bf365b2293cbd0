package app.dialog;

/**
 * Told when the user confirms leaving (discarding the current edit) in an exit prompt.
 */
public interface BackPressedCallback {
    void onConfirm();
}
