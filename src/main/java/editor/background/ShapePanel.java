package editor.background;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;

import app.res.R;

/**
 * Colour backgrounds of the background tool (its -7 entry, "Colors"): "none" (white) and the
 * editor's swatches.
 */
public class ShapePanel extends EditorPickerPanel {
    public ShapePanel(PhotoEditorActivity activity, FitView fitView, BackgroundGroupPanel groupPanel) {
        super(activity, fitView, groupPanel, PICKER, activity.getString(R.string.background_colors));
        showColors(-7);
    }
}
