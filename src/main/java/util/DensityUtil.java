package util;

import android.content.Context;
import android.util.TypedValue;

/** Converts density-independent and scaled pixel sizes to screen pixels for a context. */
public final class DensityUtil {

    private DensityUtil() {
    }

    /** {@code dp} density-independent pixels in screen pixels, rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        return Math.round(px);
    }

    /** Same as {@link #dpToPx(Context, float)}. */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Same as {@link #dpToPx(Context, float)}. */
    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Same as {@link #dpToPx(Context, float)}. */
    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** {@code sp} scaled pixels (which follow the user's font size) in screen pixels. */
    public static int sp2px(Context context, float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
        return Math.round(px);
    }
}
