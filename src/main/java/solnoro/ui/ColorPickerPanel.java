package solnoro.ui;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import res.R;

/**
 * Colour backgrounds of the square editor: "none" (white) and the editor's swatches, shared by
 * every photo.
 */
public class ColorPickerPanel extends SquarePickerPanel {
    public ColorPickerPanel(SolnoRoActivity activity, SolnoRoConfigure configure, SolnoRoBackgroundPanel backgroundPanel) {
        super(activity, configure, backgroundPanel, PICKER, activity.getString(R.string.background_colors));
        showColors(-7);
    }
}
