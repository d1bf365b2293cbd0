package helper;

import android.app.Activity;
import android.view.WindowManager;

/** Sets the screen brightness for one activity's window, without touching the system setting. */
public final class BrightnessUtil {

    private BrightnessUtil() {
    }

    /**
     * {@code brightness} from 0 (darkest) to 1 (full); a negative value gives the window back the
     * user's system brightness.
     */
    public static void setBrightness(Activity activity, float brightness) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness < 0
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.min(1f, brightness);
        activity.getWindow().setAttributes(params);
    }
}
