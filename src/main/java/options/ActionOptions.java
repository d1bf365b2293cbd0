package options;

import android.view.View;

import callback.OperationParam2;

/**
 * Operation options for an action started from the full-screen preview. The preview's top and
 * bottom overlay bars tell whether the screen is immersive at the moment a dialog opens (bars
 * hidden = immersive), so the dialogs of the action keep the system bars as the preview has them.
 * The flag is whether the operation may run in the background.
 */
public class ActionOptions extends OperationParam2 {

    private final View topOverlay;
    private final View bottomOverlay;
    /** While true the immersive state follows the overlay bars; otherwise the stored value counts. */
    private boolean enabled = true;

    public ActionOptions(boolean background) {
        this(null, null, background);
    }

    public ActionOptions(View topOverlay, View bottomOverlay, boolean background) {
        super(false, background);
        this.topOverlay = topOverlay;
        this.bottomOverlay = bottomOverlay;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isImmersive() {
        if (enabled && topOverlay != null) {
            return topOverlay.getVisibility() != View.VISIBLE
                    && (bottomOverlay == null || bottomOverlay.getVisibility() != View.VISIBLE);
        }
        return super.isImmersive();
    }
}
