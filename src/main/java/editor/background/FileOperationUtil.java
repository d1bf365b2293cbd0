package editor.background;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;

import java.util.ArrayList;
import java.util.List;

import app.res.R;
import image.ImageLoader;
import target.LoadTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * The detail panel of a downloaded background group: its title and a strip of its pictures
 * (local paths). Tapping one makes it the canvas's sharp background picture and marks the group
 * as selected in the group strip.
 */
public class FileOperationUtil implements View.OnClickListener {
    private final PhotoEditorActivity activity;
    private final FitView fitView;
    private final BackgroundGroupPanel groupPanel;
    private final int groupIndex;
    private final List<String> items = new ArrayList<>();
    private final View rootView;
    private final ItemAdapter adapter;
    private PanelHost host;

    public FileOperationUtil(PhotoEditorActivity activity, FitView fitView, BackgroundGroupPanel groupPanel,
                             int groupIndex, List items, String title) {
        this.activity = activity;
        this.fitView = fitView;
        this.groupPanel = groupPanel;
        this.groupIndex = groupIndex;
        if (items != null) {
            for (Object item : items) {
                this.items.add(String.valueOf(item));
            }
        }
        rootView = LayoutInflater.from(activity).inflate(R.layout.panel_background_group, null);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ((TextView) rootView.findViewById(R.id.group_title)).setText(title);
        rootView.findViewById(R.id.group_close).setOnClickListener(this);
        RecyclerView list = rootView.findViewById(R.id.group_images);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new ItemAdapter();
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
        if (v.getId() == R.id.group_close) {
            hide();
        }
    }

    private void apply(final String path) {
        ImageLoader.loadBitmap(activity, path, new LoadTarget<Bitmap>() {
            @Override
            public void onLoaded(Bitmap bitmap, Transition<? super Bitmap> transition) {
                fitView.setBgBitmap(bitmap);
                fitView.setBlurLevel(0);
                fitView.setBgPath(path);
                groupPanel.setSelectedIndex(groupIndex);
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }

            @Override
            public void onCleared(Drawable placeholder) {
            }
        });
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_background_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            holder.bind(items.get(position));
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private String path;

        ItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.background_image);
            itemView.setOnClickListener(this);
        }

        void bind(String path) {
            this.path = path;
            ImageLoader.loadImage(activity, path, imageView);
            itemView.setSelected(path.equals(fitView.getBgPath()) && !fitView.isColorBg());
        }

        @Override
        public void onClick(View v) {
            if (path != null) {
                apply(path);
            }
        }
    }
}
