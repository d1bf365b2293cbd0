package palette;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.color.ColorEntry;

/**
 * The frame panel's second colour row: a spectrum that runs through the hues in even steps,
 * first at full strength and then in a lighter tint, followed by a grey ramp from white to black.
 */
public final class GradientProvider {
    private static final int HUE_STEPS = 18;
    private static final int GREY_STEPS = 6;
    private static volatile GradientProvider instance;

    private final List<ColorEntry> colors;

    private GradientProvider() {
        List<ColorEntry> list = new ArrayList<>();
        for (int i = 0; i < HUE_STEPS; i++) {
            list.add(new ColorEntry(Color.HSVToColor(new float[]{i * 360f / HUE_STEPS, 0.85f, 0.95f})));
        }
        for (int i = 0; i < HUE_STEPS; i++) {
            list.add(new ColorEntry(Color.HSVToColor(new float[]{i * 360f / HUE_STEPS, 0.35f, 1f})));
        }
        for (int i = 0; i < GREY_STEPS; i++) {
            int v = Math.round(255f * (GREY_STEPS - 1 - i) / (GREY_STEPS - 1));
            list.add(new ColorEntry(Color.rgb(v, v, v)));
        }
        colors = Collections.unmodifiableList(list);
    }

    public static GradientProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (GradientProvider.class) {
                if (instance == null) {
                    instance = new GradientProvider();
                }
            }
        }
        return instance;
    }

    public List<ColorEntry> getColors() {
        return colors;
    }
}
