package editor.background;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;

import java.util.List;

import app.res.R;

/**
 * The detail panel of a downloaded background group: its title and a strip of its pictures
 * (local paths). Tapping one makes it the canvas's sharp background picture and marks the group
 * as selected in the group strip.
 */
public class FileOperationUtil extends EditorPickerPanel {
    public FileOperationUtil(PhotoEditorActivity activity, FitView fitView, BackgroundGroupPanel groupPanel,
                             int groupIndex, List items, String title) {
        super(activity, fitView, groupPanel,
                new int[] {R.layout.panel_background_group, R.id.group_title, R.id.group_close, R.id.group_images}, title);
        showGroup(items, groupIndex);
    }
}
