package solnoro.ui;

import android.graphics.Color;

import app.adapter.ColorWithNoneAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import res.R;

/**
 * Colour backgrounds of the square editor: "none" (white) and the editor's swatches, shared by
 * every photo.
 */
public class ColorPickerPanel implements View.OnClickListener {
    private final SolnoRoActivity activity;
    private final SolnoRoConfigure configure;
    private final SolnoRoBackgroundPanel backgroundPanel;
    private final View rootView;
    private final RecyclerView list;
    private final ColorWithNoneAdapter adapter;
    private Callback callback;

    public ColorPickerPanel(SolnoRoActivity activity, SolnoRoConfigure configure, SolnoRoBackgroundPanel backgroundPanel) {
        this.activity = activity;
        this.configure = configure;
        this.backgroundPanel = backgroundPanel;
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
                return configure.isColorBg() ? configure.getBgColor() : 0;
            }

            @Override
            public void onSelect(int position, int color) {
                configure.setColorBg(position == 0 ? Color.WHITE : color, false);
                activity.refreshView();
                backgroundPanel.setSelectedIndex(position == 0 ? -5 : -7);
                adapter.refresh();
            }

            @Override
            public boolean isNoneSelected() {
                return configure.isColorBg() && configure.getBgColor() == Color.WHITE;
            }
        });
        list.setAdapter(adapter);
    }

    public void open(Callback callback) {
        this.callback = callback;
        callback.showPanel(rootView);
    }

    public void close() {
        if (callback != null) {
            callback.hidePanel(rootView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picker_close) {
            close();
        }
    }
}
