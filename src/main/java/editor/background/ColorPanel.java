package editor.background;

import android.graphics.Color;

import app.adapter.ColorWithNoneAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;

import app.res.R;

/**
 * Colour backgrounds of the background tool: "none" (white) and the editor's swatches.
 */
public class ColorPanel implements View.OnClickListener {
    private final PhotoEditorActivity activity;
    private final FitView fitView;
    private final BackgroundGroupPanel groupPanel;
    private final View rootView;
    private final RecyclerView list;
    private final ColorWithNoneAdapter adapter;
    private PanelHost host;

    public ColorPanel(PhotoEditorActivity activity, FitView fitView, BackgroundGroupPanel groupPanel) {
        this.activity = activity;
        this.fitView = fitView;
        this.groupPanel = groupPanel;
        rootView = LayoutInflater.from(activity).inflate(R.layout.panel_picker, null);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ((TextView) rootView.findViewById(R.id.picker_title)).setText(R.string.background_colors);
        rootView.findViewById(R.id.picker_close).setOnClickListener(this);
        list = rootView.findViewById(R.id.picker_list);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new ColorWithNoneAdapter(activity, new ColorWithNoneAdapter.ColorWithNoneSelectListener() {
            @Override
            public int getSelectedPosition() {
                // The adapter compares this with each swatch's colour.
                return fitView.isColorBg() ? (Integer) fitView.getBgValue() : 0;
            }

            @Override
            public void onSelect(int position, int color) {
                fitView.setBgColor(position == 0 ? Color.WHITE : color, false);
                groupPanel.setSelectedIndex(position == 0 ? -5 : -9);
                adapter.refresh();
            }

            @Override
            public boolean isNoneSelected() {
                return fitView.isColorBg() && (Integer) fitView.getBgValue() == Color.WHITE;
            }
        });
        list.setAdapter(adapter);
    }

    public void show(PanelHost host) {
        this.host = host;
        host.showPanel(rootView);
    }

    public void hide() {
        if (host != null) {
            host.hidePanel(rootView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picker_close) {
            hide();
        }
    }
}
