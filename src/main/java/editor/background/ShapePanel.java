package editor.background;

import android.graphics.Bitmap;

import app.adapter.ResourcePickAdapter;
import app.category.RatioRepository;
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
 * Texture backgrounds of the background tool: the built-in textures
 * ({@link app.category.RatioRepository#backgroundIds}); one becomes the canvas's sharp background
 * picture.
 */
public class ShapePanel implements View.OnClickListener {
    private final PhotoEditorActivity activity;
    private final FitView fitView;
    private final BackgroundGroupPanel groupPanel;
    private final View rootView;
    private final RecyclerView list;
    private final ResourcePickAdapter adapter;
    private int selected = -1;
    private PanelHost host;

    public ShapePanel(PhotoEditorActivity activity, FitView fitView, BackgroundGroupPanel groupPanel) {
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
                fitView.setBgBitmap(bitmap);
                fitView.setBlurLevel(0);
                fitView.setBgPath(null);
                groupPanel.setSelectedIndex(-7);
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
