/*
 * Shows the album grid for one media mode and runs the actions a user starts on the albums
 * selected in it. loadInBackground builds the list from the loaded albums plus fixed entries, and
 * onLoaded hands that list to GroupAdapter2. The SelectedItems instance is shared between this
 * page and the adapter, and this page is its listener, so changes in the count of selected albums
 * update the header counter and the bottom bar. Most actions query the images of the selected
 * groups on the ExecutorHolder executor, then move to the UI thread to start an activity or
 * dialog. Event bus subscription lasts from attach to detach, and the events it delivers reload
 * the data or resize the grid.
 */
package app.gallery.album;

import app.res.R;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.dialog.ConfirmDialogHandler;
import app.dialog.GridSpanDialog;
import app.dialog.GroupSortDialog;
import app.dialog.ItemListDialog;
import app.dialog.ToggleDialog;

import app.gallery.ImageSelection;
import app.gallery.SelectedItems;
import app.gallery.AlbumLoader;

import app.db.MediaDbManager;

import app.core.AppConfig;
import app.core.MediaActions;
import app.core.PreferenceStore;
import app.core.ViewUtils;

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
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.StickyHeaderHelper;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.AndroidUtil;

import gallery.adapter.GroupAdapter2;

import util.DensityUtil;
import util.ScreenUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import theme.Theme;

import event.AlbumChangeEvent2;
import app.event.AlbumDataEvent;
import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import app.event.DataEvent;
import event.EventBus;
import app.event.EventTypes;
import event.ExpandedEvent;
import event.PermissionEvent;
import app.event.PrivateHiddenEvent;
import app.event.SDLogoChangeEvent;

import bus.Subscribe;

import app.data.DataManager;

import gift.GiftManager;

import app.helper.AdHelper;

import menu.HeaderItem;
import app.menu.ItemMenu;
import menu.ListItem;
import app.menu.MenuItems;
import app.menu.MoreMenu;

import app.file.FileOperationUtil;
import app.file.TransferManager;

import executor.ExecutorHolder;

public class GroupListPage2 extends GroupPage implements SelectedItems.SelectionListener {
    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;
    private GroupAdapter2 adapter;
    /**
     * Holds the select-mode flag and the checked groups; the adapter gets the same instance, so
     * both always see one selection.
     */
    private SelectedItems selection;
    /**
     * Its span count is always albumColumn times the adapter's column factor and is recomputed
     * whenever either may change.
     */
    private GridLayoutManager layoutManager;
    private View permissionView;
    /**
     * Lives inside the flipper and receives the selection header each time select mode starts.
     */
    private ViewGroup container;
    /**
     * Child 0 is shown in normal mode and child 1, holding the selection header, in select mode.
     */
    private ViewFlipper flipper;
    private Toolbar toolbar;
    private View emptyView;
    /**
     * Read from the appbar's CoordinatorLayout params; forced open when select mode starts and on
     * ExpandedEvent.
     */
    private HeaderScrollViewBehavior headerBehavior;
    private View headerView2;

    /**
     * initViews must run before setupRecyclerView, which uses the recycler view and refresh layout
     * that initViews looks up.
     */
    public GroupListPage2(BaseGalleryActivity baseGalleryActivity, int mode) {
        super(baseGalleryActivity, mode);
        initViews();
        setupRecyclerView();
    }

    // No-op click listener for the selection header.
    private static void ignoreClick(View view) {
    }

    /**
     * Callback from the add-to-group dialog: it leaves select mode and keeps the picked group so
     * onLoaded can scroll to it after the next load.
     */
    private void onGroupPicked(GroupEntity entity) {
        onPrepare();
        this.newGroup = entity;
    }

    /**
     * The success flag is ignored; any result just ends select mode.
     */
    private void onFlagChanged(boolean success) {
        onPrepare();
    }

    /**
     * Must run on the UI thread, and the host activity must be a BasePreviewActivity or the cast
     * throws.
     */
    private void showPreview(List list) {
        ((BasePreviewActivity) this.activity).showPreviewForGroup(list, null);
    }

    /**
     * Runs on the executor. With no groups selected it previews every image of the mode, reversed
     * when reverseResults is set, and an empty result only shows a toast. With groups selected it
     * previews their images.
     */
    private void loadAndPreview() {
        List list;
        List groups = this.selection.getSelected();
        if (groups.isEmpty()) {
            list = MediaDbManager.getInstance().getImagesByType(this.mode);
            if (list.isEmpty()) {
                ToastUtil.show(this.activity, R.string.empty);
                return;
            } else if (AppConfig.reverseResults) {
                Collections.reverse(list);
            }
        } else {
            list = MediaDbManager.getInstance().queryImagesByGroups(groups, this.mode);
        }
        // The query ran off the UI thread, so the preview is posted back to it.
        this.activity.runOnUiThread(() -> {
            this.showPreview(list);
        });
    }

    private void onActionClicked(View view) {
        // A copy of the selection is taken so background work keeps the groups chosen at click
        // time even if the selection changes afterwards.
        List groups = new ArrayList(this.selection.getSelected());
        if (groups.isEmpty()) {
            ToastUtil.show(this.activity, R.string.picture_select);
            return;
        }
        int id = view.getId();
        // Delete queries the groups' images on the executor, then hands both lists to
        // prepareDeleteItems on the UI thread.
        if (id == R.id.bottom_bar_delete) {
            ExecutorHolder.getExecutor().execute(() -> {
                this.processGroups(groups);
            });
        } else if (id == R.id.bottom_bar_copy) {
            ExecutorHolder.getExecutor().execute(() -> {
                this.prepareCopy(groups);
            });
        } else if (id == R.id.bottom_bar_rename) {
            // Uses the first selected group; onSelectionCountChanged disables rename for more than
            // one group or a single system album.
            this.showRenameDialog((GroupEntity) this.selection.getSelected().get(0), this::onNameEntered);
        } else if (id == R.id.bottom_bar_more) {
            new MoreMenu(this.activity, this).show(view);
        }
    }

    /**
     * Handles the titles that onMenuAction does not handle itself, matched by string resource id.
     * Branches that return skip the closing onPrepare and stay in select mode. Titles 0 and 1 are
     * handled as plain numbers: 0 opens SetCoverActivity for the first group, and 1 stores an
     * empty cover value for it.
     */
    private void handleMenuItem(ListItem listItem, View view) {
        List groups = new ArrayList(this.selection.getSelected());
        if (listItem.getTitle() == R.string.move_to_private) {
            // If setPrivate returns false, the page stays in select mode.
            if (!MediaActions.setPrivate(groups, true)) {
                return;
            }
        } else if (listItem.getTitle() == R.string.remove_from_private) {
            if (!MediaActions.setPrivate(groups, false)) {
                return;
            }
        } else if (listItem.getTitle() == R.string.operation_move_to) {
            ExecutorHolder.getExecutor().execute(() -> {
                this.prepareMove(groups);
            });
            return;
        } else if (listItem.getTitle() == R.string.move_to_album) {
            ExecutorHolder.getExecutor().execute(() -> {
                this.prepareMoveToAlbum(groups);
            });
            return;
        } else if (listItem.getTitle() == R.string.copy_to_other_devices) {
            // This item is only offered when exactly one group is selected and TransferManager is
            // available, so the first group is the only one.
            FileOperationUtil.copyToOtherDevices(this.activity, (GroupEntity) groups.get(0), this.mode);
            ((MainActivity) this.activity).markNeedsRefresh();
            return;
        } else if (listItem.getTitle() == R.string.share) {
            ExecutorHolder.getExecutor().execute(() -> {
                this.prepareShare(groups);
            });
            return;
        } else if (listItem.getTitle() == R.string.head_more) {
            new ItemMenu(this.activity, this).show(view);
            return;
        } else if (listItem.getTitle() == 0) {
            SetCoverActivity.start(this.activity, (GroupEntity) groups.get(0));
        } else if (listItem.getTitle() != 1) {
            if (listItem.getTitle() == R.string.details) {
                DetailAlbumActivity.start(this.activity, (GroupEntity) groups.get(0), true);
                return;
            }
            return;
        } else {
            MediaDbManager.getInstance().saveAlbumCover((GroupEntity) groups.get(0), "");
            // This page is itself subscribed to AlbumDataEvent, so posting it also reloads this
            // list.
            EventBus.getDefault().post(new AlbumDataEvent());
        }
        onPrepare();
    }

    /**
     * Puts the header and bottom bar back to their zero-selection state when the display mode
     * changes. The delete button is set separately by the caller.
     */
    private void resetCounter() {
        this.countText.setText(this.activity.getString(R.string.select_item, new Object[]{0}));
        this.selectButton.setSelected(false);
        this.bottomBar.findViewById(R.id.bottom_bar_move).setClickable(true);
        this.bottomBar.findViewById(R.id.bottom_bar_move).setAlpha(1.0f);
        this.bottomBar.findViewById(R.id.bottom_bar_rename).setClickable(true);
        this.bottomBar.findViewById(R.id.bottom_bar_rename).setAlpha(1.0f);
    }

    /**
     * The adapter is refreshed so items rebind in the new mode.
     */
    private void enterSelectMode() {
        this.selection.setSelectMode(true);
        this.adapter.refresh();
    }

    /**
     * The selection listener is set last, because onSelectionCountChanged reads the adapter, which
     * is created here.
     */
    private void setupRecyclerView() {
        this.selection = new SelectedItems();
        this.recyclerView.setHasFixedSize(false);
        // The bottom padding and the bottom inset both use the nav_padding_bottom_size dimension.
        int dimension = (int) this.activity.getResources().getDimension(R.dimen.nav_padding_bottom_size);
        this.recyclerView.addItemDecoration(new DividerDecoration(DensityUtil.dp2px(this.activity, 8.0f)));
        this.recyclerView.setPadding(0, 0, 0, dimension);
        this.recyclerView.setBottomInset(dimension);
        // Swipe and drag decisions use isSelectableAt, so headers and pinned items are excluded;
        // dragging is switched off.
        StickyHeaderHelper stickyHeaderHelper = new StickyHeaderHelper(position -> this.isSelectableAt(position));
        stickyHeaderHelper.setDragEnabled(false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(stickyHeaderHelper);
        itemTouchHelper.attachToRecyclerView(this.recyclerView);
        this.adapter = new GroupAdapter2(this.activity, this.selection, this.mode);
        this.adapter.setHasStableIds(false);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.attachDragHelper(this.recyclerView, itemTouchHelper);
        // For example, albumColumn 3 with a column factor of 2 gives a 6-span grid.
        this.layoutManager = new GridLayoutManager(this.activity, AppConfig.albumColumn * this.adapter.getColumnFactor());
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The grid has spanCount * columnFactor spans in total. The last header takes the
                // rest of its row, so the albums start below the headers when fewer are shown.
                int total = GroupListPage2.this.layoutManager.getSpanCount(), header = total / GroupListPage2.this.adapter.getColumnFactor();
                // Worked example with 6 spans and factor 2, so header is 3. An album takes 6/3 = 2
                // spans, giving three per row. A header followed by another header takes 3. The
                // last header at position 1 takes 6 - 1*3 = 3, filling the row, and a lone header
                // at position 0 takes all 6.
                return GroupListPage2.this.adapter.isHeader(position) ? (GroupListPage2.this.adapter.isHeader(position + 1) ? header : total - position * header) : total / AppConfig.albumColumn;
            }
        });
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.selection.setListener(this);
    }

    /**
     * Inflates three separate views: the selection header, the page layout and the bottom bar.
     * This page is the click listener for the buttons in all three, and its onClick routes them by
     * id.
     */
    private void initViews() {
        this.headerView = this.activity.getLayoutInflater().inflate(R.layout.fragment_select_header, null);
        this.selectButton = (ImageView) this.headerView.findViewById(R.id.header_select_all);
        this.countText = (TextView) this.headerView.findViewById(R.id.select_count);
        this.closeButton = (ImageView) this.headerView.findViewById(R.id.header_select_close);
        // Giving the header a listener makes it clickable, so taps on its empty area are consumed
        // instead of reaching the views under it.
        this.headerView.setOnClickListener(GroupListPage2::ignoreClick);
        this.selectButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);

        this.view = activity.getLayoutInflater().inflate(R.layout.fragment_group_candy, null);
        this.toolbar = (Toolbar) view.findViewById(R.id.home_fixed_toolbar);
        // The toolbar may be missing from the layout, so its setup is guarded.
        if (this.toolbar != null) {
            // Toolbar menu clicks go straight to the activity's onOptionsItemSelected.
            this.toolbar.setOnMenuItemClickListener(this.activity::onOptionsItemSelected);
            this.toolbar.setTitle("");
            this.toolbar.getMenu().clear();
            this.inflateToolbarMenu(R.menu.menu_groups);
        }
        ((MainActivity) this.activity).tintToolbarItems(this.toolbar);

        this.permissionView = view.findViewById(R.id.tip_permission_layout);
        view.findViewById(R.id.permission_set_confirm).setOnClickListener(this);
        this.refreshLayout = (AutoRefreshLayout) view.findViewById(R.id.image_group_refresh);
        this.recyclerView = (GalleryRecyclerView) view.findViewById(R.id.image_group_recycler_view);
        this.refreshLayout.setScrollTarget(this.recyclerView);
        this.emptyView = view.findViewById(R.id.empty_view);

        this.flipper = view.findViewById(R.id.main_tab_container);
        this.container = (ViewGroup) this.flipper.findViewById(R.id.search_help_fail_retry_1);
        this.headerView2 = view.findViewById(R.id.appbar);
        // The appbar must be a direct child of a CoordinatorLayout whose behavior is a
        // HeaderScrollViewBehavior, or these casts fail.
        this.headerBehavior = (HeaderScrollViewBehavior) ((CoordinatorLayout.LayoutParams) this.headerView2.getLayoutParams()).getBehavior();

        // The bottom bar is only inflated and wired here; its buttons reach onActionClicked
        // through onClick.
        this.bottomBar = activity.getLayoutInflater().inflate(R.layout.layout_bottom_bar, null);
        this.bottomBar.findViewById(R.id.bottom_bar_delete).setOnClickListener(this);
        this.bottomBar.findViewById(R.id.bottom_bar_copy).setOnClickListener(this);
        this.bottomBar.findViewById(R.id.bottom_bar_rename).setOnClickListener(this);
        this.bottomBar.findViewById(R.id.bottom_bar_more).setOnClickListener(this);
    }

    private void onSortClicked(View view) {
        // isFastClick drops repeated taps so only one dialog opens.
        if (ViewUtils.isFastClick()) {
            return;
        }
        ItemListDialog.create(this.activity, (MainActivity) this.activity).show();
    }

    private void openSearch(View view) {
        AndroidUtil.start(this.activity, SearchActivity.class);
    }

    private void openSettings(View view) {
        // The coin action view opens GiftManager.
        GiftManager.getInstance().open(this.activity);
    }


    /**
     * Headers and pinned positions can never be swiped or dragged.
     */
    private boolean isSelectableAt(int position) {
        return (this.adapter.isPinned(position) || this.adapter.isHeader(position)) ? false : true;
    }
    /**
     * onPrepare is the completion callback, so select mode ends once prepareDeleteItems finishes.
     */
    private void finishAfterUpdate(List list, List list2) {
        this.activity.prepareDeleteItems(list, list2, () -> {
            this.onPrepare();
        });
    }

    /**
     * Runs on the executor; only the callback into the activity is posted to the UI thread.
     */
    private void processGroups(List list) {
        List<Object> queryImagesByGroups = MediaDbManager.getInstance().queryImagesByGroups(list, this.mode);
        this.activity.runOnUiThread(() -> {this.finishAfterUpdate(list, queryImagesByGroups);});
    }

    private void onCancelResult(boolean success) {
        onPrepare();
    }

    /**
     * Runs the group action only after the user confirms access; list holds the groups, not their
     * images.
     */
    private void onSaveResult(List list, boolean confirmed) {
        if (confirmed) {
            this.activity.runGroupAction(list, this::onCancelResult);
        }
    }

    private void onRestoreResult(boolean success) {
        onPrepare();
    }

    /**
     * list holds the images of the groups in list2. When there are images, access to them is
     * requested first. When there are none, the async group action runs at once with its flag set
     * to true.
     */
    private void confirmDelete(List list, List list2) {
        if (!list.isEmpty()) {
            MediaActions.requestAccess(this.activity, list, confirmed -> onSaveResult(list2, confirmed));
        } else {
            this.activity.runGroupActionAsync(list2, true, this::onRestoreResult);
        }
    }

    /**
     * Runs on the executor; the image query must not block the UI thread.
     */
    private void prepareCopy(List list) {
        List queryImagesByGroups = MediaDbManager.getInstance().queryImagesByGroups(list, this.mode);
        this.activity.runOnUiThread(() -> {
            this.confirmDelete(queryImagesByGroups, list);
        });
    }

    private void onNameEntered(String str) {
        this.onPrepare();
    }

    /**
     * The image list reaches MoveToAlbumActivity through copyToAlbum with the flag true.
     * prepareMoveToAlbum does the same with false.
     */
    private void prepareMove(List list) {
        List queryImagesByGroups = MediaDbManager.getInstance().queryImagesByGroups(list, this.mode);
        this.activity.runOnUiThread(() -> {
            this.copyToAlbum(queryImagesByGroups);
        });
    }

    private void moveToAlbum(List list) {
        MoveToAlbumActivity.start(this.activity, list, false);
    }

    private void prepareMoveToAlbum(List list) {
        List queryImagesByGroups = MediaDbManager.getInstance().queryImagesByGroups(list, this.mode);
        this.activity.runOnUiThread(() -> {
            this.moveToAlbum(queryImagesByGroups);
        });
    }

    /**
     * The same list is used both as all images and as the selected images, so every image of the
     * groups is shared.
     */
    private void shareGroups(List list) {
        ImageSelection photoList = new ImageSelection();
        photoList.setImages(list);
        photoList.setSelectedImages(list);
        ShareActivity.start(this.activity, list, photoList);
    }

    private void prepareShare(List list) {
        List queryImagesByGroups = MediaDbManager.getInstance().queryImagesByGroups(list, this.mode);
        this.activity.runOnUiThread(() -> {
            this.shareGroups(queryImagesByGroups);
        });
    }

    private void copyToAlbum(List list) {
        MoveToAlbumActivity.start(this.activity, list, true);
    }

    @Override
    public void onThemeChanged(Theme colorTheme) {
        // The base theme is applied first, then the toolbar items are tinted again so they match
        // it.
        super.onThemeChanged(colorTheme);
        ((MainActivity) this.activity).tintToolbarItems(this.toolbar);
    }

    @Override
    public void onSelectionCountChanged(int count) {
        this.countText.setText(this.activity.getString(R.string.select_item, new Object[]{count}));
        // Select-all shows as checked only when every selectable group is selected.
        this.selectButton.setSelected(count == this.adapter.getSelectableCount());
        // Example: with two groups selected, move and rename are dimmed to 0.3 alpha and stop
        // taking clicks. With zero or one, move is active again.
        if (count > 1) {
            this.bottomBar.findViewById(R.id.bottom_bar_move).setClickable(false);
            this.bottomBar.findViewById(R.id.bottom_bar_move).setAlpha(0.3f);
            this.bottomBar.findViewById(R.id.bottom_bar_rename).setClickable(false);
            this.bottomBar.findViewById(R.id.bottom_bar_rename).setAlpha(0.3f);
        } else {
            this.bottomBar.findViewById(R.id.bottom_bar_move).setClickable(true);
            this.bottomBar.findViewById(R.id.bottom_bar_move).setAlpha(1.0f);
            // Because the check short-circuits, get(0) is only evaluated when exactly one group is
            // selected, so an empty selection is never indexed.
            if (count != 1 || !AlbumLoader.isSystemAlbum((GroupEntity) this.selection.getSelected().get(0))) {
                this.bottomBar.findViewById(R.id.bottom_bar_rename).setClickable(true);
                this.bottomBar.findViewById(R.id.bottom_bar_rename).setAlpha(1.0f);
            } else {
                this.bottomBar.findViewById(R.id.bottom_bar_rename).setClickable(false);
                this.bottomBar.findViewById(R.id.bottom_bar_rename).setAlpha(0.3f);
            }
        }
        // Delete is disabled, not just made unclickable, as soon as any selected group is
        // protected, whatever the count.
        if (AlbumLoader.containsProtected(this.selection.getSelected())) {
            this.bottomBar.findViewById(R.id.bottom_bar_delete).setEnabled(false);
            this.bottomBar.findViewById(R.id.bottom_bar_delete).setAlpha(0.3f);
            return;
        }
        this.bottomBar.findViewById(R.id.bottom_bar_delete).setEnabled(true);
        this.bottomBar.findViewById(R.id.bottom_bar_delete).setAlpha(1.0f);
    }

    @Override
    public void attach(ViewGroup viewGroup) {
        // Registers before the base attach so events posted during attach reach this page; detach
        // unregisters in the reverse order.
        EventBus.getDefault().register(this);
        super.attach(viewGroup);
    }

    @Override
    public void onDisplayModeChanged(boolean selectMode) {
        if (selectMode) {
            // Clearing the container first detaches the header from any earlier add, so it is
            // never added twice.
            this.container.removeAllViews();
            this.container.addView(this.headerView);
            this.flipper.setDisplayedChild(1);
            this.headerBehavior.setExpanded(true, false);
        } else {
            this.flipper.setDisplayedChild(0);
        }
        // Pull-to-refresh is locked while selecting, so a reload cannot replace the list under the
        // selection.
        this.refreshLayout.setRefreshLocked(selectMode);
        ((MainActivity) this.activity).onSelectModeChanged(selectMode);
        resetCounter();
        this.adapter.refresh();
        // The delete button is recomputed from the current selection after the counter reset.
        if (AlbumLoader.containsProtected(this.selection.getSelected())) {
            this.bottomBar.findViewById(R.id.bottom_bar_delete).setEnabled(false);
            this.bottomBar.findViewById(R.id.bottom_bar_delete).setAlpha(0.3f);
            return;
        }
        this.bottomBar.findViewById(R.id.bottom_bar_delete).setEnabled(true);
        this.bottomBar.findViewById(R.id.bottom_bar_delete).setAlpha(1.0f);
    }

    /**
     * Enters select mode if needed. true selects every adapter item that isUnselectable rejects
     * not; false clears the selection. The adapter is refreshed either way.
     */
    public void setSelectAll(boolean selectAll) {
        if (!this.selection.isSelectMode()) {
            this.selection.setSelectMode(true);
        }
        if (!selectAll) {
            this.selection.clear();
        } else {
            // Filtering a copy leaves the adapter's own item list untouched.
            ArrayList arrayList = new ArrayList(this.adapter.getItems());
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                if (this.adapter.isUnselectable((GroupEntity) it.next())) {
                    it.remove();
                }
            }
            this.selection.selectAll(arrayList);
        }
        this.adapter.refresh();
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    public void inflateToolbarMenu(int menuRes) {
        // The menu is cleared first so repeated inflations do not duplicate items.
        this.toolbar.getMenu().clear();
        this.toolbar.inflateMenu(menuRes);
        MenuItem sortItem = this.toolbar.getMenu().findItem(R.id.header_sort);
        MenuItem searchItem = this.toolbar.getMenu().findItem(R.id.header_search);
        MenuItem coinItem = this.toolbar.getMenu().findItem(R.id.header_coin);
        // These items use action views, whose clicks go to the view itself rather than the
        // toolbar's menu listener, so each gets its own listener. Items or action views that are
        // missing are skipped.
        if (sortItem != null) {
            View actionView = sortItem.getActionView();
            if (actionView != null) {
                actionView.setOnClickListener(view -> {
                    this.onSortClicked(view);
                });
            }
        }
        if (searchItem != null) {
            View searchActionView = searchItem.getActionView();
            if (searchActionView != null) {
                searchActionView.setOnClickListener(view -> {
                    this.openSearch(view);
                });
            }
        }
        if (coinItem != null) {
            View coinActionView = coinItem.getActionView();
            if (coinActionView != null) {
                coinActionView.setOnClickListener(view -> {
                    this.openSettings(view);
                });
            }
        }
    }

    /**
     * Builds the More menu for the current selection. Example: one group selected with transfer
     * available gives nine items and an enabled details entry. Two groups give eight, with details
     * disabled.
     */
    @Override
    public List getToolbarItems() {
        List groups = this.selection.getSelected();
        ArrayList arrayList = new ArrayList();
        ListItem detailsItem = ListItem.of(R.string.details);
        if (groups.size() != 1) {
            detailsItem.setEnabled(false);
        }
        // The label follows the selection: remove when every selected group is already private,
        // otherwise move.
        arrayList.add(ListItem.of(AlbumLoader.isAllPrivate(groups) ? R.string.remove_from_private : R.string.move_to_private));
        ListItem moveItem = ListItem.of(R.string.operation_move_to);
        ListItem moveToAlbumItem = ListItem.of(R.string.move_to_album);
        arrayList.add(moveItem);
        arrayList.add(moveToAlbumItem);
        arrayList.add(ListItem.of(R.string.add_to_category_collection));
        arrayList.add(ListItem.of(R.string.group_operation));
        if (groups.size() == 1 && TransferManager.getInstance().isAvailable()) {
            arrayList.add(ListItem.of(R.string.copy_to_other_devices));
        }
        // The preview item is created here but appended last, after share and details.
        ListItem previewItem = ListItem.of(R.string.operation_preview);
        arrayList.add(ListItem.of(R.string.share));
        arrayList.add(detailsItem);
        arrayList.add(previewItem);
        return arrayList;
    }

    /** The groups checked in this page's selection. */
    @Override
    public List getSelectedItems() {
        return selection.getSelected();
    }

    @Override
    public List getMenuItems() {
        return MenuItems.create();
    }

    /**
     * The popup list is fixed apart from the security entry, with dividers after the sort entry
     * and after the exclude-album entry.
     */
    @Override
    public List getPopupItems() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(ListItem.withIcon(R.drawable.ic_action_menu_select_file, R.string.select_multi));
        arrayList.add(ListItem.withIcon(R.drawable.ic_action_menu_column, R.string.column_grid));
        arrayList.add(ListItem.withIcon(R.drawable.ic_action_menu_group, R.string.single_image_group));
        arrayList.add(ListItem.withIcon(R.drawable.ic_action_menu_sort, R.string.sort_by));
        arrayList.add(HeaderItem.divider());
        arrayList.add(ListItem.withIcon(R.drawable.ic_action_menu_preview, R.string.new_group));
        arrayList.add(ListItem.withIcon(R.drawable.ic_menu_slideshow, R.string.exclude_album));
        arrayList.add(HeaderItem.divider());
        arrayList.add(ListItem.withIcon(R.drawable.ic_action_menu_display_switch, R.string.operation_preview));
        // The private entry here follows the same flag as the privacy tile (12) added in
        // loadInBackground.
        if (!AppConfig.hidePrivacyTab) {
            arrayList.add(ListItem.withIcon(R.drawable.ic_action_hidden, R.string.security));
        }
        arrayList.add(ListItem.withIcon(R.drawable.ic_action_menu_hidden, R.string.settings));
        return arrayList;
    }

    @Override
    protected Object loadInBackground() {
        // The trash count is read before the album list is built. It is attached only to the
        // trash entry (13), which exists only when hideTrash is false.
        int size = DataManager.getInstance().getTrashImages(this.mode).size();
        // AlbumLoader's list must be mutable, because the fixed entries are inserted into it.
        // Example: with both flags false and three loaded albums, the result has 3 + 4 + 1 = 8
        // entries, and trash is at index 7.
        List loadAllAlbums = AlbumLoader.loadAllAlbums(this.activity, this.mode);
        // Each fixed entry is inserted at index 0, so the last one inserted ends up first. The
        // final order is recent, privacy (12, only when hidePrivacyTab is false), favorites,
        // favourite, then the loaded albums. The trash entry, if added, goes last.
        loadAllAlbums.add(0, new GroupEntity(99, this.activity.getString(R.string.favourite)));
        loadAllAlbums.add(0, new GroupEntity(2, this.activity.getString(R.string.favorites)));

        if (!AppConfig.hidePrivacyTab) {
            loadAllAlbums.add(0, new GroupEntity(12, this.activity.getString(R.string.special_album)));
        }
        loadAllAlbums.add(0, new GroupEntity(15, this.activity.getString(R.string.recent)));
        if (!AppConfig.hideTrash) {
            GroupEntity entity = new GroupEntity(13, this.activity.getString(R.string.private_item));
            entity.setCount(size);
            loadAllAlbums.add(entity);
        }
        return loadAllAlbums;
    }

    @Override
    public void onMenuAction(ListItem listItem, View view) {
        if (listItem.getTitle() == R.string.select_multi) {
            // Select mode starts only if at least one group can be selected; otherwise a toast is
            // shown.
            if (this.adapter.getSelectableCount() <= 0) {
                ToastUtil.show(this.activity, R.string.empty);
                return;
            }
            enterSelectMode();
        } else if (listItem.getTitle() == R.string.sort_by) {
            new GroupSortDialog(this.activity, 1).show();
        } else if (listItem.getTitle() == R.string.add_to_category_collection) {
            this.activity.showAddToGroupDialog(null, this.selection.getSelected(), this::onGroupPicked);
        } else if (listItem.getTitle() == R.string.cancel) {
            GroupEntity group = new GroupEntity();
            // Passes a new empty GroupEntity and the selection to updateGroupInBackground; the
            // result callback ends select mode.
            this.activity.updateGroupInBackground(group, this.selection.getSelected(), this::onFlagChanged);
        } else if (listItem.getTitle() == R.string.group_operation) {
            GroupOperationActivity.launchWithList(this.activity, this.selection.getSelected());
        } else if (listItem.getTitle() == R.string.operation_preview) {
            // Preview loading queries the database, so it runs on the executor.
            ExecutorHolder.getExecutor().execute(() -> {
                this.loadAndPreview();
            });
        } else if (listItem.getTitle() == R.string.column_grid) {
            new GridSpanDialog(this.activity, 0).show();
        } else if (listItem.getTitle() == R.string.single_image_group) {
            new ToggleDialog(this.activity, 2, new ToggleDialog.ToggleCallback() {

                @Override
                public boolean isChecked() {
                    // Video and image modes keep separate single-group preferences; the one for
                    // the current mode is used.
                    return GroupListPage2.this.mode == AppConfig.modeVideo ? PreferenceStore.getInstance().isVideoSingleGroup() : PreferenceStore.getInstance().isImageSingleGroup();
                }

                @Override
                public void onChoiceChanged(boolean checked) {
                    // After the matching preference is saved, the activity is told which grouping
                    // changed.
                    if (GroupListPage2.this.mode == AppConfig.modeVideo) {
                        PreferenceStore.getInstance().setVideoSingleGroup(checked);
                        ((MainActivity) GroupListPage2.this.activity).onVideoGroupingChanged();
                        return;
                    }
                    PreferenceStore.getInstance().setImageSingleGroup(checked);
                    ((MainActivity) GroupListPage2.this.activity).onImageGroupingChanged();
                }
            }).show();
        } else {
            handleMenuItem(listItem, view);
        }
    }

    @Override
    public boolean canClose() {
        if (!this.selection.isSelectMode()) {
            return false;
        }
        onPrepare();
        return true;
    }

    @Override
    public void onClick(View view) {
        // All buttons share one debounce; taps that come too fast are dropped.
        if (!ViewUtils.isFastClick()) {
            int id = view.getId();
            if (id == R.id.header_select_close) {
                if (this.selection.isSelectMode()) {
                    this.selection.setSelectMode(false);
                    this.adapter.refresh();
                }
            } else if (id == R.id.header_select_all) {
                // The button's selected state means all selectable groups are selected, so a tap
                // asks for the opposite.
                setSelectAll(!view.isSelected());
            } else if (id == R.id.permission_set_confirm) {
                AdHelper.request(this.activity, 2000, 3, new ConfirmDialogHandler());
            } else {
                // Any other id comes from the bottom bar.
                onActionClicked(view);
            }
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent columnsChangeEvent) {
        GridLayoutManager gridLayoutManager = this.layoutManager;
        if (gridLayoutManager != null) {
            // The span count follows the new albumColumn; the adapter then reloads to match the
            // new size.
            gridLayoutManager.setSpanCount(AppConfig.albumColumn * this.adapter.getColumnFactor());
            this.adapter.reload();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        load();
    }

    @Subscribe
    public void onHidePrivate(PrivateHiddenEvent privateHiddenEvent) {
        GridLayoutManager gridLayoutManager = this.layoutManager;
        if (gridLayoutManager != null) {
            // The span count is recomputed before reloading, because the column factor is read
            // again here.
            gridLayoutManager.setSpanCount(AppConfig.albumColumn * this.adapter.getColumnFactor());
        }
        load();
    }

    @Subscribe
    public void onPermissionAccess(PermissionEvent permissionEvent) {
        View view = this.permissionView;
        if (view != null) {
            // 8 is View.GONE, so the permission tip is hidden once access is granted.
            view.setVisibility(8);
        }
    }

    @Subscribe
    public void onSDLogoChange(SDLogoChangeEvent sDLogoChangeEvent) {
        GroupAdapter2 imageGroupAdapter = this.adapter;
        if (imageGroupAdapter != null) {
            // Only a reload is needed; the list data is unchanged.
            imageGroupAdapter.reload();
        }
    }

    @Subscribe
    public void onSortTypeChange(EventTypes eventTypes) {
        load();
    }

    @Override
    protected void onLoaded(Object obj) {
        List list = (List) obj;
        // The adapter receives the list before the newGroup lookup; the lookup relies on
        // GroupEntity equality.
        this.adapter.setData(list);
        if (this.newGroup != null) {
            int indexOf = list.indexOf(this.newGroup);
            // Index 0 or a group that is not found leaves newGroup pending for a later load.
            if (indexOf > 0 && indexOf < list.size()) {
                // The row is placed a fifth of the shorter screen side from the top. Example: 1080
                // by 2400 gives 216 px.
                int min = Math.min(ScreenUtil.getScreenWidth(this.activity), ScreenUtil.getScreenHeight(this.activity)) / 5;
                GridLayoutManager gridLayoutManager = this.layoutManager;
                if (gridLayoutManager != null) {
                    gridLayoutManager.scrollToPositionWithOffset(indexOf, min);
                }
                this.newGroup = null;
            }
        }
        this.recyclerView.setEmptyView(this.emptyView);
        AutoRefreshLayout nestedRefreshLayout = this.refreshLayout;
        if (nestedRefreshLayout != null) {
            nestedRefreshLayout.setRefreshing(false);
        }
        // The permission tip is shown again on each load whenever AdHelper still reports it as
        // required.
        this.permissionView.setVisibility(AdHelper.isRequired(this.activity, 3) ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void setExpanded(ExpandedEvent expandedEvent) {
        HeaderScrollViewBehavior headerScrollViewBehavior = this.headerBehavior;
        if (headerScrollViewBehavior != null) {
            // The header is opened and item decorations are recomputed, so the dividers match the
            // new layout.
            headerScrollViewBehavior.setExpanded(true, false);
        }
        GalleryRecyclerView galleryRecyclerView = this.recyclerView;
        if (galleryRecyclerView != null) {
            galleryRecyclerView.invalidateItemDecorations();
        }
    }

    @Override
    public boolean canSelect() {
        SelectedItems selection = this.selection;
        // Null-safe, so it can be called before the selection exists.
        return selection != null && selection.isSelectMode();
    }

    @Override
    public void onPrepare() {
        this.selection.setSelectMode(false);
        this.adapter.refresh();
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent albumDataEvent) {
        load();
    }

    @Subscribe
    public void onDataChange(DataEvent dataEvent) {
        load();
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent2 albumChangeEvent) {
        load();
    }
}
