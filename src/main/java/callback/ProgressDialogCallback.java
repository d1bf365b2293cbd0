package callback;

import android.view.View;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

/**
 * Draws the progress screen of a running file operation (installed in the operation manager,
 * used by {@link DialogProgress}).
 */
public interface ProgressDialogCallback {
    /**
     * Builds the screen's content; {@code cancelAction} stops the operation,
     * {@code confirmAction} closes the finished screen.
     */
    View createView(DialogProgress activity, OperationParam param, Runnable cancelAction, Runnable confirmAction);

    /**
     * Styles the window for the operation (size, full screen).
     */
    void setupWindow(DialogProgress activity, OperationParam param);

    /**
     * Re-sizes the window after a rotation.
     */
    void updateWidth(DialogProgress activity, boolean landscape);

    /**
     * Shows the waiting spinner (the count is not known yet).
     */
    void showSpinner();

    /**
     * Shows the progress content.
     */
    void showContent();

    /**
     * {@code current} of {@code total} items are done; -1, -1 means the operation has finished.
     */
    void updateProgress(DialogProgress activity, int current, int total);
}
