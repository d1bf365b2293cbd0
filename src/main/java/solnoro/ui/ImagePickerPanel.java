package solnoro.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.List;

import app.adapter.ImagePickAdapter;
import category.BlurImageLoader;
import helper.GroupDataHelper;
import loader.ImageLoadListener;
import com.bumptech.glide.request.transition.Transition;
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
 * Every downloaded background picture in one strip; one becomes the shared background of the
 * square editor, sharp.
 */
public class ImagePickerPanel implements View.OnClickListener {
    private final SolnoRoActivity activity;
    private final SolnoRoConfigure configure;
    private final SolnoRoBackgroundPanel backgroundPanel;
    private final View rootView;
    private final RecyclerView list;
    private final List<String> paths;
    private final ImagePickAdapter adapter;
    private Callback callback;

    public ImagePickerPanel(SolnoRoActivity activity, SolnoRoConfigure configure, SolnoRoBackgroundPanel backgroundPanel) {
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
        ((TextView) rootView.findViewById(R.id.picker_title)).setText(R.string.background_pictures);
        rootView.findViewById(R.id.picker_close).setOnClickListener(this);
        list = rootView.findViewById(R.id.picker_list);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        paths = GroupDataHelper.listDownloadedImages();
        adapter = new ImagePickAdapter(activity, paths, new ImagePickAdapter.PathSelectListener() {
            @Override
            public int getSelectedPosition() {
                return configure.isColorBg() ? -1 : paths.indexOf(configure.getBlurImagePath());
            }

            @Override
            public void onSelect(int position, final String path) {
                BlurImageLoader.load(activity, path, new ImageLoadListener() {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        configure.setBlurImagePath(path);
                        configure.setBlurBg((Bitmap) resource);
                        configure.setBlurProgress(0);
                        activity.refreshView();
                        backgroundPanel.setSelectedIndex(-8);
                        adapter.refreshChecked();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                    }
                });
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
