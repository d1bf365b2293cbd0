package app.device;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the device that change the layout of the settings screen.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** A tablet: the smallest screen side is at least 600 dp. */
    public static boolean isTablet(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }
}
