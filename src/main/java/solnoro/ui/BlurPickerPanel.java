package solnoro.ui;

import android.graphics.Bitmap;

import app.adapter.ResourcePickAdapter;
import app.category.RatioRepository;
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
 * Texture backgrounds of the square editor: the built-in textures
 * ({@link app.category.RatioRepository#backgroundIds}), shared by every photo.
 */
public class BlurPickerPanel implements View.OnClickListener {
    private final SolnoRoActivity activity;
    private final SolnoRoConfigure configure;
    private final SolnoRoBackgroundPanel backgroundPanel;
    private final View rootView;
    private final RecyclerView list;
    private final ResourcePickAdapter adapter;
    private int selected = -1;
    private Callback callback;

    public BlurPickerPanel(SolnoRoActivity activity, SolnoRoConfigure configure, SolnoRoBackgroundPanel backgroundPanel) {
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
        ((TextView) rootView.findViewById(R.id.picker_title)).setText(R.string.background_textures);
        rootView.findViewById(R.id.picker_close).setOnClickListener(this);
        list = rootView.findViewById(R.id.picker_list);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new ResourcePickAdapter(activity, new ResourcePickAdapter.ResourceSelectListener() {
            @Override
            public int getSelectedPosition() {
                return selected;
            }

            @Override
            public void onSelect(int position, int resourceId) {
                Bitmap bitmap = RatioRepository.loadBackground(activity, resourceId);
                if (bitmap == null) {
                    return;
                }
                selected = position;
                configure.setBlurImagePath(null);
                configure.setBlurBg(bitmap);
                configure.setBlurProgress(0);
                activity.refreshView();
                backgroundPanel.setSelectedIndex(-9);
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
