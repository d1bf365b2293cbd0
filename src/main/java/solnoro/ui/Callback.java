package solnoro.ui;

import android.view.View;

/**
 * The square editor screen part that shows the background tool's second-level panels (blur,
 * group pictures, pickers) over its tool strip: one panel at a time.
 */
public interface Callback {
    /** Shows {@code panel} in front, replacing the panel shown before. */
    void showPanel(View panel);

    /** Takes {@code panel} away. */
    void hidePanel(View panel);
}
