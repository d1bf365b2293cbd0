package tool;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.stitch.StitchView;

import java.util.List;

import res.R;
import util.DensityUtil;

/**
 * Stitch tool that lists the photos of the stitch in order and adds more: the add button opens the
 * photo picker for one photo (request 49, which the stitch screen appends). Tapping a thumbnail
 * moves that photo one place towards the start.
 */
public class CollageTool extends StitchTool {

    /** The most photos a stitch holds. */
    public static final int MAX_PHOTOS = 9;

    private final StitchActivity activity;

    public CollageTool(StitchActivity activity, StitchView stitchView) {
        super(activity, stitchView);
        this.activity = activity;
        view.findViewById(R.id.stitch_add_photo).setOnClickListener(v -> {
            if (stitchView.getPhotos().size() < MAX_PHOTOS) {
                PhotoSelectActivity.start(activity, 49, new PhotoSelectCallback(),
                        new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(3));
            }
        });
        refresh();
    }

    /** Rebuilds the thumbnails from the stitch's current photos. */
    public void refresh() {
        container.removeAllViews();
        List<StitchPhoto> photos = stitchView.getPhotos();
        int size = DensityUtil.dp2px(activity, 56);
        int margin = DensityUtil.dp2px(activity, 4);
        for (int i = 0; i < photos.size(); i++) {
            final int index = i;
            ImageView thumb = new ImageView(activity);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setImageBitmap(photos.get(i).getBitmap());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            thumb.setLayoutParams(params);
            thumb.setOnClickListener(v -> {
                stitchView.movePhoto(index, Math.max(0, index - 1));
                refresh();
            });
            container.addView(thumb);
        }
    }
}
