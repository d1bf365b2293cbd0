/*
 * Lets the user pick one image of an album as its cover. start passes the group as a parcelable
 * extra. initViews sets up the grid and runs this Runnable on ExecutorHolder's executor, where run
 * reads the group's images from MediaDbManager and hands them back to the UI thread for binding.
 * saveCover stores the chosen image's path as the album cover, posts AlbumDataEvent on the bus and
 * closes the screen.
 */
package com.prisario.gallery.activity;

import app.res.ResourceIds3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.PickImageAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.DividerDecoration;
import com.prisario.gallery.view.recyclerview.GroupDecoration;

import java.util.List;

import app.db.MediaDbManager;

import app.event.AlbumDataEvent;
import event.EventBus;

import executor.ExecutorHolder;

import app.core.AppConfig;

import app.res.ResourceIds2;
import app.res.ResourceIdBlockG;

public class SetCoverActivity extends BaseActivity implements Runnable {
    private PickImageAdapter adapter;
    private GroupEntity group;
    private GalleryRecyclerView recyclerView;

    /**
     * Scrolls to the last item when AppConfig.scrollToEnd is set, and otherwise to the first; with
     * 30 items that is position 29 or 0.
     */
    private void scrollToCurrent() {
        this.recyclerView.scrollToPosition(AppConfig.scrollToEnd ? this.adapter.getItemCount() - 1 : 0);
    }

    private void bindImages(List arrayList) {
        setImagesAndScroll(arrayList);
    }

    private void setImagesAndScroll(List<ImageEntity> imageList) {
        this.adapter.setImages(imageList);
        // The scroll is posted so it runs after the current UI work, once setImages has been
        // applied.
        this.recyclerView.post(() -> scrollToCurrent());
    }

    public static void start(BaseActivity baseActivity, GroupEntity imageGroupEntity) {
        Intent intent = new Intent(baseActivity, SetCoverActivity.class);
        intent.putExtra("group_entity", imageGroupEntity);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        this.group = (GroupEntity) getIntent().getParcelableExtra("group_entity");
        CustomToolbarLayout toolbar = findViewById(ResourceIds2.custom_toolbar);
        toolbar.setup(this, ResourceIds3.set_cover_title);
        this.recyclerView = (GalleryRecyclerView) findViewById(ResourceIds2.recycler_view);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, AppConfig.imageColumn));
        this.adapter = new PickImageAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addItemDecoration(new DividerDecoration(2));
        this.recyclerView.addItemDecoration(new GroupDecoration(this, this.adapter, this.adapter));
        ExecutorHolder.getExecutor().execute(this);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.layout_set_cover;
    }

    public void saveCover(ImageEntity image) {
        MediaDbManager.getInstance().saveAlbumCover(this.group, image.getPath());
        EventBus.getInstance().post(new AlbumDataEvent());
        finish();
    }

    /**
     * Runs on the executor thread; the adapter is touched only inside runOnUiThread.
     */
    @Override
    public void run() {
        List groupImages = MediaDbManager.getInstance().getGroupImages(this.group);
        runOnUiThread(() -> bindImages(groupImages));
    }
}
