package editor.background;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;

import app.res.R;

/**
 * Texture backgrounds of the background tool (its -9 entry, "Textures"): the built-in textures
 * ({@link app.category.RatioRepository#backgroundIds}); one becomes the canvas's sharp background
 * picture.
 */
public class ColorPanel extends EditorPickerPanel {
    public ColorPanel(PhotoEditorActivity activity, FitView fitView, BackgroundGroupPanel groupPanel) {
        super(activity, fitView, groupPanel, PICKER, activity.getString(R.string.background_textures));
        showTextures(-9);
    }
}
