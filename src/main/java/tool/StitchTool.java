package tool;

import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.view.stitch.StitchView;

import panel.PanelView;
import res.R;
import util.DensityUtil;

/**
 * Base of the stitch screen's tool panels, 72 dp high. By default a tool shows the list panel, a
 * row of views (container) that refresh rebuilds whenever the panel is shown.
 */
abstract class StitchTool extends PanelView {

    final StitchView stitchView;
    /** The list panel's row; null in a tool with another layout. */
    final LinearLayout container;

    StitchTool(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.stitchView = stitchView;
        this.container = view.findViewById(R.id.stitch_list_container);
    }

    /** Rebuilds the row; the default has none. */
    public void refresh() {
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
