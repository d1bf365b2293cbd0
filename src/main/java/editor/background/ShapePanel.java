package editor.background;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;

import app.res.R;

/**
 * Texture backgrounds of the background tool: the built-in textures
 * ({@link app.category.RatioRepository#backgroundIds}); one becomes the canvas's sharp background
 * picture.
 */
public class ShapePanel extends EditorPickerPanel {
    public ShapePanel(PhotoEditorActivity activity, FitView fitView, BackgroundGroupPanel groupPanel) {
        super(activity, fitView, groupPanel, PICKER, activity.getString(R.string.background_textures));
        showTextures(-7);
    }
}
