/*
 * Shared base for album pages that show images with multi-selection. The constructor inflates the
 * select title bar, the page with its refresh layout, sliding-select layout and grid, and the
 * bottom action bar, and then calls the subclass's initAdapter. Subclasses supply the
 * adapter-backed pieces through abstract methods: displayed items, the selection, copies of it,
 * and select-mode switches. The selection reports back through SelectionListener, which updates
 * the count, the select-all state and the private option and toggles the activity's album view.
 * Bottom-bar and menu actions work on a fresh copy of the selection and, once finished, call
 * onPrepare.
 */
package app.gallery.album;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.core.AppConfig;
import app.core.MediaActions;
import app.core.ViewUtils;
import event.AlbumChangeEvent2;
import event.ImageColumnsChangeEvent;
import event.DataChangeEvent;
import app.event.DataEvent;
import app.gallery.AlbumLoader;
import app.gallery.ImageSelection;
import app.menu.ListEvents;
import menu.ListItem;
import app.menu.MoreMenu;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import util.ToastUtil;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.DividerDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import bus.Subscribe;

public abstract class SelectableGroupPage extends GroupPage implements ImageSelection.SelectionListener {
    protected GalleryRecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    protected AutoRefreshLayout refreshLayout;
    protected SlidingSelectLayout slidingSelectLayout;
    protected View emptyView;
    protected GroupEntity group;
    /**
     * Copied from the selection on each count change. It chooses between removeFromPrivate and
     * addToPrivate, and its inverse is passed to setPrivateAsync.
     */
    protected boolean optionEnabled;
    /**
     * The last MoreMenu shown; it is dismissed on detach.
     */
    protected ListEvents popup;

    public SelectableGroupPage(BaseGalleryActivity baseActivity, int type, GroupEntity groupEntity) {
        super(baseActivity, type);
        this.group = groupEntity;
        initViews();
        // initAdapter runs inside this constructor, before the subclass constructor body. Any
        // subclass field it assigns must have no initializer, or the initializer would overwrite
        // it afterwards.
        initAdapter();
    }

    private void initViews() {
        headerView = activity.getLayoutInflater().inflate(ResourceIdBlockG.selectTitleBar, null);
        selectButton = headerView.findViewById(ResourceIds2.selectAll);
        countText = headerView.findViewById(ResourceIds2.selectCount);
        closeButton = headerView.findViewById(ResourceIds2.selectClose);
        selectButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        view = activity.getLayoutInflater().inflate(ResourceIdBlockG.groupImagePage, null);
        refreshLayout = view.findViewById(ResourceIds2.refreshLayout);
        slidingSelectLayout = view.findViewById(ResourceIds2.slidingSelectLayout);
        recyclerView = view.findViewById(ResourceIds2.recyclerView);
        refreshLayout.attachRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new DividerDecoration(2));
        recyclerView.setVisibility(View.GONE);
        // The span count is read once here from AppConfig.imageColumn. The column-change handlers
        // keep it current afterwards.
        layoutManager = new GridLayoutManager(activity, AppConfig.imageColumn);
        recyclerView.setLayoutManager(layoutManager);
        emptyView = view.findViewById(ResourceIds2.emptyView);
        // The empty view is bound to this page's group.
        ViewUtils.bindEmptyView(emptyView, group);

        bottomBar = activity.getLayoutInflater().inflate(ResourceIdBlockG.selectBottomBar, null);
        bottomBar.findViewById(ResourceIds2.bottomPermissionAction).setOnClickListener(this);
        // The two hidden controls get no click listener, so their ids never reach onToolbarClick.
        bottomBar.findViewById(ResourceIds2.bottomHiddenExtra).setVisibility(View.GONE);
        bottomBar.findViewById(ResourceIds2.bottomHiddenAction).setVisibility(View.GONE);
        bottomBar.findViewById(ResourceIds2.bottomShare).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds2.bottomDelete).setOnClickListener(this);
        bottomBar.findViewById(ResourceIds2.bottomMore).setOnClickListener(this);
    }

    /**
     * Each completion hook ends in onPrepare. onTagDone does so only when the delete reports true;
     * the others ignore their flag.
     */
    private void onActionDone() {
        onPrepare();
    }

    private void onTagDone(boolean isDelete) {
        if (isDelete) onPrepare();
    }

    private void onMoveDone(boolean isMove) {
        onPrepare();
    }

    private void onHideDone(boolean isHide) {
        onPrepare();
    }

    protected abstract void initAdapter();

    private void onToolbarClick(View v) {
        List<ImageEntity> iamges = copySelectedItems();
        // Every bottom-bar action needs at least one selected item, or a tip is shown instead.
        if (iamges.isEmpty()) {
            ToastUtil.show(activity, ResourceIds3.selectNothingTip);
            return;
        }
        int id = v.getId();
        if (id == ResourceIds2.bottomPermissionAction) {
            // The permission check is enabled only when part of the displayed items is selected. 5
            // of 20 enables it; 20 of 20 disables it.
            activity.setPermissionCheckEnabled(iamges.size() != getDisplayedItems().size());
            activity.checkPermissionsThen(iamges, () -> onActionDone());
        } else if (id == ResourceIds2.bottomShare) {
            // Share passes getSelectedItems and the selection state, not the copy made above.
            ShareActivity.start(activity, getSelectedItems(), getSelectState());
        } else if (id == ResourceIds2.bottomDelete) {
            MediaActions.deleteImages(activity, iamges, isDel -> {
                onTagDone(isDel);
            });
        } else if (id == ResourceIds2.bottomMore) {
            popup = new MoreMenu(activity, this);
            popup.show(v);
        }
    }

    private void onMenuItemClick(ListItem item) {
        // Rename and wallpaper use the first item. getToolbarItems offers them only when exactly
        // one item is selected, so get(0) has an element.
        List<ImageEntity> images = copySelectedItems();
        if (item.getId() == ResourceIds3.moveToAlbum) {
            MoveToAlbumActivity.start(activity, images, false);
        } else if (item.getId() == ResourceIds3.copyToAlbum) {
            MoveToAlbumActivity.start(activity, images, true);
        } else if (item.getId() == ResourceIds3.rename) {
            activity.showRenameImage(images.get(0), (isOk) -> {
                onMoveDone(isOk);
            });
        } else if (item.getId() == ResourceIds3.collage) {
            MediaActions.showCollage(activity, images);
        } else if (item.getId() == ResourceIds3.removeFromPrivate || item.getId() == ResourceIds3.addToPrivate) {
            // Select mode is left only when setPrivateAsync returns true.
            if (MediaActions.setPrivateAsync(activity, images, !optionEnabled)) onPrepare();
        } else if (item.getId() == ResourceIds3.setWallpaper) {
            MediaActions.setWallpaper(activity, images.get(0));
        } else if (item.getId() == ResourceIds3.batchRenameUnnamed || item.getId() == ResourceIds3.batchRename) {
            // The flag tells showBatchRename whether the unnamed entry was the one chosen.
            activity.showBatchRename(images, item.getId() == ResourceIds3.batchRenameUnnamed, (isOk) -> {
                onHideDone(isOk);
            });
        } else if (item.getId() == ResourceIds3.details) {
            DetailActivity.startPreview(activity, images);
        }
    }

    private void setSelectAllState(boolean isSelectAll) {
        selectButton.setSelected(isSelectAll);
    }

    protected void resetTitle() {
        countText.setText(activity.getString(ResourceIds3.selectedCountFormat, 0));
        selectButton.setSelected(false);
    }

    @Override
    public void onDataUpdated() {
        reloadData();
    }

    @Override
    public void onSelectedCountChanged(int selectedCount) {
        countText.setText(activity.getString(ResourceIds3.selectedCountFormat, selectedCount));
        // Select-all shows as on only when the selected count equals the displayed count: 12 of 12
        // is on, 11 of 12 is off. With nothing displayed, 0 of 0 also counts as on.
        setSelectAllState(selectedCount == getDisplayedItems().size());
        optionEnabled = getSelectState().isOptionEnabled();
    }

    @Override
    public void onSelectModeChanged(boolean select) {
        // Pull-to-refresh is off while selecting and back on when select mode ends.
        refreshLayout.setRefreshEnabled(!select);
        ((AlbumImageActivity) activity).toggleAlbumView(select);
        // Each mode change resets the title to 0 selected and clears the select-all state.
        resetTitle();

    }

    public abstract List getDisplayedItems();

    @Override
    public void detach() {
        // An open menu is dismissed before the base page detaches.
        if (popup != null) {
            popup.onDismiss();
        }
        super.detach();
    }

    protected abstract void reloadData();

    protected abstract void setSelectMode(boolean select);

    protected abstract List<ImageEntity> copySelectedItems();

    protected abstract void refreshAll();

    protected abstract ImageSelection getSelectState();

    /**
     * Built from a fresh copy of the selection. Rename needs exactly one item. Wallpaper needs
     * exactly one item that is not unsupported. Collage is added only when no video is selected.
     * The private entry follows optionEnabled.
     */
    @Override
    public List getToolbarItems() {
        List<ImageEntity> select = copySelectedItems();
        List<ListItem> items = new ArrayList<>();
        items.add(ListItem.of(ResourceIds3.moveToAlbum));
        items.add(ListItem.of(ResourceIds3.copyToAlbum));
        if (select.size() == 1) items.add(ListItem.of(ResourceIds3.rename));
        if (AlbumLoader.hasNoVideos(select)) items.add(ListItem.of(ResourceIds3.collage));
        items.add(ListItem.of(optionEnabled ? ResourceIds3.removeFromPrivate : ResourceIds3.addToPrivate));
        if (select.size() == 1 && !AlbumLoader.hasUnsupportedMedia(select))
            items.add(ListItem.of(ResourceIds3.setWallpaper));
        items.add(ListItem.of(AlbumLoader.hasUnnamedImage(select) ? ResourceIds3.batchRenameUnnamed : ResourceIds3.batchRename));
        items.add(ListItem.of(ResourceIds3.details));
        return items;
    }

    @Override
    public void onMenuAction(ListItem item, View actionView) {
        // selectMode and preview both need items. With none, each falls through to the noImagesTip
        // toast, and every other id goes to onMenuItemClick.
        if (item.getId() == ResourceIds3.selectMode) {
            if (getSelectedItems().size() != 0) {
                refreshAll();
                return;
            }
        } else if (item.getId() == ResourceIds3.preview) {
            if (getSelectedItems().size() != 0) {
                ((BasePreviewActivity) activity).showPreviewForGroup(getSelectedItems(), group);
                return;
            }
        } else {
            onMenuItemClick(item);
            return;
        }
        ToastUtil.show(activity, ResourceIds3.noImagesTip);
    }

    @Override
    public boolean canClose() {
        // Returns true only when it handled the close itself by leaving select mode.
        if (getSelectState().isSelectMode()) {
            onPrepare();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped.
        if (ViewUtils.isFastClick())
            return;
        int id = v.getId();
        if (id == ResourceIds2.selectClose) {
            canClose();
        } else if (id == ResourceIds2.selectAll) {
            // Passes the opposite of the button's selected state, which onSelectedCountChanged
            // keeps equal to whether everything is selected.
            setSelectMode(!v.isSelected());
        } else {
            onToolbarClick(v);
        }
    }

    @Subscribe
    public void onColumnsChange(ImageColumnsChangeEvent event) {
        // The layoutManager is checked for null before the span count is changed.
        if (layoutManager != null) layoutManager.setSpanCount(AppConfig.imageColumn);
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        load();
    }

    @Subscribe
    public void onDataChange(DataEvent event) {
        load();
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent2 event) {
        load();
    }

    /**
     * Carries one load's results from loadInBackground to onLoaded. The grid page fills gridItems
     * and the image page fills listItems. Both fill sortSetting, which onLoaded stores in
     * AlbumLoader.allGroups.
     */
    static class GroupData {
        List gridItems;
        List listItems;
        List sortSetting;
    }

}
