/*
 * Shows a private gallery page as one grid that mixes album cells with loose images, using
 * PrivacyAlbumPage's load cycle. loadInBackground gathers the lists, and onLoaded hands them to a
 * MediaGridAdapter and sets the hint and spacing views. The adapter is built once in initData and
 * holds two selection models: one for single images and one for groups. The selection getters
 * expose both models to the base page. While attached, the page listens on the shared EventBus: it
 * reloads on data, album, reload and sort events, and resizes the grid on column events.
 */
package app.gallery.album;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.core.AppConfig;
import app.core.PreferenceStore;
import app.db.MediaDbManager;
import app.gallery.AlbumLoader;
import app.gallery.ImageSelection;
import app.gallery.SelectedItems;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryItemDecoration;
import com.prisario.gallery.view.recyclerview.StickyHeaderHelper;

import gallery.adapter.MediaGridAdapter;

import event.AlbumChangeEvent;
import events.ReloadEvent;
import events.AlbumMessages;
import event.ColumnsChangeEvent;
import event.ImageColumnsChangeEvent;
import event.DataChangeEvent;
import event.EventBus;
import event.PasswordSetEvent;

import bus.Subscribe;

import app.data.DataManager;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends PrivacyAlbumPage {
    /**
     * Created lazily in initData and kept across reloads; most methods use it without a null
     * check, so they assume initData has already run.
     */
    private MediaGridAdapter adapter;

    public AlbumFragment(BaseGalleryActivity activity) {
        super(activity);
    }

    @Override
    protected void toggleSelectAll(boolean select) {
        adapter.setSelectionMode(select);
    }

    @Override
    protected List getAllItems() {
        return adapter.getGroups();
    }

    @Override
    protected List getImageItems() {
        return adapter.getImages();
    }

    @Override
    protected SelectedItems getSelectionModel() {
        return adapter.getSelectionHelper();
    }

    @Override
    protected ImageSelection getImageSelection() {
        return adapter.getSelectionState();
    }

    @Override
    protected List getSelectedList() {
        return new ArrayList<>(adapter.getSelectionState().getSelected());
    }

    @Override
    protected List getSelectedImages() {
        // Starts from the individually selected images, then appends whatever DataManager returns
        // for the selected groups; the group lookup is skipped when no group is selected.
        List items = new ArrayList<>(adapter.getSelectionState().getSelected());
        if (!getSelectionModel().getSelected().isEmpty()) {
            items.addAll(DataManager.getInstance().getImages(getSelectionModel().getSelected()));
        }
        return items;
    }

    @Override
    protected void initData() {
        // The guard keeps one adapter and its two selection listeners across repeated calls, while
        // the header helper, touch helper, layout manager and item decoration below are created
        // again on each call.
        if (adapter == null) {
            adapter = new MediaGridAdapter(activity);
            adapter.attachSelectLayout(slidingSelect);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionState().addListener(selectListener);
            adapter.getSelectionHelper().addListener(groupListener);
        }
        StickyHeaderHelper headerHelper = new StickyHeaderHelper(new StickyHeaderHelper.HeaderCallback() {
            @Override
            public boolean isHeader(int position) {
                return AlbumFragment.this.adapter.isHeader(position);
            }
        });
        headerHelper.setStickyEnabled(false);
        // The header helper serves as the ItemTouchHelper callback, and the same touch helper is
        // passed to the adapter together with the recycler.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(headerHelper);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.attachRecycler(recyclerView, itemTouchHelper);

        // spanCount = imageColumns * albumColumns, so both cell kinds divide it evenly
        gridLayoutManager = new GridLayoutManager(activity, AppConfig.imageColumn * AppConfig.albumColumn);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Worked example with imageColumn 4 and albumColumn 2: the span count is 8, so a section
        // header takes 8 spans, an album cell takes 8 / 2 = 4 (two per row) and an image takes 8 /
        // 4 = 2 (four per row).
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Tested first so that full-row section headers win before the album-cell case is
                // checked.
                if (AlbumFragment.this.adapter.isSectionHeader(position)) {
                    return gridLayoutManager.getSpanCount();
                }
                if (AlbumFragment.this.adapter.isHeader(position)) {
                    return gridLayoutManager.getSpanCount() / AppConfig.albumColumn;
                }
                return gridLayoutManager.getSpanCount() / AppConfig.imageColumn;
            }
        });
        recyclerView.addItemDecoration(new GalleryItemDecoration(activity, adapter));
    }

    @Override
    public void attach(ViewGroup root) {
        super.attach(root);
        // Registration follows super.attach and is undone before super.detach, so bus events only
        // arrive while the base page is attached.
        EventBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    protected void exitSelection() {
        adapter.exitSelection();
    }

    @Override
    protected void showSetupHint() {
        adapter.selectAll();
    }

    @Override
    protected Object loadInBackground() {
        PrivacyAlbumPage.ItemLists itemLists = new PrivacyAlbumPage.ItemLists();
        // The pending list keeps every image returned here for previews, while selected keeps only
        // the images whose album name is null or empty.
        itemLists.pending = DataManager.getInstance().getImages(false);
        itemLists.selected = new ArrayList<>();
        for (ImageEntity entity : (List<ImageEntity>) itemLists.pending) {
            if (TextUtils.isEmpty(entity.getAlbumName())) {
                itemLists.selected.add(entity);
            }
        }
        int type = PreferenceStore.getInstance().getPrivateGridSortType();
        boolean reverse = PreferenceStore.getInstance().isPrivacyGridSortReverse();
        // The loose images are sorted by the stored grid sort type and direction before display.
        AlbumLoader.sortImages(itemLists.selected, type, reverse);
        // The album groups go both to the hidden list and to the static AlbumLoader.allGroups, so
        // other readers of that field see this load's result.
        AlbumLoader.allGroups = itemLists.hidden = AlbumLoader.loadAlbumsFromImages();
        // privacyLevel receives the database's image count.
        privacyLevel = MediaDbManager.getInstance().countImages();
        return itemLists;
    }

    @Override
    public boolean canClose() {
        // Returns true when the close request is used up by clearing the image selection; false
        // lets the caller go ahead and close.
        if (adapter.getSelectionState().isSelectionMode()) {
            adapter.deselectAll();
            return true;
        }
        return false;
    }

    @Subscribe
    public void onAlbumChange(AlbumChangeEvent event) {
        load();
    }

    @Subscribe
    public void onAlbumColumnsChange(ColumnsChangeEvent event) {
        if (gridLayoutManager != null) {
            // Recomputes the span from both column settings; the null check skips events that
            // arrive before initData has built the layout manager.
            gridLayoutManager.setSpanCount(AppConfig.imageColumn * AppConfig.albumColumn);
        }
    }

    @Subscribe
    public void onColumnsChange(ImageColumnsChangeEvent event) {
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(AppConfig.imageColumn * AppConfig.albumColumn);
            // The adapter is non-null here, because initData creates it before the layout manager.
            adapter.clearCache();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        load();
    }

    @Subscribe
    public void onPrivacySortChange(AlbumMessages event) {
        load();
    }

    @Subscribe
    public void onSecuritySetFinish(PasswordSetEvent event) {
        // privacyTip may be absent, so it is hidden only when present.
        if (privacyTip != null) {
            privacyTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoaded(Object data) {
        PrivacyAlbumPage.ItemLists itemLists = (PrivacyAlbumPage.ItemLists) data;
        previewItems = itemLists.pending;
        adapter.setData(itemLists.hidden, itemLists.selected);
        loadingAnimation.pauseAnimation();
        loadingAnimation.setVisibility(View.GONE);
        recyclerView.setGroupHeader(groupHeader);
        // The hint is hidden when there are neither albums nor loose images. When there is data,
        // it is shown only outside selection mode; during selection its visibility is left as it
        // was.
        if (itemLists.hidden.isEmpty() && itemLists.selected.isEmpty()) {
            hintView.setVisibility(View.GONE);
        } else if (!adapter.getSelectionState().isSelectionMode()) {
            hintView.setVisibility(View.VISIBLE);
        }
        // Removed first so repeated loads never stack the decoration. It is re-added only when
        // exactly one list is non-empty, for example albums but no loose images.
        recyclerView.removeItemDecoration(spacingDecoration);
        if ((!itemLists.selected.isEmpty() && itemLists.hidden.isEmpty()) || (itemLists.selected.isEmpty() && !itemLists.hidden.isEmpty())) {
            recyclerView.addItemDecoration(spacingDecoration);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        startLoading();
    }

    @Override
    public int getPosition(ImageEntity entity) {
        // Returns 0 before the views exist. Otherwise it scrolls only for a non-negative adapter
        // index and returns that index unchanged.
        if (adapter == null || recyclerView == null) {
            return 0;
        }
        int position = adapter.indexOfImage(entity);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        return position;
    }

    @Override
    public void onPrepare() {
        adapter.deselectAll();
    }

    /**
     * A separate onDataChange overload for ReloadEvent; like the other reload handlers, it just
     * runs load.
     */
    @Subscribe
    public void onDataChange(ReloadEvent event) {
        load();
    }
}
