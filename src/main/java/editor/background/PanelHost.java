package editor.background;

import android.view.View;

/**
 * The editor screen part that shows the background tool's second-level panels (a group's
 * images, the blur level, the frame effect) over its tool strip: one panel at a time.
 */
public interface PanelHost {
    /** Shows {@code panel} in front, replacing the panel shown before. */
    void showPanel(View panel);

    /** Takes {@code panel} away; the tool strip shows again. */
    void hidePanel(View panel);
}
