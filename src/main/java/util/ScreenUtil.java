package util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/** Screen size and orientation figures of the display a context belongs to, in pixels. */
public final class ScreenUtil {

    /** Smallest width, in dp, from which a device counts as a tablet. */
    private static final int TABLET_MIN_WIDTH_DP = 600;

    private ScreenUtil() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** Current width of the screen in pixels (it follows the orientation). */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** Current height of the screen in pixels (it follows the orientation). */
    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The longer of the two screen sides. */
    public static int getLongSide(Context context) {
        return Math.max(getScreenWidth(context), getScreenHeight(context));
    }

    /** The shorter of the two screen sides. */
    public static int getShortSide(Context context) {
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    /** True when the screen is wider than it is tall. */
    public static boolean isLandscape(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if (config.orientation != Configuration.ORIENTATION_UNDEFINED) {
            return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return getScreenWidth(context) > getScreenHeight(context);
    }

    /** True on devices whose smallest screen width is at least 600 dp. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    /** True for large and extra-large screen size classes (and tablets). */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE || isTablet(context);
    }
}
