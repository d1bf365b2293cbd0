package core;

import android.graphics.drawable.GradientDrawable;

/** Converts a gradient angle in degrees into the direction a {@link GradientDrawable} takes. */
public final class GradientUtils {

    private GradientUtils() {
    }

    /**
     * The direction for {@code angle} degrees, counted as in gradient XML: 0 runs left to right,
     * 90 bottom to top, 180 right to left, 270 top to bottom. The angle is rounded to the nearest
     * multiple of 45, and any whole number of turns is ignored (-90 is 270).
     */
    public static GradientDrawable.Orientation toOrientation(int angle) {
        int a = ((Math.round(angle / 45f) * 45) % 360 + 360) % 360;
        switch (a) {
            case 45:
                return GradientDrawable.Orientation.BL_TR;
            case 90:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case 135:
                return GradientDrawable.Orientation.BR_TL;
            case 180:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case 225:
                return GradientDrawable.Orientation.TR_BL;
            case 270:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case 315:
                return GradientDrawable.Orientation.TL_BR;
            case 0:
            default:
                return GradientDrawable.Orientation.LEFT_RIGHT;
        }
    }
}
