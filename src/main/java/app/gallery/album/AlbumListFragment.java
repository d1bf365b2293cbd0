/*
 * Shows the albums as a grid page with a selection mode and actions on the selected albums. The
 * constructor inflates the views and wires their clicks to onClick, then builds the list.
 * loadInBackground builds the album list, adding fixed entries at the front and a trash-count
 * entry at the end, and onLoaded gives it to the adapter. SelectedItems is shared with the adapter
 * and calls back onSelectionChanged, which updates the header and bottom bar. Actions on the
 * selection query MediaDbManager on the executor, return to the UI thread with runOnUiThread, and
 * most end in onPrepare to leave selection mode. While attached, event-bus subscribers reload or
 * re-lay out the grid.
 */
package app.gallery.album;

import app.res.Dimens;
import app.res.Drawables;
import app.res.Ids;
import res.Layouts;
import app.res.Menus;
import res.Strings;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.GroupOperationActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.behavior.HeaderScrollViewBehavior;
import com.prisario.gallery.view.recyclerview.DividerDecoration;
import com.prisario.gallery.view.recyclerview.StickyHeaderHelper;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.AndroidUtil;

import app.dialog.ItemListDialog;
import app.dialog.GridSpanDialog;
import app.dialog.SortDialog;
import app.dialog.ToggleDialog;
import app.dialog.ConfirmDialogHandler;

import app.gallery.ImageSelection;
import app.gallery.SelectedItems;
import app.gallery.AlbumLoader;

import util.ScreenUtil;
import util.ToastUtil;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.db.MediaDbManager;

import event.EventBus;
import event.ColumnsChangeEvent;
import app.event.EventTypes;
import event.DataChangeEvent;
import app.event.SDLogoChangeEvent;
import event.AlbumListChangeEvent;
import event.ExpandedEvent;
import app.event.AlbumDataEvent;
import app.event.PrivateHiddenEvent;
import event.PermissionEvent;

import menu.ListItem;
import menu.HeaderItem;
import app.menu.MoreMenu;
import app.menu.MenuItems;
import app.menu.ItemMenu;

import app.core.MediaActions;
import app.core.AppConfig;
import app.core.PreferenceStore;
import app.core.ViewUtils;

import app.file.FileOperationUtil;
import app.feature.ProChecker;

import executor.ExecutorHolder;

import gift.GiftManager;
import app.helper.AdHelper;
import app.data.DataManager;
import app.base.BaseDialog;
import theme.Theme;
import bus.Subscribe;
import gallery.adapter.GroupAlbumAdapter;

public class AlbumListFragment extends GroupPage implements SelectedItems.SelectionListener {
    private Toolbar toolbar;
    private GalleryRecyclerView recyclerView;
    private GroupAlbumAdapter adapter;
    /**
     * Shared with the adapter, so the adapter and this page see the same checked albums. It
     * reports changes back through onSelectionChanged once initRecyclerView registers this page as
     * its listener.
     */
    private SelectedItems selectionManager;
    /**
     * Its span count is always albumColumn times the adapter span count. The span lookup below
     * depends on that product, so every place that changes the column setting resets it the same
     * way.
     */
    private GridLayoutManager gridLayoutManager;
    private View permissionBanner;
    private AutoRefreshLayout refreshLayout;
    private ViewFlipper viewFlipper;
    private LottieAnimationView loadingView;
    private ViewGroup container;
    private View emptyView;
    /**
     * Read from the app bar's CoordinatorLayout params. The cast requires the layout to declare a
     * HeaderScrollViewBehavior on that view.
     */
    private HeaderScrollViewBehavior headerBehavior;
    private View appBarView;

    /**
     * initViews must run first, because initRecyclerView uses loadingView and recyclerView, which
     * initViews looks up.
     */
    public AlbumListFragment(BaseGalleryActivity activity) {
        super(activity);
        initViews();
        initRecyclerView();
    }

    /**
     * Fills the inherited fields headerView, selectButton, countText, closeButton, view and
     * bottomBar. It also finds this page's own views from three separate inflations: the selection
     * header, the page and the bottom bar.
     */
    private void initViews() {
        headerView = activity.getLayoutInflater().inflate(Layouts.select_header, null);
        selectButton = headerView.findViewById(Ids.select_all);
        countText = headerView.findViewById(Ids.selected_count_text);
        closeButton = headerView.findViewById(Ids.close_select);
        headerView.setOnClickListener(view -> onNoOpClick(view));
        selectButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        view = activity.getLayoutInflater().inflate(Layouts.album_list_page, null);
        toolbar = view.findViewById(Ids.toolbar);
        if (toolbar != null) {
            // Toolbar menu clicks go to the activity's onOptionsItemSelected. Only the action
            // views set up in inflateToolbarMenu are handled in this class.
            toolbar.setOnMenuItemClickListener(activity::onOptionsItemSelected);
            toolbar.setTitle("");
            toolbar.getMenu().clear();
            inflateToolbarMenu(Menus.album_toolbar);
        }
        ((MainActivity) activity).tintToolbarItems(toolbar);

        permissionBanner = view.findViewById(Ids.permission_banner);
        // The permission button, the selection header buttons and the bottom bar buttons all use
        // this page as their click listener. onClick then tells them apart by view id.
        view.findViewById(Ids.permission_button).setOnClickListener(this);
        refreshLayout = view.findViewById(Ids.refresh_layout);
        loadingView = view.findViewById(Ids.loading_view);
        recyclerView = view.findViewById(Ids.recycler_view);
        // Connects the refresh layout to the recycler view it contains.
        refreshLayout.setTargetView(recyclerView);
        emptyView = view.findViewById(Ids.empty_view);
        viewFlipper = view.findViewById(Ids.view_flipper);
        // Looked up inside the flipper. setSelectMode puts the selection header into this
        // container and then shows flipper child 1.
        container = viewFlipper.findViewById(Ids.select_container);

        appBarView = view.findViewById(Ids.app_bar);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarView.getLayoutParams();
        headerBehavior = (HeaderScrollViewBehavior) params.getBehavior();

        // None of the four bottom-bar ids is matched by onClick's earlier branches, so their
        // clicks fall through to onBottomButtonClick.
        bottomBar = activity.getLayoutInflater().inflate(Layouts.album_bottom_bar, null);
        bottomBar.findViewById(Ids.bottom_delete).setOnClickListener(this);
        bottomBar.findViewById(Ids.bottom_move).setOnClickListener(this);
        bottomBar.findViewById(Ids.bottom_rename).setOnClickListener(this);
        bottomBar.findViewById(Ids.bottom_more).setOnClickListener(this);
    }

    private void initRecyclerView() {
        // The loading animation keeps playing until onLoaded gets a non-empty list, or until
        // alwaysShowContent is set.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        selectionManager = new SelectedItems();
        recyclerView.setHasFixedSize(false);

        // The dimension is truncated to whole pixels. The same value pads the list bottom and is
        // given to the recycler as bottom space.
        int lastItemPadding = (int) activity.getResources().getDimension(Dimens.list_bottom_padding);
        // The gap is set as 8 dp and converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new DividerDecoration(DensityUtil.dip2px(activity, 8.0f)));
        recyclerView.setPadding(0, 0, 0, lastItemPadding);
        recyclerView.setBottomSpace(lastItemPadding);

        // The helper is given canSelectPosition as its predicate, which rejects fixed and pinned
        // positions. It is then used as the ItemTouchHelper callback for the grid.
        StickyHeaderHelper stickyHeaderHelper = new StickyHeaderHelper(position -> canSelectPosition(position));
        stickyHeaderHelper.setSticky(false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(stickyHeaderHelper);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        adapter = new GroupAlbumAdapter(activity, selectionManager);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        // The adapter receives the touch helper together with the recycler, so it can use the same
        // helper that is attached above.
        adapter.setRecyclerView(recyclerView, itemTouchHelper);

        // Example: with 4 columns and an adapter span count of 2, the grid has 8 spans.
        gridLayoutManager = new GridLayoutManager(activity, AppConfig.albumColumn * adapter.getSpanCount());
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Span sizes must divide the grid's total span count, which is columnCount × the
                // adapter's span count. Pinned positions get total / adapter span (that is,
                // columnCount spans) and other positions get total / columnCount (that is, the
                // adapter's span count). For example, 3 columns with an adapter span of 2 gives 6
                // spans: pinned items take 3 each (2 per row) and others take 2 each (3 per row).
                // The last pinned position takes the rest of its row, so the albums start below it.
                int total = getLayoutManager(AlbumListFragment.this).getSpanCount(), pinned = total / getAdapter(AlbumListFragment.this).getSpanCount();
                // The last pinned position gets total minus (position mod adapter span) times
                // pinned. Example with total 6, adapter span 2, pinned 3: if positions 0 and 1 are
                // pinned and 2 is not, position 1 gets 6 − 1×3 = 3. If only position 0 is pinned,
                // it gets 6 − 0 = 6, the whole row.
                return getAdapter(AlbumListFragment.this).isPinnedPosition(position)
                        ? (getAdapter(AlbumListFragment.this).isPinnedPosition(position + 1) ? pinned : total - (position % getAdapter(AlbumListFragment.this).getSpanCount()) * pinned)
                        : getLayoutManager(AlbumListFragment.this).getSpanCount() / AppConfig.albumColumn;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // The listener is registered last, after the adapter and layout manager exist, so the
        // callbacks can use them.
        selectionManager.setListener(this);
    }

    @Override
    public boolean canSelect() {
        // Returns false before initRecyclerView has created the selection manager, instead of
        // failing on null.
        return selectionManager != null && selectionManager.isSelectionMode();
    }

    /** The albums checked in this page's selection. */
    @Override
    public List getSelectedItems() {
        // Returns the manager's list as it is. onMenuClickByItem and onBottomButtonClick copy it
        // before handing it to background work.
        return selectionManager.getSelected();
    }

    /**
     * Each add(0, …) goes to the front, so the final order is 15, then 12 if the privacy tab is
     * shown, then 2, then 99, then the loaded albums. Example with the privacy tab shown and trash
     * visible: [15, 12, 2, 99, albums…, 13].
     */
    @Override
    protected Object loadInBackground() {
        // The count is read before the albums are loaded and is only used for the trash entry
        // appended at the end.
        int trashCount = DataManager.getInstance().getTrashImages(AppConfig.defaultDataType).size();
        // The list must be mutable, because entries are inserted and appended below.
        List list = AlbumLoader.loadAlbumsForDisplay(activity, AppConfig.albumSortType);
        list.add(0, new GroupEntity(99, activity.getString(Strings.album_type_99)));
        list.add(0, new GroupEntity(2, activity.getString(Strings.album_type_2)));
        if (!AppConfig.hidePrivacyTab) {
            list.add(0, new GroupEntity(12, activity.getString(Strings.album_type_12)));
        }
        list.add(0, new GroupEntity(15, activity.getString(Strings.album_type_15)));
        if (!AppConfig.hideTrash) {
            GroupEntity privateEntity = new GroupEntity(13, activity.getString(Strings.private_album));
            // Of all the entries built here, only the type-13 entry gets a count set in this
            // method, and that count is the number of trash images.
            privateEntity.setCount(trashCount);
            // The trash entry is appended after all loaded albums, so it is always last when
            // present.
            list.add(privateEntity);
        }
        return list;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The toolbar is tinted again after the superclass applies the new theme.
        super.onThemeChanged(theme);
        ((MainActivity) activity).tintToolbarItems(toolbar);
    }

    @Override
    public boolean canClose() {
        // Returns true only when this call used the close to leave selection mode. A false result
        // lets the caller handle the close itself.
        if (selectionManager.isSelectionMode()) {
            onPrepare(); // 退出选择模式
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils.isFastClick()) {
            return; // 防止重复点击
        }
        int id = v.getId();
        if (id == Ids.close_select) {
            if (selectionManager.isSelectionMode()) {
                onPrepare();
            }
        } else if (id == Ids.select_all) {
            // onSelectionChanged marks the button as selected when every normal album is checked.
            // Clicking it then passes false, which clears the selection.
            toggleSelectAll(!v.isSelected());
        } else if (id == Ids.permission_button) {
            AdHelper.showAd(activity, 2000, 3, new ConfirmDialogHandler());
        } else if (id == Ids.new_group) {
            // Checks the adapter's full data, fixed entries included, before showing the new-group
            // dialog.
            if (adapter.getData().isEmpty()) {
                ToastUtil.show(activity, Strings.no_items);
            } else {
                showNewGroupDialog();
            }
        } else {
            // Any id not matched above is handed to the bottom-bar handler, which does nothing for
            // unknown ids.
            onBottomButtonClick(v);
        }
    }

    /**
     * Turns on selection mode if it is off, so select-all also works from the normal view.
     */
    public void toggleSelectAll(boolean selectAll) {
        if (!selectionManager.isSelectionMode()) {
            selectionManager.setSelectionMode(true);
        }
        if (!selectAll) {
            selectionManager.clear();
        } else {
            // A copy is filtered, so removing special albums does not change the adapter's own
            // list.
            List data = new ArrayList(adapter.getData());
            Iterator iterator = data.iterator();
            while (iterator.hasNext()) {
                GroupEntity entity = (GroupEntity) iterator.next();
                if (adapter.isSpecialAlbum(entity)) {
                    iterator.remove(); // 移除特殊相册，不允许设置为选中
                }
            }
            // Only the remaining non-special albums are marked, so special albums never become
            // part of the selection.
            selectionManager.setSelected(data);
        }
        adapter.refresh();
    }

    @Override
    protected void onLoaded(Object data) {
        List list = (List) data;
        adapter.setData(list);
        if (newGroup != null) {
            // newGroup is set by setPendingGroup after an add-to-group action, so the reload that
            // follows can scroll to the new group.
            int position = list.indexOf(newGroup);
            // A missing group (−1) and a match at index 0 are both skipped. In those cases
            // newGroup stays set and a later load tries again.
            if (position > 0 && position < list.size()) {
                // The offset is one fifth of the shorter screen side. For example, a 1080×2340
                // screen gives 216 px from the top.
                int padding = Math.min(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity)) / 5;
                if (gridLayoutManager != null) {
                    gridLayoutManager.scrollToPositionWithOffset(position, padding);
                }
                newGroup = null;
            }
        }
        // The empty view is attached only here. Until content arrives or alwaysShowContent is set,
        // the loading animation stays in its place.
        if (AppConfig.alwaysShowContent || !list.isEmpty()) {
            loadingView.pauseAnimation();
            loadingView.setVisibility(View.GONE);
            recyclerView.setEmptyView(emptyView);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Banner visibility is decided again on every load. This can show the banner again after a
        // permission event has hidden it.
        if (AdHelper.shouldShowBanner(activity, 3)) {
            permissionBanner.setVisibility(View.VISIBLE);
        } else {
            permissionBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void attach(ViewGroup parentView) {
        // Paired with unregister in detach, so the @Subscribe handlers below fire only while the
        // page is attached.
        EventBus.getDefault().register(this);
        super.attach(parentView);
    }

    @Override
    public void onSelectionChanged(int count) {
        // Updates the header count text with the current number of checked albums.
        countText.setText(activity.getString(Strings.selected_count, count));
        // Special albums are excluded by select-all, so comparing against the normal count shows
        // whether select-all has been reached.
        selectButton.setSelected(count == adapter.getNormalCount()); // 是否全选
        // Rename stays enabled for 0 selected, or for 1 selected that is not hidden from albums.
        // get(0) is only evaluated when the count is exactly 1. Example: selecting 2 albums fails
        // the first test and disables rename.
        if (count <= 1 && (count != 1 || !AlbumLoader.isHiddenFromAlbums((GroupEntity) selectionManager.getSelected().get(0)))) {
            bottomBar.findViewById(Ids.bottom_rename).setClickable(true);
            bottomBar.findViewById(Ids.bottom_rename).setAlpha(1.0f);
        } else {
            bottomBar.findViewById(Ids.bottom_rename).setClickable(false);
            bottomBar.findViewById(Ids.bottom_rename).setAlpha(0.3f);
        }

        // Delete is disabled and dimmed whenever AlbumLoader.hasGroup reports true for the current
        // selection.
        if (AlbumLoader.hasGroup(selectionManager.getSelected())) {
            bottomBar.findViewById(Ids.bottom_delete).setEnabled(false);
            bottomBar.findViewById(Ids.bottom_delete).setAlpha(0.3f);
        } else {
            bottomBar.findViewById(Ids.bottom_delete).setEnabled(true);
            bottomBar.findViewById(Ids.bottom_delete).setAlpha(1.0f);
        }
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        if (selectMode) {
            // The container is emptied before the header is added, so adding the same header view
            // twice does not fail.
            container.removeAllViews();
            container.addView(headerView);
            // Child 1 is the flipper page that holds the selection container, and child 0 is the
            // page shown outside selection mode.
            viewFlipper.setDisplayedChild(1);
            headerBehavior.setExpanded(true, false);
        } else {
            viewFlipper.setDisplayedChild(0);
        }
        refreshLayout.setSelectMode(selectMode);
        ((MainActivity) activity).setPreviewMode(selectMode);
        // The bar is reset to a zero count first. The delete button's state is then set again
        // below, because resetSelectionBar does not touch it.
        resetSelectionBar();
        adapter.refresh();
        if (AlbumLoader.hasGroup(selectionManager.getSelected())) {
            bottomBar.findViewById(Ids.bottom_delete).setEnabled(false);
            bottomBar.findViewById(Ids.bottom_delete).setAlpha(0.3f);
        } else {
            bottomBar.findViewById(Ids.bottom_delete).setEnabled(true);
            bottomBar.findViewById(Ids.bottom_delete).setAlpha(1.0f);
        }
    }

    @Override
    public void detach() {
        // Matches the register call in attach, so no handlers below fire after detach.
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    /**
     * Resets the count, the select-all state and rename, but leaves the delete button as it was.
     */
    private void resetSelectionBar() {
        countText.setText(activity.getString(Strings.selected_count, 0));
        selectButton.setSelected(false);
        bottomBar.findViewById(Ids.bottom_rename).setClickable(true);
        bottomBar.findViewById(Ids.bottom_rename).setAlpha(1.0f);
    }

    @Override
    public void onPrepare() {
        // Leaves selection mode. Most action callbacks in this class end here to return the page
        // to its normal view.
        selectionManager.setSelectionMode(false);
        adapter.refresh();
    }

    @Override
    public void onMenuAction(ListItem item, View view) {
        if (item.getId() == Strings.select) {
            // The select entry needs at least one normal album. Special albums alone do not count.
            if (adapter.getNormalCount() <= 0) {
                ToastUtil.show(activity, Strings.no_items);
            } else {
                // This only turns on selection mode and refreshes. Nothing is checked until the
                // user picks albums or uses select-all.
                selectAllGroups();
            }
        } else if (item.getId() == Strings.sort_by) {
            new SortDialog(activity, 0).show();
        } else if (item.getId() == Strings.add_to_group) {
            // Every entity passed to the callback is stored through setPendingGroup, so the next
            // onLoaded can scroll to that group.
            activity.showAddToGroupDialog(null, selectionManager.getSelected(), entity -> setPendingGroup(entity));
        } else if (item.getId() == Strings.edit_group) {
            // The isSuccess result is ignored by onGroupEditResult, so selection mode ends whether
            // or not the edit worked.
            activity.updateGroupInBackground(new GroupEntity(), selectionManager.getSelected(), result -> onGroupEditResult(result));
        } else if (item.getId() == Strings.group_operation) {
            GroupOperationActivity.launchWithList(activity, selectionManager.getSelected());
        } else if (item.getId() == Strings.grid_columns) {
            new GridSpanDialog(activity, 0).show();
        } else if (item.getId() == Strings.timeline_mode) {
            new ToggleDialog(activity, 2, new ToggleDialog.ToggleCallback() {
                @Override
                public void onChoiceChanged(boolean checked) {
                    // Saves the timeline setting and then asks the main activity to rebuild its
                    // photo tab.
                    PreferenceStore.getInstance().setAllTimeline(checked);
                    ((MainActivity) activity).refreshPhotoTab();
                }

                @Override
                public boolean isChecked() {
                    return PreferenceStore.getInstance().isAllTimeline();
                }
            }).show();
        } else if (item.getId() == Strings.slideshow) {
            // The slideshow work runs on the executor, because openSlideshow queries the media
            // database before going back to the UI thread.
            ExecutorHolder.getExecutor().execute(() -> openSlideshow());
        } else {
            // The selection toolbar entries from getToolbarItems, and the set-cover submenu
            // entries, are handled here.
            onMenuClickByItem(item, view);
        }
    }

    private void setPendingGroup(GroupEntity group) {
        // Selection mode is left before the group is stored. onLoaded then consumes newGroup and
        // clears it after scrolling.
        onPrepare();
        this.newGroup = group;
    }

    private void onGroupEditResult(boolean isSuccess) {
        onPrepare();
    }

    @Override
    public List getMenuItems() {
        return MenuItems.create();
    }

    public void inflateToolbarMenu(int resId) {
        // The menu is cleared first, so inflating again does not add duplicate items.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(resId);
        MenuItem addAlbumMenuItem = toolbar.getMenu().findItem(Ids.menu_add_album);
        MenuItem searchAlbumMenuItem = toolbar.getMenu().findItem(Ids.menu_search);
        MenuItem privateAlbumMenuItem = toolbar.getMenu().findItem(Ids.menu_gift);
        // Each action view gets its own click listener, and only when its menu item exists and has
        // an action view.
        if (addAlbumMenuItem != null) {
            View actionView = addAlbumMenuItem.getActionView();
            if (actionView != null) {
                actionView.setOnClickListener(view -> onAddAlbumClick(view));
            }
        }
        if (searchAlbumMenuItem != null) {
            View actionView = searchAlbumMenuItem.getActionView();
            if (actionView != null) {
                actionView.setOnClickListener(view -> onSearchClick(view));
            }
        }
        if (privateAlbumMenuItem != null) {
            View actionView = privateAlbumMenuItem.getActionView();
            if (actionView != null) {
                actionView.setOnClickListener(view -> onPrivacyClick(view));
            }
        }
    }

    private void onAddAlbumClick(View v) {
        // Uses the same fast-click check as onClick, so a quick double tap opens only one dialog.
        if (!ViewUtils.isFastClick()) {
            BaseDialog dialog = ItemListDialog.create(activity, (MainActivity) activity);
            dialog.show();
        }
    }

    private void onSearchClick(View v) {
        AndroidUtil.start(activity, SearchActivity.class);
    }

    private void onPrivacyClick(View v) {
        GiftManager.getInstance().open(activity);
    }

    @Override
    public List getPopupItems() {
        List popupItems = new ArrayList();
        popupItems.add(ListItem.createWithTitle(Drawables.ic_select, Strings.select));
        popupItems.add(ListItem.createWithTitle(Drawables.ic_grid_columns, Strings.grid_columns));
        popupItems.add(ListItem.createWithTitle(Drawables.ic_timeline_mode, Strings.timeline_mode));
        popupItems.add(ListItem.createWithTitle(Drawables.ic_sort_by, Strings.sort_by));
        popupItems.add(HeaderItem.divider());
        popupItems.add(ListItem.createWithTitle(Drawables.ic_popup_middle_upper, Strings.popup_middle_upper));
        popupItems.add(ListItem.createWithTitle(Drawables.ic_popup_middle_lower, Strings.popup_middle_lower));
        popupItems.add(HeaderItem.divider());
        popupItems.add(ListItem.createWithTitle(Drawables.ic_slideshow, Strings.slideshow));
        // Shown under the same condition as the privacy tile (12) added in loadInBackground.
        if (!AppConfig.hidePrivacyTab) {
            popupItems.add(ListItem.createWithTitle(Drawables.ic_private_album, Strings.security));
        }
        popupItems.add(ListItem.createWithTitle(Drawables.ic_popup_bottom, Strings.popup_bottom));
        return popupItems;
    }

    @Override
    public List getToolbarItems() {
        List selectedItems = selectionManager.getSelected();
        List items = new ArrayList();
        ListItem setCoverItem = ListItem.createWithSubMenu(Strings.set_cover);
        ListItem detailsItem = ListItem.create(Strings.details);
        // Set cover and details need exactly one album, so they are disabled for zero or several
        // selected.
        if (selectedItems.size() != 1) {
            setCoverItem.setEnabled(false);
            detailsItem.setEnabled(false);
        }
        // The label is unpin only when AlbumLoader.allPinned is true for the selection. A mix of
        // pinned and unpinned albums shows pin.
        items.add(ListItem.create(AlbumLoader.allPinned(selectedItems) ? Strings.unpin : Strings.pin));
        ListItem moveToAlbum = ListItem.create(Strings.move_to);
        ListItem copyToAlbum = ListItem.create(Strings.copy_to);
        items.add(moveToAlbum);
        items.add(copyToAlbum);
        // Rename is listed only for a single selection when ProChecker reports a pro user.
        if (selectedItems.size() == 1 && ProChecker.getInstance().isPro()) {
            items.add(ListItem.create(Strings.rename_album));
        }
        ListItem slideMenu = ListItem.create(Strings.slideshow);
        items.add(ListItem.create(Strings.share));
        items.add(setCoverItem);
        items.add(detailsItem);
        // The slideshow entry is handled by onMenuAction before it can reach onMenuClickByItem.
        items.add(slideMenu);
        return items;
    }

    private void onMenuClickByItem(ListItem item, View v) {
        // A snapshot is taken, so the background tasks work on the selection as it was at click
        // time.
        List selectedItems = new ArrayList(selectionManager.getSelected());
        if (item.getId() == Strings.pin) {
            // If the call returns false, the method exits and selection mode stays on.
            if (!MediaActions.setFavoriteAsync(selectedItems, true)) {
                return;
            }
        } else if (item.getId() == Strings.unpin) {
            if (!MediaActions.setFavoriteAsync(selectedItems, false)) {
                return;
            }
        } else {
            if (item.getId() == Strings.move_to) {
                // The executor branches return without calling onPrepare, so the selection stays
                // open while the target screen is prepared.
                ExecutorHolder.getExecutor().execute(() -> prepareMoveToAlbum(selectedItems));
                return;
            }
            if (item.getId() == Strings.copy_to) {
                ExecutorHolder.getExecutor().execute(() -> prepareCopyToAlbum(selectedItems));
                return;
            }
            if (item.getId() == Strings.rename_album) {
                FileOperationUtil.renameAlbum(activity, (GroupEntity) selectedItems.get(0));
                ((MainActivity) activity).markNeedsRefresh();
                return;
            }
            if (item.getId() == Strings.share) {
                ExecutorHolder.getExecutor().execute(() -> prepareShare(selectedItems));
                return;
            }
            if (item.getId() == Strings.set_cover) {
                new ItemMenu(activity, this).show(v);
                return;
            }
            if (item.getId() == Strings.details) {
                DetailAlbumActivity.start(activity, (GroupEntity) selectedItems.get(0), true);
                return;
            }
            // 0 and 1 are the entries of the set-cover submenu
            if (item.getId() == 0) {
                SetCoverActivity.start(activity, (GroupEntity) selectedItems.get(0));
            } else {
                if (item.getId() != 1) {
                    return;
                }
                // The saved cover is followed by an AlbumDataEvent, which this page receives in
                // onDataChange and answers by reloading.
                MediaDbManager.getInstance().saveAlbumCover((GroupEntity) selectedItems.get(0), "");
                EventBus.getDefault().post(new AlbumDataEvent());
            }
        }
        // Reached only for pin, unpin, and the two set-cover submenu entries.
        onPrepare();
    }

    private void onBottomButtonClick(View v) {
        List selectedItems = new ArrayList(selectionManager.getSelected());
        // Stops with a toast when nothing is selected, so the branches below can use the first
        // selected album.
        if (selectedItems.isEmpty()) {
            ToastUtil.show(activity, Strings.no_selection);
            return;
        }
        int id = v.getId();
        if (id == Ids.bottom_delete) {
            // The delete button runs prepareCopy. That method loads the images of the selected
            // groups and passes them to the activity's delete preparation.
            ExecutorHolder.getExecutor().execute(() -> prepareCopy(selectedItems));
        } else if (id == Ids.bottom_move) {
            ExecutorHolder.getExecutor().execute(() -> prepareMove(selectedItems));
        } else if (id == Ids.bottom_rename) {
            // Uses the live selection rather than the snapshot. The disabled state set in
            // onSelectionChanged limits this to one album, or none.
            showRenameDialog((GroupEntity) selectionManager.getSelected().get(0), newName -> onRenamed(newName));
        } else if (id == Ids.bottom_more) {
            new MoreMenu(activity, this).show(v);
        }
    }

    private void refreshAfterAction(List list, List selectedItems) {
        // In the call from prepareCopy, the first parameter receives the selected groups and the
        // second their images. onPrepare runs once the activity calls back.
        activity.prepareDeleteItems(list, selectedItems, () -> onPrepare());
    }

    private void prepareCopy(List selectedItems) {
        // Runs on the executor, so the database lookup stays off the UI thread. The result is then
        // posted back to the UI thread.
        List list = MediaDbManager.getInstance().getImagesByGroups(selectedItems);
        activity.runOnUiThread(() -> refreshAfterAction(selectedItems, list));
    }

    private void onCallbackRefresh(boolean isSuccess) {
        onPrepare();
    }

    private void finishMove(List list, boolean isSuccess) {
        // On failure nothing happens, and selection mode stays on.
        if (isSuccess) {
            activity.runGroupAction(list, result -> onCallbackRefresh(result));
        }
    }

    private void onMoveRefresh(boolean isSuccess) {
        onPrepare();
    }

    private void confirmMove(List list, List movedItems) {
        // Groups that contain images have those images deleted first, and then the group action
        // runs. Empty groups go straight to the async group action with true.
        if (!list.isEmpty()) {
            MediaActions.deleteImages(activity, list, isSuccess -> finishMove(movedItems, isSuccess));
        } else {
            activity.runGroupActionAsync(movedItems, true, result -> onMoveRefresh(result));
        }
    }

    private void prepareMove(List newGroups) {
        List list = MediaDbManager.getInstance().getImagesByGroups(newGroups);
        activity.runOnUiThread(() -> confirmMove(list, newGroups));
    }

    private void onRenamed(String newName) {
        onPrepare();
    }

    /**
     * The copy entry passes true and the move entry passes false to MoveToAlbumActivity.start.
     * Both first load the images of the selected groups on the executor.
     */
    private void prepareCopyToAlbum(List selectedItems) {
        List list = MediaDbManager.getInstance().getImagesByGroups(selectedItems);
        activity.runOnUiThread(() -> openMoveToAlbumTarget(list));
    }

    private void selectAllGroups() {
        selectionManager.setSelectionMode(true);
        adapter.refresh();
    }

    private void showPreview(List newGroups) {
        ((BasePreviewActivity) activity).showPreviewForGroup(newGroups, null);
    }

    private void openSlideshow() {
        // With nothing selected, the slideshow uses all media, reversed when reverseList is set.
        // Otherwise it uses the images of the selected albums.
        List list = selectionManager.getSelected();
        List itemsForSlideshow;
        if (list.isEmpty()) {
            itemsForSlideshow = MediaDbManager.getInstance().getAllMedia();
            if (itemsForSlideshow.size() == 0) {
                ToastUtil.show(activity, Strings.no_items);
                return;
            }
            if (AppConfig.reverseList) {
                Collections.reverse(itemsForSlideshow);
            }
        } else {
            itemsForSlideshow = MediaDbManager.getInstance().getImagesByGroups(list);
        }
        activity.runOnUiThread(() -> showPreview(itemsForSlideshow));
    }

    private void openMoveToAlbum(List list) {
        MoveToAlbumActivity.start(activity, list, false);
    }

    private void prepareMoveToAlbum(List selectedItems) {
        List list = MediaDbManager.getInstance().getImagesByGroups(selectedItems);
        activity.runOnUiThread(() -> openMoveToAlbum(list));
    }

    private void openShare(List selectedItems) {
        ImageSelection selection = new ImageSelection();
        // The same image list is used both as the selection's items and as its share list.
        selection.setItems(selectedItems);
        selection.setShareList(selectedItems);
        ShareActivity.start(activity, selectedItems, selection);
    }

    private void prepareShare(List selectedItems) {
        List list = MediaDbManager.getInstance().getImagesByGroups(selectedItems);
        activity.runOnUiThread(() -> openShare(list));
    }

    private void openMoveToAlbumTarget(List list) {
        MoveToAlbumActivity.start(activity, list, true);
    }

    @Subscribe
    public void onSortTypeChange(EventTypes event) {
        // Each of these four subscribers reloads the whole album list.
        load();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        load();
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent event) {
        load();
    }

    @Subscribe
    public void onDataChange(AlbumListChangeEvent event) {
        load();
    }

    @Subscribe
    public void onHidePrivate(PrivateHiddenEvent event) {
        if (gridLayoutManager != null) {
            // The span count is recomputed before the reload, so the grid keeps the albumColumn
            // times adapter-span product.
            gridLayoutManager.setSpanCount(AppConfig.albumColumn * adapter.getSpanCount());
        }
        load();
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (gridLayoutManager != null) {
            // Only the span count changes here, and items are refreshed without reloading. If the
            // layout manager does not exist yet, nothing happens.
            gridLayoutManager.setSpanCount(AppConfig.albumColumn * adapter.getSpanCount());
            adapter.refreshItems();
        }
    }

    @Subscribe
    public void onPermissionAccess(PermissionEvent event) {
        if (permissionBanner != null) {
            // The banner is hidden now, but the next onLoaded decides its visibility again.
            permissionBanner.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onSDLogoChange(SDLogoChangeEvent event) {
        if (adapter != null) {
            adapter.refreshItems();
        }
    }

    @Subscribe
    public void setExpanded(ExpandedEvent event) {
        if (headerBehavior != null) {
            // The header is expanded, and the item decorations are invalidated so the dividers are
            // measured again.
            headerBehavior.setExpanded(true, false);
        }
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }

    // Consumes clicks on the selection header so they do not reach views below it
    private static void onNoOpClick(View v) {
    }

    /**
     * The span lookup reads the fields through these accessors on every call, so later changes to
     * the adapter or span count are seen.
     */
    private static GroupAlbumAdapter getAdapter(AlbumListFragment fragment) {
        return fragment.adapter;
    }

    private static GridLayoutManager getLayoutManager(AlbumListFragment fragment) {
        return fragment.gridLayoutManager;
    }

    /**
     * This is the predicate given to StickyHeaderHelper. Only positions that are neither fixed nor
     * pinned pass.
     */
    private boolean canSelectPosition(int position) {
        return !adapter.isFixedItem(position)
                && !adapter.isPinnedPosition(position);
    }
}
