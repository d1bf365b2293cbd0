package solnoro.ui;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import res.R;

/**
 * Texture backgrounds of the square editor: the built-in textures
 * ({@link app.category.RatioRepository#backgroundIds}), shared by every photo.
 */
public class BlurPickerPanel extends SquarePickerPanel {
    public BlurPickerPanel(SolnoRoActivity activity, SolnoRoConfigure configure, SolnoRoBackgroundPanel backgroundPanel) {
        super(activity, configure, backgroundPanel, PICKER, activity.getString(R.string.background_textures));
        showTextures(-9);
    }
}
