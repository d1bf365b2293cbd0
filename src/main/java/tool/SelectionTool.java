package tool;

import android.view.View;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.stitch.StitchView;

import res.R;

/**
 * Stitch tool for the selected photo: replace it with another (photo picker, request 50), crop it
 * (from the original, starting from its last crop; request 65), paint mosaic on it (request 66),
 * move it one place towards the start or the end, or delete it (the last photo stays).
 */
public class SelectionTool extends StitchTool implements View.OnClickListener {

    private final StitchActivity activity;

    public SelectionTool(StitchActivity activity, StitchView stitchView) {
        super(activity, stitchView);
        this.activity = activity;
        view.findViewById(R.id.stitch_replace).setOnClickListener(this);
        view.findViewById(R.id.stitch_move_prev).setOnClickListener(this);
        view.findViewById(R.id.stitch_move_next).setOnClickListener(this);
        view.findViewById(R.id.stitch_delete).setOnClickListener(this);
        view.findViewById(R.id.stitch_crop).setOnClickListener(this);
        view.findViewById(R.id.stitch_mosaic).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.stitch_replace) {
            PhotoSelectActivity.start(activity, 50, new PhotoSelectCallback(),
                    new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(3));
        } else if (id == R.id.stitch_move_prev) {
            stitchView.moveCurrentPhoto(-1);
        } else if (id == R.id.stitch_move_next) {
            stitchView.moveCurrentPhoto(1);
        } else if (id == R.id.stitch_crop) {
            StitchPhoto photo = stitchView.getCurrentPhoto();
            if (photo != null) {
                PhotoEditorActivity.startTool(activity, 65, photo.getPhoto(), EditorParams.TOOL_CROP, photo.getCropConfig());
            }
        } else if (id == R.id.stitch_mosaic) {
            StitchPhoto photo = stitchView.getCurrentPhoto();
            if (photo != null) {
                // The mosaic is painted on what the photo shows now (a crop, or an earlier mosaic).
                boolean original = photo.getRealPath() == null || photo.getRealPath().equals(photo.getPhoto().getPath());
                ImageEntity source = original ? photo.getPhoto() : new ImageEntity(photo.getRealPath());
                PhotoEditorActivity.startTool(activity, 66, source, EditorParams.TOOL_MOSAIC, null);
            }
        } else if (id == R.id.stitch_delete) {
            if (stitchView.removeCurrentPhoto()) {
                activity.clearTool();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_stitch_selection_panel;
    }
}
