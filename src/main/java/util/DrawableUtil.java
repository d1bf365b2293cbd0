package util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

/** Builds rounded rectangle backgrounds for buttons and dialogs in code. */
public final class DrawableUtil {

    private DrawableUtil() {
    }

    /** A rounded rectangle filled with {@code color}. */
    public static GradientDrawable roundRect(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * A rounded rectangle filled with {@code fillColor} and outlined with a one-pixel-per-density
     * line in {@code strokeColor}.
     */
    public static GradientDrawable roundRectStroke(int fillColor, int strokeColor, float radius) {
        GradientDrawable drawable = roundRect(radius, fillColor);
        int width = Math.max(1, Math.round(android.content.res.Resources.getSystem().getDisplayMetrics().density));
        drawable.setStroke(width, strokeColor);
        return drawable;
    }

    /**
     * A rounded button background: {@code color} normally; while pressed the same shape with
     * {@code pressedOverlay} laid over it.
     */
    public static Drawable createRoundedBackground(int color, int pressedOverlay, float radius) {
        LayerDrawable pressed = new LayerDrawable(new Drawable[]{roundRect(radius, color), roundRect(radius, pressedOverlay)});
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, roundRect(radius, color));
        return states;
    }

    /** Same as {@link #createRoundedBackground(int, int, float)}. */
    public static Drawable createRoundDrawable(int color, int pressedOverlay, float radius) {
        return createRoundedBackground(color, pressedOverlay, radius);
    }
}
