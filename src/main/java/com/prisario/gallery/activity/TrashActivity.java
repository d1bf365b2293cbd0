/*
 * Shows the media in the app's trash as a selectable grid, where items can be restored or deleted
 * for good, singly, in selection or all at once. Launch goes through launchWithType, which on
 * Android 11 and later first asks for all-files access and does not open the screen until it is
 * granted. The data type taken from the intent chooses which trash list getCustomData fetches, and
 * setCustomData hands that list to the adapter. The adapter's selection reports mode and count
 * changes back here to switch the toolbar and bottom bar, while bus events and a changed retention
 * setting trigger reloadData.
 */
package com.prisario.gallery.activity;

import res.R;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.TrashImageAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseImageActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.DividerDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.lb.library.AndroidUtil;

import app.dialog.ItemListDialog;

import app.gallery.ImageSelection;

import app.core.AppConfig;
import app.core.MediaActions;
import app.core.ViewUtils;

import util.ToastUtil;

import theme.Theme;
import theme.ThemeManager;

import event.AlbumChangeEvent;
import event.DataChangeEvent;
import event.EventBus;

import bus.Subscribe;

import app.data.DataManager;

import menu.HeaderItem;
import menu.ListItem;

import storage.DeviceCheck;

import java.util.ArrayList;
import java.util.List;

public class TrashActivity extends BaseImageActivity implements ImageSelection.SelectionListener {
    private TextView headerText;
    private GridLayoutManager layoutManager;
    private TrashImageAdapter adapter;
    private SlidingSelectLayout selectLayout;
    private View emptyView;
    private GalleryRecyclerView recyclerView;
    /**
     * Media type whose trash is listed; set in onPrepare from the "data_type" extra.
     */
    private int dataType;
    /**
     * Retention value seen at the last load, so onResume can tell whether the setting changed
     * while the screen was hidden.
     */
    private int lastCount;

    /**
     * Opens the trash for the default media type.
     */
    public static void start(BaseActivity activity) {
        // Both public entry points route into launchWithType, so the permission check applies to
        // every launch.
        launchDefault(activity);
    }

    /**
     * Opens the trash for the given media type.
     */
    public static void launch(BaseActivity activity, int type) {
        launchWithType(activity, type);
    }

    public static void launchDefault(BaseActivity activity) {
        launchWithType(activity, AppConfig.defaultDataType);
    }

    public static void launchWithType(BaseActivity activity, int type) {
        // On Android 11+ the trash needs all-files access first
        if ((Build.VERSION.SDK_INT >= 30) && !Environment.isExternalStorageManager() && !Environment.isExternalStorageLegacy()) {
            // No intent is started in this branch; the caller must launch again once access is
            // granted.
            DeviceCheck.requestAllFilesAccess(activity, 2001);
        } else {
            Intent intent = new Intent(activity, TrashActivity.class);
            intent.putExtra("data_type", type);
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from stacking duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.l_recycle_bin_menu, menu);
        Theme theme = ThemeManager.getInstance().getTheme();
        Drawable drawable = menu.findItem(R.id.action_settings).getIcon();
        // LightingColorFilter multiplies the icon's channels by the theme's primary colour and
        // adds almost nothing, so a white icon takes the primary colour.
        drawable.setColorFilter(new LightingColorFilter(theme.getPrimaryColor(), 1));
        menu.findItem(R.id.action_settings).setIcon(drawable);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            ItemListDialog.create(this, this).show();
        }
        // Every item is reported as handled, so none falls through to the superclass.
        return true;
    }

    @Override
    protected Object getCustomData() {
        return DataManager.getInstance().getTrashImages(dataType);
    }

    @Override
    protected void setCustomData(Object data) {
        // The cast holds only while getCustomData returns the list from getTrashImages.
        List<ImageEntity> images = (List<ImageEntity>) data;
        adapter.setImages(images);
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    protected void initViews() {
        bottomBar.findViewById(R.id.dialog_recover_tv).setOnClickListener(this);
        bottomBar.findViewById(R.id.dialog_delete_tv).setOnClickListener(this);
    }

    @Override
    protected void reloadImages() {
        // Leaving select mode before a reload keeps selected positions from pointing at entries
        // that may no longer exist.
        if (adapter.getSelection().isSelectMode()) {
            adapter.exitSelectMode();
        }
    }

    @Override
    protected void setSelectMode(boolean selectMode) {
        adapter.setSelectMode(selectMode);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any action starts.
        if (ViewUtils.isFastDoubleClick()) {
            return;
        }
        super.onClick(v);
        List<ImageEntity> list;
        int id = v.getId();
        if (id == R.id.dialog_recover_tv) {
            list = new ArrayList<>(adapter.getSelection().getSelectedList());
            if (!list.isEmpty()) {
                MediaActions.deleteForever(this, list, checked -> afterDeleteSelected(checked));
                return;
            }
        } else if (id == R.id.dialog_delete_tv) {
            list = new ArrayList<>(adapter.getSelection().getSelectedList());
            if (!list.isEmpty()) {
                MediaActions.restore(this, list, checked -> afterRestoreSelected(checked));
                return;
            }
        } else {
            return;
        }

        // Reached only when one of the two bottom-bar buttons was tapped with an empty selection;
        // other ids return above.
        ToastUtil.showResource(this, R.string.error_no_file_choose);
    }

    @Override
    public void onItemClick(ListItem item, View view) {
        if (item.getId() == R.string.multi_select) {
            // Select mode is refused on an empty trash, since there would be nothing to pick.
            if (adapter.getImages().size() != 0) {
                adapter.enterSelectMode();
            } else {
                ToastUtil.showResource(this, R.string.empty_no_file);
            }
        } else if (item.getId() == R.string.restore) {
            ArrayList<ImageEntity> arrayList = new ArrayList<>(adapter.getImages());
            if (adapter.getImages().size() != 0) {
                MediaActions.restore(this, arrayList, null);
            } else {
                ToastUtil.showResource(this, R.string.error_no_file_choose);
            }
        } else if (item.getId() == R.string.remove) {
            List<ImageEntity> imageEntities = adapter.getImages();
            if (!imageEntities.isEmpty()) {
                MediaActions.deleteForever(this, imageEntities, checked -> refreshAfterMove(checked));
            } else {
                ToastUtil.showResource(this, R.string.empty_no_file);
            }
        } else if (item.getId() == R.string.setting) {
            SettingActivity.startSettings(this);
        }
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        if (selectMode) {
            // Child 1 of the flipper is the selection toolbar, child 0 the normal one.
            viewFlipper.setDisplayedChild(1);
            // Clearing first stops a running show or hide animation before the opposite one
            // starts.
            bottomBar.clearAnimation();
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(showAnimation);
        } else {
            viewFlipper.setDisplayedChild(0);
            bottomBar.clearAnimation();
            bottomBar.startAnimation(hideAnimation);
        }
        // Either way the title falls back to zero selected and the select-all button is unchecked.
        resetSelectionUi();
    }

    @Override
    public void onCountChanged(int count) {
        titleView.setText(getString(R.string.selected_items, count));
        // Select-all shows checked only when the selection covers every adapter item; for example
        // 12 of 12 checks it, 11 of 12 clears it.
        setSelectAllChecked(count == adapter.getItemCount());
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Any data change elsewhere in the app refreshes this list; the handler below does the
        // same for album changes.
        reloadData();
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent event) {
        reloadData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.l_view_recycle_bin;
    }

    @Override
    protected boolean onPrepare(Bundle savedInstanceState) {
        // Read before the base preparation runs; a missing extra falls back to the configured
        // default type.
        dataType = getIntent().getIntExtra("data_type", AppConfig.defaultDataType);
        return super.onPrepare(savedInstanceState);
    }

    @Override
    protected void onViewReady(View rootView, Bundle savedInstanceState) {
        super.onViewReady(rootView, savedInstanceState);
        // Seeded with the current retention value so the first onResume does not reload a second
        // time.
        lastCount = AppConfig.trashTime;
        actionBar.setTitle(getString(R.string.recycle_bin));
        headerText = findViewById(R.id.item_header_explain);
        headerText.setText(getString(R.string.recycle_bin_explain, AppConfig.trashTime));
        selectLayout = findViewById(R.id.fragment_select_layout);
        recyclerView = findViewById(R.id.fragment_select_recycle_view);
        recyclerView.addItemDecoration(new DividerDecoration(2));
        // Hidden until data arrives; setCustomData then attaches the empty view for the no-items
        // case.
        recyclerView.setVisibility(View.GONE);

        emptyView = findViewById(R.id.text_empty_view);
        ViewUtils.setEmptyEntity(emptyView, new GroupEntity(13, getString(R.string.recycle_bin)));
        setupAdapter();
    }

    private void setupAdapter() {
        // A new layout manager is built on each call to pick up the current column count, while
        // the adapter below is created and wired to the selection only once.
        layoutManager = new GridLayoutManager(this, AppConfig.imageColumn);
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new TrashImageAdapter(this);
            adapter.setup(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelection().addListener(this);
        }
        reloadData();
    }

    @Override
    public void onSelectionUpdated() {
        adapter.refreshChecks();
    }

    @Override
    public List<ListItem> getPendingItems() {
        List<ListItem> list = new ArrayList<>();
        ListItem selectListItem = ListItem.of(R.drawable.ic_menu_select, R.string.multi_select);
        list.add(selectListItem);
        list.add(HeaderItem.create());
        ListItem restoreListItem = ListItem.of(R.drawable.ic_menu_restore, R.string.restore);
        list.add(restoreListItem);
        ListItem removeListItem = ListItem.of(R.drawable.ic_menu_delete, R.string.remove);
        list.add(removeListItem);
        // On an empty trash the three media actions are shown disabled; settings stays enabled,
        // and all items stay enabled before the adapter exists.
        if (adapter != null && adapter.getImages().isEmpty()) {
            selectListItem.setEnabled(false);
            restoreListItem.setEnabled(false);
            removeListItem.setEnabled(false);
        }
        list.add(ListItem.of(R.drawable.ic_menu_setting, R.string.setting));
        return list;
    }

    @Override
    public void onBackPressed() {
        // A first back press only leaves select mode; a second one closes the screen.
        if (adapter.getSelection().isSelectMode()) {
            adapter.exitSelectMode();
        } else {
            AndroidUtil.end(this);
        }
    }

    private void resetSelectionUi() {
        titleView.setText(getString(R.string.selected_items, 0));
        selectButton.setSelected(false);
    }

    private void setSelectAllChecked(boolean checked) {
        selectButton.setSelected(checked);
    }

    private void afterRestoreSelected(boolean success) {
        if (success) {
            adapter.exitSelectMode();
        }
    }

    /**
     * After a successful delete the selection ends, this list reloads, and a change event goes out
     * for other screens.
     */
    private void afterDeleteSelected(boolean success) {
        if (success) {
            adapter.exitSelectMode();
            reloadData();
            EventBus.getDefault().post(DataChangeEvent.create(0));
        }
    }

    /**
     * Used by the remove-all menu action; it reloads and broadcasts only when the callback reports
     * success.
     */
    private void refreshAfterMove(boolean success) {
        if (success) {
            reloadData();
            EventBus.getDefault().post(DataChangeEvent.create(0));
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when the retention setting changed since the last load, for example from 30
        // to 7 after a visit to settings.
        if (adapter != null && lastCount != AppConfig.trashTime) {
            lastCount = AppConfig.trashTime;
            reloadData();
        }
        headerText.setText(getString(R.string.recycle_bin_explain, AppConfig.trashTime));
        // A retention value of -1 hides the explanation header; any other value shows it with that
        // number.
        headerText.setVisibility(AppConfig.trashTime == -1 ? View.GONE : View.VISIBLE);
    }

    /** Its @Subscribe handlers need the bus. */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
}
