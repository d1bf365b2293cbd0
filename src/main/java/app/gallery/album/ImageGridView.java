/*
 * Shows albums and loose images together in one grid with headers, as a PrivacyAlbumPage. initData
 * builds the adapter once and sets a grid whose span count is imageColumn times albumColumn, so
 * both albums and images fit evenly in a row. loadInBackground collects images that have no label,
 * groups them and loads the albums; onLoaded gives both lists to the adapter and sets the hint and
 * the spacing. While attached, bus events reload the data or change the span count. Selection is
 * read from two sources: single images from the select mode controller and whole albums from the
 * selection set.
 */
package app.gallery.album;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import gallery.adapter.AlbumGridAdapter;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GroupDecoration;
import com.prisario.gallery.view.recyclerview.StickyHeaderHelper;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.gallery.ImageSelection;
import app.gallery.SelectedItems;
import app.gallery.AlbumLoader;

import java.util.ArrayList;
import java.util.List;

import app.db.MediaDbManager;

import event.AlbumChangeEvent;
import event.AlbumChangeEvent2;
import events.AlbumMessages;
import event.ColumnsChangeEvent;
import event.ImageColumnsChangeEvent;
import event.DataChangeEvent;
import event.DateViewEvent;
import event.EventBus;
import event.PasswordSetEvent;

import app.data.DataManager;

import app.core.AppConfig;

import bus.Subscribe;

public class ImageGridView extends PrivacyAlbumPage {
    private AlbumGridAdapter adapter;

    public ImageGridView(BaseGalleryActivity baseGalleryActivity) {
        super(baseGalleryActivity);
    }

    @Override
    protected void toggleSelectAll(boolean isSelectAll) {
        adapter.setSelectMode(isSelectAll);
    }

    @Override
    protected List getAllItems() {
        return adapter.getAlbums();
    }

    @Override
    protected List getImageItems() {
        return adapter.getSelectedImages();
    }

    @Override
    protected SelectedItems getSelectionModel() {
        return adapter.getSelectionSet();
    }

    @Override
    protected ImageSelection getImageSelection() {
        return adapter.getSelectModeController();
    }

    @Override
    protected List getSelectedList() {
        // Copying the controller's selection gives the caller a list it can change without
        // touching that selection.
        return new ArrayList<>(adapter.getSelectModeController().getSelected());
    }

    @Override
    protected List getSelectedImages() {
        // Starts with the images picked one by one, then adds every image of each selected album
        // when any album is selected.
        List result = new ArrayList<>(adapter.getSelectModeController().getSelected());
        if (!getSelectionModel().getSelected().isEmpty()) {
            result.addAll(DataManager.getInstance().getImagesOfGroups(getSelectionModel().getSelected()));
        }
        return result;
    }

    @Override
    protected void initData() {
        // The adapter and its two listeners are set up only on the first call, so later calls
        // reuse them and add no second listener.
        if (adapter == null) {
            adapter = new AlbumGridAdapter(activity);
            adapter.bindSlidingLayout(slidingSelect);
            recyclerView.setAdapter(adapter);
            adapter.getSelectModeController().addListener(selectListener);
            adapter.getSelectionSet().addListener(groupListener);
        }
        // The sticky header helper takes positions the adapter reports as album items, through
        // isSectionHeader below, and dragging is turned off.
        StickyHeaderHelper stickyHeader = new StickyHeaderHelper(position -> ImageGridView.this.isSectionHeader(position));
        stickyHeader.setDragEnabled(false);
        ItemTouchHelper touchHelper = new ItemTouchHelper(stickyHeader);
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.attachTouchHelper(recyclerView, touchHelper);
        // With imageColumn 4 and albumColumn 3 there are 12 spans: a header takes 12, an album 12
        // / 3 = 4 (three per row) and an image 12 / 4 = 3 (four per row).
        gridLayoutManager = new GridLayoutManager(activity, AppConfig.imageColumn * AppConfig.albumColumn);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Headers span the full row, albums and images share it by their own column counts
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isSectionHeader(position)) {
                    return gridLayoutManager.getSpanCount();
                }
                if (adapter.isAlbumItem(position)) {
                    return gridLayoutManager.getSpanCount() / AppConfig.albumColumn;
                }
                return gridLayoutManager.getSpanCount() / AppConfig.imageColumn;
            }
        });
        recyclerView.addItemDecoration(new GroupDecoration(activity, this.adapter, this.adapter));
    }

    @Override
    public void attach(ViewGroup viewGroup) {
        super.attach(viewGroup);
        // The page receives events only between attach and detach.
        EventBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    protected void exitSelection() {
        adapter.clearSelection();
    }

    @Override
    protected void showSetupHint() {
        adapter.enterSelectMode();
    }

    @Subscribe
    public void onColumnsChange(ImageColumnsChangeEvent event) {
        if (gridLayoutManager != null) {
            // The span count is recomputed as the same product, and the adapter cache is cleared
            // only on this image column change.
            gridLayoutManager.setSpanCount(AppConfig.imageColumn * AppConfig.albumColumn);
            adapter.clearCache();
        }
    }

    @Subscribe
    public void onAlbumColumnsChange(ColumnsChangeEvent event) {
        if (gridLayoutManager != null) {
            // An album column change recomputes the span count but leaves the adapter cache as it
            // is.
            gridLayoutManager.setSpanCount(AppConfig.imageColumn * AppConfig.albumColumn);
        }
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent2 event) {
        load();
    }

    @Subscribe
    public void onAlbumChange(AlbumChangeEvent event) {
        load();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        load();
    }

    @Subscribe
    public void onDateViewChange(DateViewEvent event) {
        load();
    }

    @Subscribe
    public void onPrivacySortChange(AlbumMessages event) {
        load();
    }

    @Subscribe
    public void onSecuritySetFinish(PasswordSetEvent event) {
        // Once a password is set the privacy tip is hidden; the null check covers a tip that was
        // never created.
        if (privacyTip != null) privacyTip.setVisibility(8);
    }

    @Override
    protected Object loadInBackground() {
        ItemLists itemLists = new ItemLists();
        itemLists.pending = DataManager.getInstance().getAllImages(false);
        itemLists.selected = new ArrayList();
        for (ImageEntity img : (List<ImageEntity>) itemLists.pending) {
            // TextUtils.isEmpty is true for null and for a zero-length label, so only images
            // without a label are kept.
            if (TextUtils.isEmpty(img.getLabel())) {
                itemLists.selected.add(img);
            }
        }
        // items holds the unlabeled images grouped, while hidden holds the albums loaded by
        // AlbumLoader.
        itemLists.items = AlbumLoader.groupImagesForSearch(itemLists.selected);
        itemLists.hidden = AlbumLoader.loadAlbumsFromImages();
        // The loaded albums are also kept in the static AlbumLoader.cachedAlbums for other code to
        // read.
        AlbumLoader.cachedAlbums = itemLists.hidden;
        // privacyLevel is assigned here on the background thread, before onLoaded runs.
        privacyLevel = MediaDbManager.getInstance().getPrivacyLevel();
        return itemLists;
    }

    @Override
    public int getPosition(ImageEntity image) {
        // Returns 0 while the page is not set up; otherwise a negative index from the adapter is
        // returned without scrolling.
        if (adapter == null || recyclerView == null) {
            return 0;
        }
        int index = adapter.indexOfImage(image);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
        return index;
    }

    @Override
    protected void onLoaded(Object data) {
        ItemLists itemLists = (ItemLists) data;
        // previewItems receives every image, including labeled ones that the grid leaves out.
        previewItems = itemLists.pending;
        adapter.setData(itemLists.hidden, itemLists.items);
        loadingAnimation.pauseAnimation();
        loadingAnimation.setVisibility(8);
        recyclerView.setEmptyView(groupHeader);
        // Both lists empty hides the hint; otherwise it is shown only outside select mode and left
        // unchanged while selecting.
        if (itemLists.hidden.isEmpty() && itemLists.items.isEmpty()) {
            hintView.setVisibility(8);
        } else if (!adapter.getSelectModeController().isSelectMode()) {
            hintView.setVisibility(0);
        }
        // Removing first means the spacing decoration is never added twice; it returns only when
        // there are albums but no loose images.
        recyclerView.removeItemDecoration(spacingDecoration);
        if (itemLists.items.isEmpty() && !itemLists.hidden.isEmpty()) {
            recyclerView.addItemDecoration(spacingDecoration);
        }
        AutoRefreshLayout refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // startLoading runs after the adapter, hint and decorations reflect the new data.
        startLoading();
    }

    @Override
    public void onPrepare() {
        adapter.exitSelectMode();
    }

    @Override
    public boolean canClose() {
        // Back first leaves select mode and reports true; only outside select mode does the page
        // let the caller close it.
        if (adapter.getSelectModeController().isSelectMode()) {
            adapter.exitSelectMode();
            return true;
        }
        return false;
    }

    private boolean isSectionHeader(int position) {
        // Positions treated as section headers by the sticky header helper are the adapter's album
        // items.
        return adapter.isAlbumItem(position);
    }
}
