package app.util;

import android.content.res.ColorStateList;

/** Builds two-color state lists for icons and texts that change color when selected. */
public final class ColorUtil {

    private ColorUtil() {
    }

    /**
     * {@code selectedColor} while the view is selected, checked or pressed, {@code normalColor}
     * otherwise.
     */
    public static ColorStateList createColorStateList(int normalColor, int selectedColor) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] colors = new int[]{selectedColor, selectedColor, selectedColor, normalColor};
        return new ColorStateList(states, colors);
    }

    /** Same as {@link #createColorStateList(int, int)}. */
    public static ColorStateList createStateList(int normalColor, int selectedColor) {
        return createColorStateList(normalColor, selectedColor);
    }
}
