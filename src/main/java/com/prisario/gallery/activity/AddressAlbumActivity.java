/*
 * Shows a grid of albums grouped by location, with a selection mode for deleting albums or opening
 * one album's details. The static launchers store the requested mode in sourceType before asking
 * for storage access and then starting the screen. The instance reads that field when it queries
 * the albums and when it configures the adapter. initView builds the toolbar and the list, then
 * calls setupAdapter, which needs recyclerView to be assigned already. Selection changes come back
 * through the SelectionListener callbacks, which swap the header and show or hide the bottom bar,
 * and bus events reload the data.
 */
package com.prisario.gallery.activity;

import app.res.ResourceIds;
import app.res.ViewIds;
import app.res.StringIds;
import app.res.LayoutIds;
import res.MenuIds;

import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.AlbumAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.DividerDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.AndroidUtil;

import decoration.EdgeSpaceDecoration;

import app.dialog.ItemListDialog;

import app.gallery.PermissionHelper;
import app.gallery.SelectedItems;

import util.DensityUtil;
import util.ToastUtil;
import util.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.db.MediaDbManager;

import event.DataChangeEvent;
import event.AlbumChangeEvent;

import menu.ListItem;
import menu.HeaderItem;

import app.core.AppConfig;
import app.core.ViewUtils;

import theme.Theme;
import theme.ThemeManager;

import gift.GiftManager;

import bus.Subscribe;

/**
 * Registers itself with the adapter's selection manager in setupAdapter, so onSelectCountChanged
 * and onSelectModeChanged fire on the adapter's selection changes.
 */
public class AddressAlbumActivity extends BasePreviewActivity implements SelectedItems.SelectionListener {

    /**
     * Owned by the activity and refilled in place by setCustomData; the adapter is handed this
     * same list reference.
     */
    private final List<GroupEntity> items = new ArrayList<>();
    private AlbumAdapter adapter;
    private GalleryRecyclerView recyclerView;
    private AutoRefreshLayout refreshLayout;
    private View emptyView;
    private Toolbar toolbar;
    /**
     * Holds the bottomBar view, which is animated in and out as selection mode starts and ends.
     */
    private ViewGroup pageContainer;

    /**
     * Sets the layout manager on every call, but creates the adapter only once, so a repeat call
     * neither swaps the adapter nor registers the listener twice. It ends with reloadData either
     * way.
     */
    private void setupAdapter() {
        setupLayoutManager();
        if (this.adapter == null) {
            AlbumAdapter albumAdapter = new AlbumAdapter(this);
            this.adapter = albumAdapter;
            // Stable ids let the RecyclerView keep item views and animations matched to albums
            // across reloads.
            albumAdapter.setHasStableIds(true);
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.getSelectionManager().addListener(this);
        }
        reloadData();
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void onAddClick(View view) {
        // The fast-click guard keeps a double tap from opening two dialogs.
        if (!ViewUtils.isFastClick()) {
            ItemListDialog.create(this, this).show();
        }
    }

    private void onSettingsClick(View view) {
        GiftManager.getInstance().showGiftDialog(this);
    }

    private void exitSelectionMode() {
        this.adapter.exitSelection();
    }

    /**
     * Starts the screen without extras, so the album mode reaches the new instance only through
     * the static sourceType.
     */
    private static void launchDefault(BaseActivity activity) {
        AndroidUtil.start(activity, AddressAlbumActivity.class);
    }

    /**
     * Opens the places screen for the default album mode, once storage access is granted.
     */
    public static void start(BaseActivity activity) {
        open(activity);
    }

    /**
     * Opens the places screen for the given media type, once storage access is granted.
     */
    public static void launch(BaseActivity activity, int type) {
        openWithType(activity, type);
    }

    /**
     * sourceType is assigned before the permission check, so it changes even if access is refused
     * and the screen never opens.
     */
    public static void open(BaseActivity activity) {
        sourceType = AppConfig.defaultAlbumMode;
        PermissionHelper.runWithStoragePermission(activity, () -> launchDefault(activity));
    }

    private static void launchWithType(BaseActivity activity) {
        AndroidUtil.start(activity, AddressAlbumActivity.class);
    }

    public static void openWithType(BaseActivity activity, int i) {
        sourceType = i;
        PermissionHelper.runWithStoragePermission(activity, () -> launchWithType(activity));
    }

    /**
     * Reads AppConfig.albumColumn at call time, which lets a later call pick up a changed column
     * count.
     */
    private void setupLayoutManager() {
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, AppConfig.albumColumn));
    }

    /**
     * Static, so every instance shares one value and the last open or openWithType call wins. For
     * example, openWithType(a, 2) followed by open(a) leaves it at AppConfig.defaultAlbumMode.
     */
    private static int sourceType;

    @Override
    protected Object getCustomData() {
        // Uses whatever sourceType holds when the data is requested, not the value it had when the
        // screen opened.
        return MediaDbManager.getInstance().queryAddressAlbums(sourceType);
    }

    /**
     * onMenuItemClick matches the select, slideshow and settings entries by their title ids.
     */
    @Override
    public List<ListItem> getPendingItems() {
        List<ListItem> list = new ArrayList<>();
        list.add(ListItem.create(ResourceIds.selectIcon, StringIds.select));
        list.add(HeaderItem.create());
        list.add(ListItem.create(ResourceIds.slideshowIcon, StringIds.slideshow));
        list.add(ListItem.create(ResourceIds.settingsIcon, StringIds.settings));
        return list;
    }

    @Override
    protected void setCustomData(Object obj) {
        // Unchecked cast: anything that is not a List throws ClassCastException, and a null makes
        // addAll throw.
        List list = (List) obj;
        this.items.clear();
        this.items.addAll(list);
        this.adapter.setItems(this.items);
        // The mode is pushed after the items, so the adapter renders the new list under the
        // current sourceType.
        this.adapter.setMode(sourceType);
        this.recyclerView.setEmptyView(this.emptyView);
        AutoRefreshLayout autoRefreshLayout = this.refreshLayout;
        // Clears the pull-to-refresh spinner once the data is in place.
        if (autoRefreshLayout != null) {
            autoRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        super.initView(view, bundle);
        this.toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        // Only the toolbar is null-checked; refreshLayout and recyclerView are used below without
        // checks, so the layout must contain them.
        if (this.toolbar != null) {
            this.toolbar.setNavigationIcon(ResourceIds.backIcon);
            AddressAlbumActivity activity = this;
            this.toolbar.setNavigationOnClickListener(view1 -> activity.onNavigationClick(view1));
            this.toolbar.setTitle(getString(StringIds.addressAlbum));
            this.toolbar.inflateMenu(MenuIds.addressAlbum);
            // Both items use action views, and an action view receives its own clicks rather than
            // the menu's item callback, so each listener is set on the view directly. menuMore
            // opens the item-list dialog and menuGift opens the gift dialog.
            MenuItem findItem = this.toolbar.getMenu().findItem(ViewIds.menuMore);
            MenuItem findItem2 = this.toolbar.getMenu().findItem(ViewIds.menuGift);
            if (findItem != null) {
                View actionView = findItem.getActionView();
                if (actionView != null) {
                    actionView.setOnClickListener(view1 -> activity.onAddClick(view1));
                }
            }
            if (findItem2 != null) {
                View actionView2 = findItem2.getActionView();
                if (actionView2 != null) {
                    actionView2.setOnClickListener(view1 -> activity.onSettingsClick(view1));
                }
            }
        }
        // Runs after inflateMenu so that the menu's views are among the toolbar children being
        // tinted.
        applyToolbarTheme();
        this.refreshLayout = (AutoRefreshLayout) findViewById(ViewIds.refreshLayout);
        this.recyclerView = (GalleryRecyclerView) findViewById(ViewIds.recyclerView);
        this.refreshLayout.attachTarget(this.recyclerView);
        this.recyclerView.setHasFixedSize(true);
        // Spacing is converted from dp, 8 between items and 16 at the edges, so it scales with
        // screen density.
        this.recyclerView.addItemDecoration(new DividerDecoration(DensityUtil.dpToPx(this, 8.0f)));
        this.recyclerView.addItemDecoration(new EdgeSpaceDecoration(DensityUtil.dpToPx(this, 16.0f)));
        this.emptyView = findViewById(ViewIds.emptyView);
        this.pageContainer = (ViewGroup) findViewById(ViewIds.bottomBar);
        ViewUtils.setupEmptyView(this.emptyView, new GroupEntity(6, getString(StringIds.addressAlbum)));
        // Must come last because setupAdapter uses recyclerView, which is assigned above.
        setupAdapter();
    }

    @Override
    protected void reloadImages() {
        // Only leaves selection mode; the album data itself is not reloaded here.
        if (this.adapter.getSelectionManager().isSelectMode()) {
            this.adapter.exitSelection();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityAddressAlbum;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        applyToolbarTheme();
    }

    /**
     * Tints only the toolbar's direct children and one level inside its ActionMenuView: text views
     * get the theme text color, and image buttons and menu icons get a multiplying color filter.
     */
    public void applyToolbarTheme() {
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            int i = ThemeManager.getInstance().getTheme().getTextColor();
            int childCount = toolbar.getChildCount();
            for (int i2 = 0; i2 < childCount; i2++) {
                View childAt = toolbar.getChildAt(i2);
                if (childAt instanceof AppCompatTextView) {
                    ((AppCompatTextView) childAt).setTextColor(i);
                } else if (childAt instanceof AppCompatImageButton) {
                    ((AppCompatImageButton) childAt).setColorFilter(new LightingColorFilter(i, 1));
                    childAt.setBackgroundResource(ResourceIds.itemBackground);
                } else if (childAt instanceof ActionMenuView) {
                    ActionMenuView actionMenuView = (ActionMenuView) childAt;
                    int childCount2 = actionMenuView.getChildCount();
                    for (int i3 = 0; i3 < childCount2; i3++) {
                        View childAt2 = actionMenuView.getChildAt(i3);
                        if (childAt2 instanceof ActionMenuItemView) {
                            ActionMenuItemView actionMenuItemView = (ActionMenuItemView) childAt2;
                            actionMenuItemView.setTextColor(i);
                            // Index 0 of getCompoundDrawables is the drawable on the left side of
                            // the text, where the menu icon sits.
                            Drawable drawable = actionMenuItemView.getCompoundDrawables()[0];
                            if (drawable != null) {
                                drawable.setColorFilter(new LightingColorFilter(i, 1));
                            }
                        } else if (childAt2 instanceof ActionMenuView.ActionMenuChildView) {
                            ((AppCompatImageView) childAt2).setColorFilter(new LightingColorFilter(i, 1));
                        } else {
                            // Children of any other type skip the background reset below.
                            continue;
                        }
                        childAt2.setBackgroundResource(ResourceIds.itemBackground);
                    }
                }
            }
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onSelectCountChanged(int count) {
        this.titleView.setText(getString(StringIds.selectedCount, count));
        // All-selected means count equals the selectable count. With 0 albums and 0 selected this
        // is true, so the select-all button shows as selected.
        boolean isAllSelected = count == this.adapter.getSelectableCount();
        this.selectButton.setSelected(isAllSelected);
        // Details work on a single album, so any count above 1 disables the button and dims it to
        // 30% alpha. A count of 0 leaves it enabled, and onClick then shows the select-nothing
        // toast.
        if (count > 1) {
            findViewById(ViewIds.menuDetail).setEnabled(false);
            findViewById(ViewIds.menuDetail).setAlpha(0.3f);
            return;
        }
        findViewById(ViewIds.menuDetail).setEnabled(true);
        findViewById(ViewIds.menuDetail).setAlpha(1.0f);
    }

    @Override
    public void onSelectModeChanged(boolean z) {
        this.refreshLayout.setSelectMode(z);
        if (z) {
            this.viewFlipper.setDisplayedChild(1);
            this.pageContainer.clearAnimation();
            this.pageContainer.setVisibility(View.VISIBLE);
            this.pageContainer.startAnimation(this.showAnimation);
        } else {
            this.viewFlipper.setDisplayedChild(0);
            this.pageContainer.clearAnimation();
            this.pageContainer.startAnimation(hideAnimation);
        }
        // Runs on both entering and leaving selection, so each session starts from a count of 0
        // and an enabled detail button.
        this.titleView.setText(getString(StringIds.selectedCount, 0));
        this.selectButton.setSelected(false);
        findViewById(ViewIds.menuDetail).setEnabled(true);
        findViewById(ViewIds.menuDetail).setAlpha(1.0f);
    }

    @Override
    public void onMenuItemClick(ListItem baseItem, View view) {
        // Entries are told apart by title id, so two entries sharing a title would take the same
        // branch.
        if (baseItem.getTitleId() == StringIds.grantPermission) {
            requestStoragePermission();
        } else if (baseItem.getTitleId() == StringIds.select) {
            if (!this.adapter.getItems().isEmpty()) {
                this.adapter.enterSelection();
                return;
            }
            ToastUtil.show(this, StringIds.noData);
        } else if (baseItem.getTitleId() == StringIds.slideshow) {
            // Collections.reverse works in place, so the list returned here must be modifiable.
            List allMediaImages = MediaDbManager.getInstance().getAddressImages();
            if (!allMediaImages.isEmpty()) {
                if (AppConfig.descendingOrder) {
                    Collections.reverse(allMediaImages);
                }
                showPreviewForGroup(allMediaImages, null);
                return;
            }
            ToastUtil.show(this, StringIds.noData);
        } else if (baseItem.getTitleId() == StringIds.settings) {
            SettingActivity.startSettings(this);
        }
    }

    /**
     * The bus tells the two onDataChange methods apart by their event parameter type; both reload
     * the albums.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        reloadData();
    }

    @Override
    public void setSelectMode(boolean z) {
        // Checks or clears every album at once.
        this.adapter.setAllChecked(z);
    }

    @Override
    protected void initViews() {
        // Delete and detail clicks are routed to onClick; share, copy and move are hidden for
        // albums.
        findViewById(ViewIds.menuDelete).setOnClickListener(this);
        findViewById(ViewIds.menuShare).setVisibility(View.GONE);
        findViewById(ViewIds.menuCopy).setVisibility(View.GONE);
        findViewById(ViewIds.menuMove).setVisibility(View.GONE);
        findViewById(ViewIds.menuDetail).setVisibility(View.VISIBLE);
        findViewById(ViewIds.menuDetail).setOnClickListener(this);
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent albumChangeEvent) {
        reloadData();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: the preview gets it first, then an active selection is
        // closed. Otherwise, if this is the only activity left, the app's launch screen is started
        // before this one finishes.
        PreviewLayout previewLayout = this.previewLayout;
        if (previewLayout == null || !previewLayout.handleBackPress()) {
            if (this.adapter.getSelectionManager().isSelectMode()) {
                this.adapter.exitSelection();
                return;
            }
            if (AppContext.getInstance().getActivityCount() <= 1) {
                try {
                    // getLaunchIntentForPackage may return null, and any failure here is caught,
                    // so finishing still happens.
                    startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (!ViewUtils.isFastClick()) {
            // The base class handles the click first, then only the delete and detail ids are
            // handled here.
            super.onClick(view);
            int id = view.getId();
            if (id == ViewIds.menuDelete) {
                List selectedGroups = this.adapter.getSelectionManager().getSelectedItems();
                if (!selectedGroups.isEmpty()) {
                    // Passes the selected albums together with their images to the confirmed
                    // delete, which then calls exitSelectionMode.
                    deleteItemsWithConfirm(selectedGroups, MediaDbManager.getInstance().getGroupImages(selectedGroups), this::exitSelectionMode);
                    return;
                }
            } else if (id != ViewIds.menuDetail) {
                // Clicks on other views return silently, without the toast below.
                return;
            } else {
                if (!this.adapter.getSelectionManager().getSelectedItems().isEmpty()) {
                    // Only the first selected album is opened, and onSelectCountChanged keeps the
                    // button disabled when more than one is selected.
                    DetailAlbumActivity.start(this, (GroupEntity) this.adapter.getSelectionManager().getSelectedItems().get(0), false);
                    return;
                }
            }
            // Reached when delete or detail is pressed with nothing selected.
            ToastUtil.show(this, StringIds.selectNothing);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The grid is rebuilt so that a change to AppConfig.albumColumn after rotation is
        // applied.
        setupLayoutManager();
    }
}
