package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.core.AppConfig;
import app.core.MediaActions;
import app.core.ViewUtils;
import app.gallery.ImageSelection;
import image.ImageLoader;
import res.R;
import util.ToastUtil;
import util.DataHolder;

/**
 * The share screen. A caller hands over the items it shows and its selection; the screen shows
 * all those items in a grid with the selected ones checked, the user may check or uncheck items,
 * and the share button sends the checked items to the system share sheet (one item as a single
 * send, several as a multiple send, with their content URIs). Without a selection, only the item
 * the caller names (the preview's current item) starts checked.
 */
public class ShareActivity extends BaseGalleryActivity implements View.OnClickListener {
    private static final String KEY_ITEMS = "share_items";
    private static final String KEY_SELECTED = "share_selected";

    private final List<ImageEntity> items = new ArrayList<>();
    private final Set<ImageEntity> checked = new LinkedHashSet<>();
    private ShareAdapter adapter;
    private TextView selectAllView;

    /**
     * Opens the share screen for {@code list}, with the items checked in {@code selection}
     * checked.
     */
    public static void start(Activity activity, List list, ImageSelection selection) {
        start(activity, list, selection, null);
    }

    /**
     * Opens the share screen for {@code list}. The items checked in {@code selection} start
     * checked; with no selection, {@code current} alone starts checked.
     */
    public static void start(Activity activity, List list, ImageSelection selection, ImageEntity current) {
        if (activity == null) {
            return;
        }
        // Sets keep the order and drop repeats without comparing every pair of a long list.
        Set<ImageEntity> all = new LinkedHashSet<>();
        if (list != null) {
            for (Object o : list) {
                if (o instanceof ImageEntity) {
                    all.add((ImageEntity) o);
                }
            }
        }
        Set<ImageEntity> selected = new LinkedHashSet<>();
        if (selection != null) {
            for (ImageEntity image : selection.getSelected()) {
                if (image != null) {
                    selected.add(image);
                }
            }
        } else if (current != null) {
            selected.add(current);
        }
        // Checked items the caller's list lacks are still shown, at the end.
        all.addAll(selected);
        if (all.isEmpty()) {
            ToastUtil.show(activity, R.string.please_choose_photo);
            return;
        }
        // The lists can be long, so they go through the shared store rather than the intent.
        DataHolder.put(KEY_ITEMS, new ArrayList<>(all));
        DataHolder.put(KEY_SELECTED, new ArrayList<>(selected));
        activity.startActivity(new Intent(activity, ShareActivity.class));
    }

    /** Same as {@link #start(Activity, List, ImageSelection)}. */
    public static void share(Activity activity, List list, ImageSelection selection) {
        start(activity, list, selection, null);
    }

    /** Same as {@link #start(Activity, List, ImageSelection)}. */
    public static void open(Activity activity, List list, ImageSelection selection) {
        start(activity, list, selection, null);
    }

    /** Same as {@link #start(Activity, List, ImageSelection)}. */
    public static void startShare(Activity activity, List list, ImageSelection selection) {
        start(activity, list, selection, null);
    }

    @Override
    protected boolean initParams(Bundle savedInstanceState) {
        List all = (List) DataHolder.get(KEY_ITEMS, true);
        List selected = (List) DataHolder.get(KEY_SELECTED, true);
        if (all == null || all.isEmpty()) {
            // Nothing was handed over (for example the process was recreated): nothing to share.
            finish();
            return true;
        }
        items.addAll(all);
        if (selected != null) {
            checked.addAll(selected);
        }
        return super.initParams(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        if (toolbarLayout != null) {
            toolbarLayout.setup(this, getString(R.string.share));
        }
        RecyclerView recyclerView = findViewById(R.id.share_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, Math.max(2, AppConfig.imageColumn)));
        adapter = new ShareAdapter();
        recyclerView.setAdapter(adapter);
        selectAllView = findViewById(R.id.share_select_all);
        selectAllView.setOnClickListener(this);
        findViewById(R.id.share_button).setOnClickListener(this);
        updateCount();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * The checked items, in the order the grid shows them.
     */
    public List<ImageEntity> getCheckedItems() {
        List<ImageEntity> result = new ArrayList<>();
        for (ImageEntity image : items) {
            if (checked.contains(image)) {
                result.add(image);
            }
        }
        return result;
    }

    public List<ImageEntity> getItems() {
        return new ArrayList<>(items);
    }

    /**
     * Checks or unchecks one item.
     */
    public void toggle(ImageEntity image) {
        if (!checked.remove(image)) {
            checked.add(image);
        }
        adapter.notifyItemChanged(items.indexOf(image));
        updateCount();
    }

    /**
     * Checks every item, or unchecks them all when all are checked.
     */
    public void toggleAll() {
        if (checked.size() == items.size()) {
            checked.clear();
        } else {
            checked.addAll(items);
        }
        adapter.notifyDataSetChanged();
        updateCount();
    }

    private void updateCount() {
        String count = getString(R.string.selected_count, String.valueOf(checked.size()));
        if (toolbarLayout != null) {
            toolbarLayout.setTitle(count);
        }
        if (selectAllView != null) {
            selectAllView.setSelected(!items.isEmpty() && checked.size() == items.size());
        }
    }

    /**
     * Sends the checked items to the share sheet and closes; with nothing checked it asks for a
     * choice.
     */
    public void shareChecked() {
        List<ImageEntity> list = getCheckedItems();
        if (list.isEmpty()) {
            ToastUtil.show(this, R.string.please_choose_photo);
            return;
        }
        MediaActions.share(this, list);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.share_button) {
            shareChecked();
        } else if (id == R.id.share_select_all) {
            toggleAll();
        }
    }

    private class ShareAdapter extends RecyclerView.Adapter<ShareHolder> {
        @NonNull
        @Override
        public ShareHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShareHolder(getLayoutInflater().inflate(R.layout.item_share_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ShareHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class ShareHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView thumb;
        private final ImageView check;
        private final View videoMark;
        private ImageEntity image;

        ShareHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.share_item_thumb);
            check = view.findViewById(R.id.share_item_check);
            videoMark = view.findViewById(R.id.share_item_video);
            view.setOnClickListener(this);
        }

        void bind(ImageEntity image) {
            this.image = image;
            ImageLoader.loadImage(ShareActivity.this, image, thumb);
            boolean isChecked = checked.contains(image);
            check.setSelected(isChecked);
            check.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            itemView.setAlpha(isChecked ? 1f : 0.6f);
            if (videoMark != null) {
                videoMark.setVisibility(image.isVideo() ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (image != null) {
                toggle(image);
            }
        }
    }
}
