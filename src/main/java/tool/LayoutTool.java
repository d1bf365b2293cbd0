package tool;

import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.view.stitch.StitchView;

import panel.PanelView;
import res.R;
import util.DensityUtil;

/**
 * Stitch tool that sets the colour of the border between and around the photos, from a row of
 * colour swatches.
 */
public class LayoutTool extends PanelView {

    private final StitchView stitchView;
    private final LinearLayout container;

    public LayoutTool(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.stitchView = stitchView;
        this.container = view.findViewById(R.id.stitch_list_container);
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

    @Override
    public void onPanelReady() {
        refresh();
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(getContext(), 72);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_stitch_list_panel;
    }
}
