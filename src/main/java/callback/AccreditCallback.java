package callback;

import android.view.View;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.entity.OperationParam;

/**
 * Draws the screen that asks for all-files access before a file operation (installed in the
 * operation manager, used by {@link ActivityAccredit}).
 */
public interface AccreditCallback {
    /**
     * Builds the screen's content; {@code primaryAction} opens the system setting,
     * {@code secondaryAction} refuses.
     */
    View createView(ActivityAccredit activity, Runnable primaryAction, Runnable secondaryAction);

    /**
     * Styles the window for the operation that asked (e.g. full screen).
     */
    void applyStyle(ActivityAccredit activity, OperationParam param);

    /**
     * Re-lays the content after a rotation; {@code widthPriority} is true in landscape.
     */
    void updateLayout(ActivityAccredit activity, boolean widthPriority);
}
