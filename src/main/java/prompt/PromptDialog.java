package prompt;

import android.app.Activity;

/**
 * The explanation shown before a permission is requested (or before the user is sent to the
 * system settings after refusing): the user agrees and the request goes on, or cancels.
 */
public final class PromptDialog {
    private PromptDialog() {
    }

    /**
     * A prepared explanation (the app's prompts are CustomDialog builders).
     */
    public interface PermissionRationale {
        /**
         * Shows the explanation over {@code activity}; {@code onContinue} runs when the user
         * agrees, {@code onCancel} when the prompt is closed otherwise. Either may be null.
         */
        void showRationale(Activity activity, Runnable onContinue, Runnable onCancel);
    }

    /**
     * Shows {@code rationale}, or runs {@code onContinue} at once when there is none.
     */
    public static void show(Activity activity, Object rationale, Runnable onContinue, Runnable onCancel) {
        if (rationale instanceof PermissionRationale) {
            ((PermissionRationale) rationale).showRationale(activity, onContinue, onCancel);
        } else if (onContinue != null) {
            onContinue.run();
        }
    }
}
