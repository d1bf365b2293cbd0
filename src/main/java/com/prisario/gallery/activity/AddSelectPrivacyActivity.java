/*
 * Shows the privacy images in a grid grouped under headers, lets the user select some, and adds
 * them to the album named in the intent. Loading runs off the UI thread: `setupRecyclerView` hands
 * `this` to the shared executor, and `run` loads and groups the images, then posts them back to
 * `onImagesLoaded` on the UI thread. Selection lives in the `SelectAdapter`'s select manager,
 * whose listener is this activity. Confirming calls `DataManager.addImagesToAlbum`, posts an
 * `AlbumChangeEvent` and closes the screen, opening the album screen first when "key_new" was set.
 * Event bus handlers close the screen on a cancel-lock event and call `lockIfNeeded` on a lock
 * event.
 */
package com.prisario.gallery.activity;

import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;
import app.res.ResourceIds3;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import app.core.AppConfig;

import adapter.SelectAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.DividerDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.gallery.AlbumLoader;
import app.gallery.ImageSelection;

import app.util.ColorUtil;
import util.ToastUtil;

import java.util.List;

import theme.Theme;

import event.AlbumChangeEvent;
import event.CancelLockEvent;
import event.EventBus;
import event.LockPrivateEvent;

import bus.Subscribe;

import app.data.DataManager;

import executor.ExecutorHolder;

import style.ThemeStyle;

public class AddSelectPrivacyActivity extends BasePrivacyActivity implements ImageSelection.SelectionListener, Runnable {
    private GalleryRecyclerView recyclerView;
    private String albumName;
    private ImageView selectButton4;
    private ImageView lockButton;
    private SlidingSelectLayout slidingSelectLayout;
    private TextView titleView4;
    private SelectAdapter adapter;

    private View emptyView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Read from "key_new" with a default of false. `startAddSelectPrivacy` never sets it, so it is
     * false when launched through that method.
     */
    private boolean isNewAlbum;

    /**
     * Needs `slidingSelectLayout`, `recyclerView` and `emptyView` already found, so `initViews`
     * calls it last.
     */
    private void setupRecyclerView() {
        albumName = getIntent().getStringExtra("key_album");
        isNewAlbum = getIntent().getBooleanExtra("key_new", false);
        gridLayoutManager = new GridLayoutManager(this, AppConfig.imageColumn);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Item decorations are added every time this runs, while the adapter is created only when
        // none exists yet.
        recyclerView.addItemDecoration(new DividerDecoration(2));
        if (adapter == null) {
            adapter = new SelectAdapter(this, null);
            adapter.init(slidingSelectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectManager().setSelectionListener(this);
        }
        // A header takes a whole row and every other item takes one cell. With
        // `AppConfig.imageColumn` at 4, a header returns 4 and an image returns 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.addItemDecoration(new GroupDecoration(this, adapter, adapter));
        // `run()` executes on the executor's thread and delivers its results through
        // `runOnUiThread`.
        ExecutorHolder.getExecutor().execute(this);
    }

    private void onImagesLoaded(List images) {
        refreshAdapter(images);
    }

    /**
     * The empty view is attached before the items are set, and `notifyDataSetChanged` then rebinds
     * the whole grid.
     */
    private void refreshAdapter(List images) {
        recyclerView.setEmptyView(emptyView);
        adapter.setItems(images);
        adapter.notifyDataSetChanged();
    }

    public static void startAddSelectPrivacy(BaseActivity activity, String name) {
        Intent intent = new Intent(activity, AddSelectPrivacyActivity.class);
        intent.putExtra("key_album", name);
        activity.startActivity(intent);
    }

    @Override
    public void reloadImages() {
        adapter.reloadItems();
    }

    @Override
    protected boolean allowsEditing() {
        return true;
    }

    /**
     * The title shows the album name at zero and a count otherwise. Select-all is marked only when
     * the count equals the adapter's selectable count; for example, 12 of 12 marks it and 11 of 12
     * does not.
     */
    @Override
    public void onSelectionCountChanged(int count) {
        if (count == 0) {
            titleView4.setText(getString(ResourceIds3.album_title, albumName));
            selectButton4.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
        } else {
            titleView4.setText(getString(ResourceIds3.selected_count, count));
            selectButton4.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.VISIBLE);
        }

        selectButton4.setSelected(count == adapter.getSelectableCount());
    }

    @Override
    public void onResetSelection() {
        adapter.resetSelection();
    }

    /**
     * The flag is ignored; the title and select-all return to their empty-selection state.
     */
    @Override
    public void switchEditMode(boolean isEditMode) {
        titleView4.setText(getString(ResourceIds3.album_title, albumName));
        selectButton4.setSelected(false);
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        lockIfNeeded();
    }

    /**
     * Asks the adapter to reload its items before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        reloadImages();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.activity_add_select;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        super.initViews(contentView, savedInstanceState);
        View menuLayout = getLayoutInflater().inflate(ResourceIdBlockG.select_menu, null);
        selectButton4 = menuLayout.findViewById(ResourceIds2.select_all);
        selectButton4.setOnClickListener(this);

        lockButton = menuLayout.findViewById(ResourceIds2.select_confirm);
        lockButton.setOnClickListener(this);

        titleView4 = menuLayout.findViewById(ResourceIds2.select_title);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        toolbarLayout.addView(menuLayout, layoutParams);

        slidingSelectLayout = findViewById(ResourceIds2.sliding_layout);
        recyclerView = findViewById(ResourceIds2.recycler_view);
        emptyView = findViewById(ResourceIds2.empty_view);

        setupRecyclerView();
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        ThemeStyle themeStyle = (ThemeStyle) theme;
        ImageViewCompat.setImageTintList(selectButton4, ColorUtil.createStateList(themeStyle.getNormalColor(), themeStyle.getSelectedColor()));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourceIds2.select_all) {
            // The button's current selected state decides the toggle: if it is marked, everything
            // is deselected; otherwise everything is selected. `onSelectionCountChanged` then
            // updates the mark.
            adapter.setAllSelected(!v.isSelected());
        } else if (v.getId() == ResourceIds2.select_confirm) {
            if (adapter.getSelectManager().getSelected().isEmpty()) {
                ToastUtil.show(this, getString(ResourceIds3.select_none_tip));
                return;
            }
            // Only a true result shows the count toast, posts the change event and closes the
            // screen; false shows an error and keeps the selection.
            var success = DataManager.getInstance().addImagesToAlbum(adapter.getSelectManager().getSelected(), albumName);
            if (success) {
                // Picks the plural text when more than one image was added; one image uses the
                // singular text, and the size is passed as the format argument either way.
                ToastUtil.show(this, getString(adapter.getSelectManager().getSelected().size() > 1 ? ResourceIds3.added_many : ResourceIds3.added_one, adapter.getSelectManager().getSelected().size()));
                if (isNewAlbum)
                    DataManager.getInstance().deleteAlbum(albumName);
                // A new album's screen opens by bucket name; opened from the album, its screen stays
                // and the AlbumChangeEvent shows the added items there. Then this screen closes.
                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setBucketName(albumName);
                if (isNewAlbum)
                    AlbumPrivacyActivity.open(this, groupEntity);
                EventBus.getDefault().post(new AlbumChangeEvent());
                finish();
            } else {
                ToastUtil.showError(this, ResourceIds3.add_failed);
            }
        }
    }

    /**
     * Scrolls to the image's adapter position and stores it in `pendingAction`; a negative
     * position, meaning the image was not found, skips the scroll.
     */
    @Override
    public void onImageAction(ImageEntity image) {
        if (adapter != null && recyclerView != null) {
            pendingAction = adapter.getPosition(image);
            if (pendingAction >= 0) {
                recyclerView.scrollToPosition(pendingAction);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the executor thread. The `true` argument is passed through to `getPrivacyImages`,
     * and the grouped list reaches the adapter only on the UI thread.
     */
    @Override
    public void run() {
        var images = AlbumLoader.groupImagesForSearch(DataManager.getInstance().getPrivacyImages(true));
        runOnUiThread(() -> {
            onImagesLoaded(images);
        });
    }

    /** Its @Subscribe handlers (lock, unlock, password events) need the bus. */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
}
