/*
 * Lists the top-level albums, each with a check that marks the album hidden or shown. The activity
 * is its own Runnable: `run` loads albums on the executor and posts them to the UI thread, where
 * `updateGroups` refills `groups`, the adapter's only data source. A tap flips the album's hide
 * flag in memory at once and writes it to the database on the executor. `onPause` then posts a
 * `DataChangeEvent` so other screens can reload. An `AlbumDataChangeEvent` repeats the load.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gallery.adapter.BaseAdapter;
import gallery.adapter.BaseAdapter.BaseViewHolder;
import app.core.AppConfig;
import app.core.TextFormats;
import app.core.ViewUtils;
import app.db.MediaDbManager;
import event.AlbumDataChangeEvent;
import event.DataChangeEvent;
import event.EventBus;
import executor.ExecutorHolder;
import image.ImageLoader;
import app.gallery.AlbumLoader;
import res.IdResources;
import res.LayoutResources;
import res.StringResources;
import theme.ThemeManager;
import util.AppStorage;
import util.DensityUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ExcludeAlbumActivity extends BaseActivity implements Runnable {

    private LottieAnimationView loadingView;
    /**
     * `groups` is read by the adapter and replaced only in `updateGroups`, both on the UI thread.
     */
    private final List<GroupEntity> groups = new ArrayList<>();
    private ExcludeAlbumAdapter adapter;
    private GalleryRecyclerView recyclerView;
    private View emptyView;
    /**
     * Set by any tap and never reset, so every pause after the first toggle posts the change
     * event.
     */
    private boolean hiddenChanged = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, ExcludeAlbumActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutResources.layoutExcludeAlbum;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(IdResources.toolbar)).setTitle(this, StringResources.excludeAlbumTitle);
        loadingView = (LottieAnimationView) rootView.findViewById(IdResources.loadingView);
        // The loading animation plays until the first load completes; `updateGroups` hides it.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        recyclerView = (GalleryRecyclerView) findViewById(IdResources.recyclerView);
        recyclerView.setScrollEnabled(false);
        emptyView = findViewById(IdResources.emptyView);
        ViewUtils.bindEmptyView(emptyView, new GroupEntity());
        recyclerView.setHasFixedSize(false);
        // A 2 dp padding on every side, for example 6 px at a density of 3.0.
        int padding = DensityUtil.dp2px(this, 2.0f);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new ExcludeAlbumAdapter();
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        // This runs `run()` on the executor; the list stays empty and the animation plays until it
        // returns.
        ExecutorHolder.getExecutor().execute(this);
        applyTheme(ThemeManager.getInstance().getTheme());
    }

    @Override
    protected boolean isPrivateMode() {
        return true;
    }

    @bus.Subscribe
    public void onDataChange(AlbumDataChangeEvent event) {
        ExecutorHolder.getExecutor().execute(this);
    }

    @Override
    protected void onPause() {
        if (hiddenChanged) {
            // The event is posted once per pause rather than once per tap.
            EventBus.getInstance().post(DataChangeEvent.create(0));
        }
        super.onPause();
    }

    @Override
    public void run() {
        // This runs off the UI thread, and the result is handed to the UI thread before it touches
        // `groups` or any view.
        List<GroupEntity> loadedGroups = AlbumLoader.loadTopGroups(this);
        runOnUiThread(() -> onGroupsLoaded(loadedGroups));
    }

    private void onGroupsLoaded(List<GroupEntity> loadedGroups) {
        updateGroups(loadedGroups);
    }

    private void updateGroups(List<GroupEntity> loadedGroups) {
        // The list is refilled in place so the adapter keeps reading the same list;
        // `notifyDataSetChanged` then rebinds every row.
        groups.clear();
        groups.addAll(loadedGroups);
        adapter.notifyDataSetChanged();
        // The empty view is attached only after a load, so the empty state cannot show while
        // loading is still in progress.
        recyclerView.setEmptyView(emptyView);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Binds one album row and remembers the bound album, so a tap on the check acts on whichever
     * album the recycled row currently shows.
     */
    class GroupViewHolder extends BaseViewHolder implements View.OnClickListener {

        ImageView thumbView;
        TextView nameView;
        TextView countView;
        ImageView badgeView;
        ColorImageView hideCheck;
        GroupEntity group;

        GroupViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(IdResources.thumbView);
            badgeView = itemView.findViewById(IdResources.badgeView);
            nameView = itemView.findViewById(IdResources.nameView);
            countView = itemView.findViewById(IdResources.countView);
            hideCheck = itemView.findViewById(IdResources.hideCheck);
            hideCheck.setOnClickListener(this);
        }

        public void bindGroup(GroupEntity group) {
            ImageLoader.loadAlbumCover(ExcludeAlbumActivity.this, group, thumbView);
            // The SD card badge needs all three conditions: Settings' switch, the album not hidden
            // from albums, and a path on a secondary volume.
            boolean showSpecialBadge = AppConfig.showSdLogo && !AlbumLoader.isHiddenFromAlbums(group) && AppStorage.isExternalPath(group.getPath());
            badgeView.setVisibility(showSpecialBadge ? View.VISIBLE : View.GONE);
            int imageCount = group.getImageCount();
            int videoCount = group.getVideoCount();
            StringBuilder countText = new StringBuilder();
            String imageText = "";
            String videoText = "";
            if (imageCount > 1) {
                imageText = getString(StringResources.imageCountPlural, TextFormats.formatCount(imageCount));
            } else if (imageCount == 1) {
                imageText = getString(StringResources.imageCountSingle, TextFormats.formatCount(imageCount));
            }
            if (!TextUtils.isEmpty(imageText)) {
                countText.append(imageText);
            }
            if (videoCount > 1) {
                videoText = getString(StringResources.videoCountPlural, TextFormats.formatCount(videoCount));
            } else if (videoCount == 1) {
                videoText = getString(StringResources.videoCountSingle, TextFormats.formatCount(videoCount));
            }
            if (!TextUtils.isEmpty(videoText)) {
                if (countText.length() > 0) {
                    countText.append(", ");
                }
                countText.append(videoText);
            }
            this.countView.setText(countText.toString());
            nameView.setText(group.getBucketName());
            this.group = group;
            updateHideState();
        }

        void updateHideState() {
            // The check's selected state copies the album's hide flag, and its checked drawing
            // copies that selection.
            hideCheck.setSelected(group.isHide());
            hideCheck.setCheckedState(hideCheck.isSelected());
        }

        @Override
        public void onClick(View v) {
            // The only click listener is on the check, so `v` is the check itself and the new
            // state is the opposite of its current one.
            boolean nextHide = !v.isSelected();
            hideCheck.setSelected(nextHide);
            hideCheck.setCheckedState(nextHide);
            // Changing the album object in place means a rebind shows the new state even before
            // the database write finishes.
            group.setHide(nextHide);
            hiddenChanged = true;
            ExecutorHolder.getExecutor().execute(this::saveHidden);
        }

        /**
         * This runs on the executor thread.
         */
        private void saveHidden() {
            MediaDbManager.getInstance().updateHideState(group);
        }
    }

    class ExcludeAlbumAdapter extends BaseAdapter {

        @Override
        protected int getDataCount() {
            return groups.size();
        }

        @Override
        public void onBindItem(BaseViewHolder holder, int position, List payloads) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            // A partial rebind with payloads only refreshes the check, without reloading the cover
            // or the texts.
            if (payloads != null && !payloads.isEmpty()) {
                groupHolder.updateHideState();
            } else {
                groupHolder.bindGroup(groups.get(position));
            }
        }

        @Override
        public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            return new GroupViewHolder(getLayoutInflater().inflate(LayoutResources.layoutExcludeAlbumItem, parent, false));
        }

        /**
         * Clears the cover load for a recycled row, so a pending image cannot land in a holder now
         * bound to another album.
         */
        public void clearThumb(BaseViewHolder holder) {
            if (holder instanceof GroupViewHolder) {
                GroupViewHolder groupHolder = (GroupViewHolder) holder;
                ImageLoader.clear(ExcludeAlbumActivity.this, groupHolder.thumbView);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            clearThumb((BaseViewHolder) holder);
        }
    }

    /** Its @Subscribe handlers need the bus. */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
}
