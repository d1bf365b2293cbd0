package solnoro.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import app.adapter.ColorListAdapter;
import app.color.ColorRepository;
import content.TabContent;
import res.R;

/**
 * Style page of the square editor's tab panel: the background colour swatches. A swatch makes
 * the background that plain colour for every photo.
 */
public class SolnoRoStylePanel extends TabContent {
    private final SolnoRoActivity activity;
    private final SolnoRoConfigure configure;
    private final ColorListAdapter adapter;
    private boolean active;

    public SolnoRoStylePanel(SolnoRoActivity activity, SolnoRoConfigure configure) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        RecyclerView list = view.findViewById(R.id.solnoro_style_colors);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new ColorListAdapter(activity, ColorRepository.getInstance(activity).getColors(), new ColorListAdapter.ColorSelectListener() {
            @Override
            public int getSelectedPosition() {
                // The adapter compares this with each swatch's colour.
                return configure.isColorBg() ? configure.getBgColor() : 0;
            }

            @Override
            public void onSelect(int position, int color) {
                configure.setColorBg(color, false);
                activity.refreshView();
                adapter.refresh();
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.panel_solnoro_style;
    }

    /** The page is the one shown; its swatches follow the current background. */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            adapter.refresh();
        }
    }

    public boolean isActive() {
        return active;
    }
}
