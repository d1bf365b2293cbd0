package app.ui;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a short notice to the user over the given screen.
 */
public final class TipHelper {
    private TipHelper() {
    }

    /**
     * Shows {@code text} briefly; nothing when the screen is gone or the text is empty.
     */
    public static void show(Activity activity, String text) {
        if (activity == null || activity.isFinishing() || text == null || text.isEmpty()) {
            return;
        }
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
