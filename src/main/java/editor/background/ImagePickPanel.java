package editor.background;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;

import app.res.R;

/**
 * Every downloaded background picture in one strip; one becomes the canvas's sharp background
 * picture.
 */
public class ImagePickPanel extends EditorPickerPanel {
    public ImagePickPanel(PhotoEditorActivity activity, FitView fitView, BackgroundGroupPanel groupPanel) {
        super(activity, fitView, groupPanel, PICKER, activity.getString(R.string.background_pictures));
        showPictures(-8);
    }
}
