package callback;

import android.view.View;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;

/**
 * Draws the screen that asks for access to a storage folder before a file operation (installed in
 * the operation manager, used by {@link ActivityScopeAccredit}).
 */
public interface ScopeAccreditCallback {
    /**
     * Builds the screen's content; {@code confirmAction} opens the folder picker,
     * {@code cancelAction} refuses.
     */
    View createView(ActivityScopeAccredit activity, Runnable confirmAction, Runnable cancelAction);

    void applyStyle(ActivityScopeAccredit activity, OperationParam param);

    /**
     * Re-lays the content after a rotation; {@code widthPriority} is true in landscape.
     */
    void updateLayout(ActivityScopeAccredit activity, boolean widthPriority);
}
