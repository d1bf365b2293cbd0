package solnoro.ui;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import res.R;

/**
 * Every downloaded background picture in one strip; one becomes the shared background of the
 * square editor, sharp.
 */
public class ImagePickerPanel extends SquarePickerPanel {
    public ImagePickerPanel(SolnoRoActivity activity, SolnoRoConfigure configure, SolnoRoBackgroundPanel backgroundPanel) {
        super(activity, configure, backgroundPanel, PICKER, activity.getString(R.string.background_pictures));
        showPictures(-8);
    }
}
