/*
 * Shows the images from MediaDbManager grouped by date in a grid, with selection, preview and
 * sharing. A load queries the database in getCustomData, counts hidden and visible images into an
 * ImageCounts, and setCustomData passes the groups to the adapter and the counts to the toolbar
 * subtitle. Bus events for data, date view and album changes each trigger a full reload, while a
 * column change only resets the grid's span count. The adapter's selection reports back through
 * onCountChanged, which keeps the title, select button and edit mode in step. The menu and item
 * list open dialogs, preview the selection or share it.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import adapter.ImageAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.DividerDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.dialog.DisplayModeDialog;
import app.dialog.GridSpanDialog;
import app.dialog.ItemListDialog;

import app.gallery.ImageSelection;
import app.gallery.PermissionHelper;

import app.core.AppConfig;
import app.core.TextFormats;
import app.core.ViewUtils;

import app.db.MediaDbManager;

import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import event.AlbumChangeEvent2;
import event.ImageColumnsChangeEvent;
import event.DataChangeEvent;
import event.DateViewEvent;

import bus.Subscribe;

import gift.GiftManager;

import menu.HeaderItem;
import menu.ListItem;

import res.R;

import theme.Theme;
import theme.ThemeManager;

public class RecentImageActivity extends BasePreviewActivity implements ImageSelection.SelectionListener {

    /**
     * Created once in initRecycler; it owns the selection whose listener is this activity.
     */
    private ImageAdapter imageAdapter;
    /**
     * Rebuilt by setupLayoutManager; onColumnsChange changes its span count in place.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * Subtitle in the custom toolbar that updateHeaderText writes; it stays null until initViews
     * runs, which is why updateHeaderText checks it.
     */
    private TextView headerText;
    private AutoRefreshLayout refreshLayout;
    private SlidingSelectLayout slidingSelectLayout;
    private GalleryRecyclerView recyclerView;
    private View emptyView;

    /**
     * The adapter and its selection listener are created only once. The layout manager is rebuilt
     * on every call, so it picks up the current AppConfig.imageColumn.
     */
    private void initRecycler() {
        setupLayoutManager();
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter(this, null);
            imageAdapter.bindViews(slidingSelectLayout, recyclerView);
            recyclerView.setAdapter(imageAdapter);
            imageAdapter.getSelection().setListener(this);
        }
        ImageAdapter adapter = imageAdapter;
        recyclerView.addItemDecoration(new GroupDecoration(this, adapter, adapter));
        loadImages();
    }

    /**
     * The start is handed to PermissionHelper.runWithPermission with startRecentImage as the
     * action, so the activity is never opened directly from here.
     */
    public static void launch(BaseActivity context) {
        PermissionHelper.runWithPermission(context, () -> startRecentImage(context));
    }

    private static void startRecentImage(BaseActivity activity) {
        Intent intent = new Intent(activity, RecentImageActivity.class);
        activity.startActivity(intent);
    }

    private void setSelectedState(boolean selected) {
        selectButton.setSelected(selected);
    }

    private void resetSelectionText() {
        // Shows a count of zero and clears the select-all state; showContentLayer calls this on
        // every switch.
        titleView.setText(getString(R.string.selected_count, 0));
        selectButton.setSelected(false);
    }

    private void setupLayoutManager() {
        // AppConfig.imageColumn is read only when the manager is built, so a later column change
        // has to reach it through setSpanCount.
        gridLayoutManager = new GridLayoutManager(this, AppConfig.imageColumn);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers take the whole row and every image takes one cell; with 4 columns a
                // header spans 4 and the images under it fill 4 per row.
                return imageAdapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * Loads the recent items again in the background; setCustomData shows them.
     */
    private void loadImages() {
        loadData(null);
    }

    @Override
    protected Object getCustomData() {
        // Builds the result that setCustomData receives: the groups for the current
        // AppConfig.dateGroupMode plus hidden and visible totals.
        ImageCounts counts = new ImageCounts();
        counts.groups = MediaDbManager.getInstance().getImagesWithDate(AppConfig.dateGroupMode);
        // Each image counts once, as hidden or visible; a group of three with one hidden adds 1 to
        // hiddenCount and 2 to visibleCount. An empty group list leaves both at zero.
        for (Object group : counts.groups) {
            for (ImageEntity entity : (List<ImageEntity>) ((ImageGroupEntity) group).getImages()) {
                if (entity.isHidden()) {
                    counts.hiddenCount++;
                } else {
                    counts.visibleCount++;
                }
            }
        }
        return counts;
    }

    @Override
    public List getPendingItems() {
        // Entries for the item-list dialog; onItemClick matches them by their string ids, and
        // share has no branch of its own, so it goes to the superclass.
        List items = new ArrayList();
        items.add(ListItem.create(R.drawable.ic_itemlist_select_all, R.string.select_all));
        items.add(ListItem.create(R.drawable.ic_itemlist_browse_grid, R.string.grid_span));
        items.add(ListItem.create(R.drawable.ic_itemlist_more, R.string.display_mode));
        items.add(HeaderItem.create());
        items.add(ListItem.create(R.drawable.ic_itemlist_photo, R.string.view_photo));
        items.add(ListItem.create(R.drawable.ic_itemlist_share, R.string.share));
        return items;
    }

    /**
     * Carries one load result from getCustomData to setCustomData.
     */
    class ImageCounts {

        List groups;
        int hiddenCount;
        int visibleCount;
    }

    @Override
    protected void setCustomData(Object object) {
        // The cast relies on getCustomData always returning an ImageCounts.
        ImageCounts counts = (ImageCounts) object;
        imageAdapter.setImages(counts.groups);
        updateHeaderText(counts.hiddenCount, counts.visibleCount);
        recyclerView.setEmptyView(emptyView);
        // Ends the refresh indicator once the new data has been handed to the adapter.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onEditClick() {
        ShareActivity.startShare(this, imageAdapter.getSelectedImages(), imageAdapter.getSelection());
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        toolbarLayout.setup(this, "");
        View customView = getLayoutInflater().inflate(R.layout.prisario_toolbar_subtitle, null);
        // -1 for both sizes is MATCH_PARENT, so the custom title view fills the toolbar and is
        // centered vertically.
        final ActionBar.LayoutParams params = new Toolbar.LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER_VERTICAL;
        toolbarLayout.addCustomView(customView, params);
        // This local shadows the inherited titleView field; the field, which onCountChanged and
        // resetSelectionText write, is not assigned here.
        TextView titleView = (TextView) customView.findViewById(R.id.toolbar_custom_title);
        titleView.setText(R.string.recent_image);
        headerText = (TextView) customView.findViewById(R.id.toolbar_custom_subtitle);
        refreshLayout = (AutoRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setEnabled(true);
        slidingSelectLayout = (SlidingSelectLayout) findViewById(R.id.sliding_select_layout);
        recyclerView = (GalleryRecyclerView) findViewById(R.id.recycler_view);
        refreshLayout.bindRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new DividerDecoration(2));
        // Starts hidden; setCustomData gives the recycler its empty view once data arrives.
        recyclerView.setVisibility(View.GONE);
        emptyView = findViewById(R.id.empty_view);
        // Must come after the lookups above, since initRecycler uses recyclerView and
        // slidingSelectLayout.
        initRecycler();
    }

    @Override
    protected void reloadImages() {
        // Here a reload only ends select mode; no images are queried again.
        if (imageAdapter.getSelection().isSelectMode()) {
            imageAdapter.exitSelectMode();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recent_image;
    }

    @Override
    public void refresh() {
        imageAdapter.refresh();
    }

    /**
     * Joins a hidden part and a visible part with ", ", using singular strings for a count of 1
     * and plural ones above 1. For example, hidden 2 and visible 1 gives the plural hidden text,
     * then ", ", then the singular shown text, while hidden 1 and visible 0 gives the hidden text
     * alone.
     */
    public void updateHeaderText(int hiddenCount, int visibleCount) {
        StringBuilder stringBuilder = new StringBuilder();
        String content = "";
        if (hiddenCount > 1) {
            content = getString(R.string.hide_count_items, TextFormats.formatCount(hiddenCount));
        } else if (hiddenCount == 1) {
            content = getString(R.string.hide_count_item, TextFormats.formatCount(hiddenCount));
        }
        if (!TextUtils.isEmpty(content)) {
            stringBuilder.append(content);
        }

        content = "";
        if (visibleCount > 1) {
            content = getString(R.string.shows_count_items, TextFormats.formatCount(visibleCount));
        } else if (visibleCount == 1) {
            content = getString(R.string.shows_count_item, TextFormats.formatCount(visibleCount));
        } else if (visibleCount == 0 && hiddenCount == 0) {
            content = getString(R.string.hide_count_item, TextFormats.formatCount(hiddenCount));
        }
        if (!TextUtils.isEmpty(content)) {
            // The separator is added only when a hidden part is already there.
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(content);
        }
        if (headerText != null) {
            headerText.setText(stringBuilder.toString());
        }
    }

    /** Its @Subscribe handlers hear the bus only once registered. */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected boolean isSelectionEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open preview takes the back press first, then select mode is left, and
        // only otherwise does the activity close.
        if (previewLayout == null || !previewLayout.handleBackPress()) {
            if (imageAdapter.getSelection().isSelectMode()) {
                imageAdapter.exitSelectMode();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated taps within the fast-click window are dropped before the base handler sees
        // them.
        if (ViewUtils.isFastClick()) {
            return;
        }
        super.onClick(view);
    }

    @Override
    public void onCountChanged(int count) {
        titleView.setText(getString(R.string.selected_count, count));
        // The select button shows as selected only when every image is selected, for example 12 of
        // 12.
        setSelectedState(count == imageAdapter.getImageCount());
        // editMode follows the selection's editable state on each count change.
        editMode = imageAdapter.getSelection().isEditable();
    }

    @Override
    public void showContentLayer(boolean shown) {
        // Pull-to-refresh scrolling works only while the content layer is shown.
        refreshLayout.setScrollEnabled(shown);
        if (shown) {
            // Showing flips to child 1 and animates the bottom bar in; hiding flips to child 0 and
            // plays hideAnimation. clearAnimation first stops any animation still running.
            viewFlipper.setDisplayedChild(1);
            bottomBar.clearAnimation();
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(showAnimation);
        } else {
            viewFlipper.setDisplayedChild(0);
            bottomBar.clearAnimation();
            bottomBar.startAnimation(hideAnimation);
        }
        resetSelectionText();
    }

    @Override
    public void onItemClick(ListItem item, View view) {
        // Select all and view photo act only when at least one image is already selected;
        // otherwise they fall through to the please-choose toast. Grid span and display mode open
        // dialogs, and any other id goes to the superclass.
        if (item.getId() == R.string.select_all) {
            if (imageAdapter.getSelectedImages().size() != 0) {
                imageAdapter.selectAll();
                return;
            }
        } else if (item.getId() == R.string.grid_span) {
            new GridSpanDialog(this, 1).show();
            return;
        } else if (item.getId() == R.string.display_mode) {
            new DisplayModeDialog(this).show();
            return;
        } else if (item.getId() == R.string.view_photo) {
            if (imageAdapter.getSelectedImages().size() != 0) {
                showPreviewForGroup(imageAdapter.getSelectedImages(), null);
                return;
            }
        } else {
            super.onItemClick(item, view);
            return;
        }
        ToastUtil.showToast(this, R.string.please_choose_photo);
    }

    @Subscribe
    public void onColumnsChange(ImageColumnsChangeEvent event) {
        // Skipped while no layout manager exists; otherwise the span count changes in place and
        // the adapter is refreshed.
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(AppConfig.imageColumn);
            imageAdapter.refresh();
        }
    }

    /**
     * Data, date view and album change events all reload from the database; a date view change
     * matters because getCustomData groups by AppConfig.dateGroupMode.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadImages();
    }

    @Subscribe
    public void onDateViewChange(DateViewEvent event) {
        loadImages();
    }

    @Override
    protected void setSelectMode(boolean selectMode) {
        imageAdapter.setSelectMode(selectMode);
    }

    @Override
    protected List getImageList() {
        // A new ArrayList copies the selected items, so callers can change the list without
        // changing the selection.
        return new ArrayList(imageAdapter.getSelection().getSelectedItems());
    }

    @Override
    protected void initBottomBar() {
        // Encrypt, share, delete and more route to onClick, while the secret and recycle elements
        // are hidden on this screen.
        bottomBar.findViewById(R.id.bottom_bar_encrypt_action).setOnClickListener(this);
        bottomBar.findViewById(R.id.secret_element).setVisibility(View.GONE);
        bottomBar.findViewById(R.id.recycle_element).setVisibility(View.GONE);
        bottomBar.findViewById(R.id.bottom_bar_share_action).setOnClickListener(this);
        bottomBar.findViewById(R.id.bottom_bar_delete_action).setOnClickListener(this);
        bottomBar.findViewById(R.id.bottom_bar_more_action).setOnClickListener(this);
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent2 event) {
        loadImages();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so repeated calls don't add a second copy of the menu.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_photo_normal_mode, menu);
        Theme theme = ThemeManager.getInstance().getTheme();
        Drawable backroundDrawable = menu.findItem(R.id.action_privacy).getIcon();
        // LightingColorFilter multiplies each icon's colors by the theme's primary color; the same
        // is done for the list icon below.
        backroundDrawable.setColorFilter(new LightingColorFilter(theme.getPrimaryColor(), 1));
        menu.findItem(R.id.action_privacy).setIcon(backroundDrawable);
        // The privacy item is tinted but kept hidden.
        menu.findItem(R.id.action_privacy).setVisible(false);
        backroundDrawable = menu.findItem(R.id.action_list).getIcon();
        backroundDrawable.setColorFilter(new LightingColorFilter(theme.getPrimaryColor(), 1));
        menu.findItem(R.id.action_list).setIcon(backroundDrawable);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_permission) {
            requestStoragePermission();
        } else if (item.getItemId() == R.id.action_list) {
            ItemListDialog.create(this, this).show();
        } else if (item.getItemId() == R.id.action_give_gift) {
            GiftManager.getInstance().show(this);
        }
        // Returns true for every item, handled or not.
        return true;
    }

}
