/*
 * Shows the images of one group in a grid, loading them away from the UI thread. initView reads
 * the GroupEntity extra, builds the grid and submits the activity itself as a Runnable to the
 * shared executor. run() queries MediaDbManager and hands the list back to the UI thread, where
 * updateList fills the adapter. Bus events either change the column count or trigger the same load
 * again. The firstLoad flag makes a first load, or one after AlbumChangeEvent2, scroll to an end
 * of the list before the empty view is attached.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.PickImageAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.DividerDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.db.MediaDbManager;

import event.AlbumChangeEvent2;
import event.ImageColumnsChangeEvent;
import event.DataChangeEvent;

import bus.Subscribe;

import java.util.List;

import res.ResourceId;
import app.res.ResourceIdBlockG;

import executor.ExecutorHolder;

import app.core.AppConfig;
import app.core.ViewUtils;

public class PickImageActivity extends BaseActivity implements Runnable {
    private AutoRefreshLayout autoRefreshLayout;
    private GalleryRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private PickImageAdapter adapter;
    private GroupEntity groupEntity;
    private View emptyView;
    /**
     * Starts true, is cleared only by scrollToLatest, and is set again by AlbumChangeEvent2.
     */
    private boolean firstLoad = true;

    /**
     * Request code 5 is the value PickPhotoActivity.onActivityResult checks to pass a result on.
     */
    public static void start(BaseActivity baseActivity, GroupEntity groupEntity) {
        Intent intent = new Intent(baseActivity, PickImageActivity.class);
        intent.putExtra("group_entity", groupEntity);
        baseActivity.startActivityForResult(intent, 5);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The extra must be present: the title on the next lines and every later run() read
        // groupEntity.
        groupEntity = getIntent().getParcelableExtra("group_entity");
        CustomToolbarLayout toolbarLayout = findViewById(ResourceId.ID_TOOL_BAR_LAYOUT);
        toolbarLayout.setupWithTitle(this, groupEntity.getBucketName());

        autoRefreshLayout = rootView.findViewById(ResourceId.ID_NORMAL_PAGE_REFRESH_LAYOUT);
        recyclerView = findViewById(ResourceId.ID_ALBUM_RECYCLER);
        autoRefreshLayout.setTargetView(recyclerView);
        recyclerView.addItemDecoration(new DividerDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = findViewById(ResourceId.ID_EMPTY_TIP);
        ViewUtils.initEmptyView(emptyView, new GroupEntity());
        // The column count comes from the shared AppConfig.imageColumn, which onColumnsChange
        // reapplies when it changes.
        layoutManager = new GridLayoutManager(this, AppConfig.imageColumn);
        recyclerView.setLayoutManager(layoutManager);
        // The guard keeps a single adapter if initView runs again, so decorations and data stay on
        // the same instance.
        if (this.adapter == null) {
            this.adapter = new PickImageAdapter(this);
            recyclerView.setAdapter(adapter);
        }
        recyclerView.addItemDecoration(new GroupDecoration(this, adapter, adapter));
        // The first load starts here; run() below is what the executor executes.
        ExecutorHolder.getExecutor().execute(this);

    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.ACTIVITY_PICK_IMAGE;
    }

    /** Its @Subscribe handlers hear the bus only once registered. */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Subscribe
    public void onColumnsChange(ImageColumnsChangeEvent event) {
        // Events can arrive before initView has created the layout manager, so a null one is
        // skipped.
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppConfig.imageColumn);
        }
    }

    /**
     * This reload leaves firstLoad alone, so after the first scroll it does not jump to an end
     * again.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        ExecutorHolder.getExecutor().execute(this);
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent2 event) {
        firstLoad = true;
        ExecutorHolder.getExecutor().execute(this);
    }

    /**
     * Runs on an executor thread. Only the query happens here; all view work goes through
     * runOnUiThread.
     */
    @Override
    public void run() {
        final List list = MediaDbManager.getInstance().getAlbumImageList(groupEntity);
        runOnUiThread(() -> onDataLoaded(list));
    }

    private void onDataLoaded(List list) {
        updateList(list);
    }

    private void updateList(List list) {
        // An empty list closes the screen only when the album id is 0 or 6. Any other id keeps the
        // screen open with the empty view.
        if (list.size() == 0 && (groupEntity.getAlbumId() == 0 || groupEntity.getAlbumId() == 6)) {
            finish();
            return;
        }
        adapter.setData(list);
        if (firstLoad) {
            // The scroll is queued with post so that it runs after the adapter change has been
            // handled in the current pass.
            recyclerView.post(this::scrollToLatest);
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        if (autoRefreshLayout != null) {
            autoRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * With sortAscending it goes to the last index (for example, 40 items gives position 39);
     * otherwise it goes to position 0. The empty view is attached only after this first scroll.
     */
    private void scrollToLatest() {
        recyclerView.scrollToPosition(AppConfig.sortAscending ? adapter.getItemCount() - 1 : 0);
        firstLoad = false;
        recyclerView.setEmptyView(emptyView);
    }
}
