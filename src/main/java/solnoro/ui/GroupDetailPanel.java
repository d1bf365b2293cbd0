package solnoro.ui;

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

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import java.util.ArrayList;
import java.util.List;

import category.BlurImageLoader;
import image.ImageLoader;
import loader.ImageLoadListener;
import res.R;
import com.bumptech.glide.request.transition.Transition;

/**
 * The detail panel of a downloaded background group in the square editor: its title and a strip
 * of its pictures (local paths). Tapping one makes it the shared background, sharp, and marks the
 * group as selected.
 */
public class GroupDetailPanel implements View.OnClickListener {
    private final SolnoRoActivity activity;
    private final SolnoRoConfigure configure;
    private final SolnoRoBackgroundPanel backgroundPanel;
    private final int groupIndex;
    private final List<String> items = new ArrayList<>();
    private final View rootView;
    private final ItemAdapter adapter;
    private Callback callback;

    public GroupDetailPanel(SolnoRoActivity activity, SolnoRoConfigure configure, SolnoRoBackgroundPanel backgroundPanel,
                            int groupIndex, List items, String title) {
        this.activity = activity;
        this.configure = configure;
        this.backgroundPanel = backgroundPanel;
        this.groupIndex = groupIndex;
        if (items != null) {
            for (Object item : items) {
                this.items.add(String.valueOf(item));
            }
        }
        rootView = LayoutInflater.from(activity).inflate(R.layout.panel_solnoro_group, null);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ((TextView) rootView.findViewById(R.id.solnoro_group_title)).setText(title);
        rootView.findViewById(R.id.solnoro_group_close).setOnClickListener(this);
        RecyclerView list = rootView.findViewById(R.id.solnoro_group_images);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new ItemAdapter();
        list.setAdapter(adapter);
    }

    public void show(Callback callback) {
        this.callback = callback;
        callback.showPanel(rootView);
    }

    public void hide() {
        if (callback != null) {
            callback.hidePanel(rootView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.solnoro_group_close) {
            hide();
        }
    }

    private void apply(final String path) {
        BlurImageLoader.load(activity, path, new ImageLoadListener() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                configure.setBlurImagePath(path);
                configure.setBlurBg((Bitmap) resource);
                configure.setBlurProgress(0);
                activity.refreshView();
                backgroundPanel.setSelectedIndex(groupIndex);
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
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
            itemView.setSelected(!configure.isColorBg() && path.equals(configure.getBlurImagePath()));
        }

        @Override
        public void onClick(View v) {
            if (path != null) {
                apply(path);
            }
        }
    }
}
