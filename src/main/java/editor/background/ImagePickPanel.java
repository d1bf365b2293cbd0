package editor.background;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.List;

import app.adapter.ImagePickAdapter;
import helper.GroupDataHelper;
import image.ImageLoader;
import target.LoadTarget;
import com.bumptech.glide.request.transition.Transition;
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
 * Every downloaded background picture in one strip; one becomes the canvas's sharp background
 * picture.
 */
public class ImagePickPanel implements View.OnClickListener {
    private final PhotoEditorActivity activity;
    private final FitView fitView;
    private final BackgroundGroupPanel groupPanel;
    private final View rootView;
    private final RecyclerView list;
    private final List<String> paths;
    private final ImagePickAdapter adapter;
    private PanelHost host;

    public ImagePickPanel(PhotoEditorActivity activity, FitView fitView, BackgroundGroupPanel groupPanel) {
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
        ((TextView) rootView.findViewById(R.id.picker_title)).setText(R.string.background_pictures);
        rootView.findViewById(R.id.picker_close).setOnClickListener(this);
        list = rootView.findViewById(R.id.picker_list);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        paths = GroupDataHelper.listDownloadedImages();
        adapter = new ImagePickAdapter(activity, paths, new ImagePickAdapter.PathSelectListener() {
            @Override
            public int getSelectedPosition() {
                return fitView.isColorBg() ? -1 : paths.indexOf(fitView.getBgPath());
            }

            @Override
            public void onSelect(int position, final String path) {
                ImageLoader.loadBitmap(activity, path, new LoadTarget<Bitmap>() {
                    @Override
                    public void onLoaded(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        fitView.setBgBitmap(bitmap);
                        fitView.setBlurLevel(0);
                        fitView.setBgPath(path);
                        groupPanel.setSelectedIndex(-8);
                        adapter.refreshChecked();
                    }

                    @Override
                    public void onCleared(Drawable placeholder) {
                    }
                });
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
