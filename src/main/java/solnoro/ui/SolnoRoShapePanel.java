/*
 * Binds two border settings of the configure to controls: the width ratio to a seek bar and the
 * colour to a horizontal swatch list. Each user change is stored in the configure and followed by
 * refreshEditor, and setActive reloads both controls, so a page shown again reflects the current
 * border rather than its last state.
 */
package solnoro.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lfj.common.view.seekbar.CustomSeekBar;
import com.lfj.common.view.seekbar.SeekBar;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import app.adapter.ColorListAdapter;
import app.color.ColorRepository;
import content.TabContent;
import res.R;

/**
 * Shape page of the square editor's tab panel: the border drawn around each photo, its width
 * (0 none to 100) and its colour.
 */
public class SolnoRoShapePanel extends TabContent implements SeekBar.OnSeekBarChangeListener {
    private final SolnoRoActivity activity;
    private final SolnoRoConfigure configure;
    private final CustomSeekBar widthBar;
    private final ColorListAdapter adapter;
    private boolean active;

    public SolnoRoShapePanel(SolnoRoActivity activity, SolnoRoConfigure configure) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        widthBar = view.findViewById(R.id.solnoro_shape_width);
        // Loaded before the listener is attached, so the initial value is not written back.
        widthBar.setProgress(configure.getBorderWidthRatio());
        widthBar.setOnSeekBarChangeListener(this);
        RecyclerView list = view.findViewById(R.id.solnoro_shape_colors);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // Swatches come from the shared colour repository, the same source the style page uses.
        adapter = new ColorListAdapter(activity, ColorRepository.getInstance(activity).getColors(), new ColorListAdapter.ColorSelectListener() {
            @Override
            public int getSelectedPosition() {
                // Returns the stored border colour, not an index; as on the style page, the
                // adapter compares it with each swatch's colour.
                return configure.getBorderColor();
            }

            @Override
            public void onSelect(int position, int color) {
                // Store first, then redraw, then refresh the list so the mark moves to the tapped
                // swatch; the adapter field read here is already assigned because taps come after
                // the constructor ends.
                configure.setBorderColor(color);
                activity.refreshEditor();
                adapter.refresh();
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.panel_solnoro_shape;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            // Both controls are reloaded on activation because other code may change the border
            // while the page is hidden.
            widthBar.setProgress(configure.getBorderWidthRatio());
            adapter.refresh();
        }
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // The bar's progress is stored directly as the width ratio, with no scaling.
            configure.setBorderWidthRatio(progress);
            activity.refreshEditor();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        widthBar.setTracking(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        widthBar.setTracking(false);
    }
}
