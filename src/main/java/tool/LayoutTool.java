package tool;

import android.view.View;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.view.stitch.StitchView;

import res.R;

/**
 * Stitch tool that sets the colour of the border between and around the photos, from a row of
 * colour swatches.
 */
public class LayoutTool extends StitchTool {

    public LayoutTool(StitchActivity activity, StitchView stitchView) {
        super(activity, stitchView);
        view.findViewById(R.id.stitch_add_photo).setVisibility(View.GONE);
        refresh();
    }

    /** Rebuilds the swatches so the stitch's current colour is ringed. */
    public void refresh() {
        container.removeAllViews();
        for (final int color : StitchTools.BORDER_COLORS) {
            View swatch = StitchTools.colorSwatch(getContext(), color, color == stitchView.getBorderColor());
            swatch.setOnClickListener(v -> {
                stitchView.setBorderColor(color);
                refresh();
            });
            container.addView(swatch);
        }
    }
}
