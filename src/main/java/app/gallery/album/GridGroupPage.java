/*
 * Shows one group's images in a grid with date header rows, on top of SelectableGroupPage's views
 * and selection handling. initAdapter runs from the base constructor. It builds a
 * GridImageAdapter, hands it the sliding-select layout and the recycler, and makes header rows
 * span the whole width. While attached, the page sits on the event bus, and each data event calls
 * load. loadInBackground gathers the dated items and the album list into a GroupData. onLoaded
 * casts that GroupData back, fills the adapter, publishes the albums to AlbumLoader.allGroups,
 * updates the activity's counts and stops the refresh spinner.
 */
package app.gallery.album;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.core.AppConfig;
import app.db.MediaDbManager;
import event.AlbumChangeEvent2;
import app.event.AlbumDataEvent;
import event.ImageColumnsChangeEvent;
import event.DataChangeEvent;
import app.event.DataEvent;
import event.DateViewEvent;
import event.EventBus;
import app.gallery.AlbumLoader;
import app.gallery.ImageSelection;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GroupDecoration;

import gallery.adapter.GridImageAdapter;

import java.util.ArrayList;
import java.util.List;

import bus.Subscribe;

public class GridGroupPage extends SelectableGroupPage {

    /**
     * Null until initAdapter runs from the base constructor. Only reloadData and getPosition check
     * it for null.
     */
    private GridImageAdapter adapter;

    public GridGroupPage(BaseGalleryActivity activity, int type, GroupEntity groupEntity) {
        super(activity, type, groupEntity);
    }

    @Override
    protected void setSelectMode(boolean enable) {
        adapter.setSelectMode(enable);
    }

    @Override
    public List getDisplayedItems() {
        return adapter.getImages();
    }

    @Override
    protected ImageSelection getSelectState() {
        return adapter.getSelection();
    }

    @Override
    protected List copySelectedItems() {
        return new ArrayList(adapter.getSelection().getSelectedList());
    }

    @Override
    protected void initAdapter() {
        // A header takes a whole row and each image takes one cell. With 4 columns, a header spans
        // 4 and an image spans 1. The span count is read when the lookup is called, so
        // setSpanCount in onColumnsChange is followed. adapter is assigned below and is
        // dereferenced only when the grid asks for span sizes.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });

        adapter = new GridImageAdapter(activity, group);
        adapter.setup(slidingSelectLayout, recyclerView);
        recyclerView.setAdapter(adapter);
        // Makes this page the selection's listener, so count and mode changes reach the base
        // class's onSelectedCountChanged and onSelectModeChanged.
        adapter.getSelection().addListener(this);
        recyclerView.addItemDecoration(new GroupDecoration(activity, adapter, adapter));
    }

    @Override
    protected void reloadData() {
        if (adapter != null) {
            adapter.refreshChecks();
        }
    }

    @Override
    protected void refreshAll() {
        adapter.enterSelectMode();
    }

    @Override
    public void attach(ViewGroup viewGroup) {
        super.attach(viewGroup);
        // Registration follows super.attach and unregistration comes before super.detach, so bus
        // handlers run only while the base page is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    @Override
    protected Object loadInBackground() {
        GroupData groupData = new GroupData();
        // Loads with the page's mode, which is fixed at construction.
        groupData.gridItems = MediaDbManager.getInstance().getAlbumImagesWithDate(group, mode);
        groupData.sortSetting = AlbumLoader.loadAlbumsFromImages();
        return groupData;
    }

    @Override
    @Subscribe
    public void onColumnsChange(ImageColumnsChangeEvent event) {
        if (layoutManager != null) {
            // The new column count is read from AppConfig.imageColumn, not from the event, and
            // then the adapter refreshes its checks.
            layoutManager.setSpanCount(AppConfig.imageColumn);
            adapter.refreshChecks();
        }
    }

    @Override
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        load();
    }

    @Subscribe
    public void onDateViewChange(DateViewEvent event) {
        load();
    }

    @Override
    protected void onLoaded(Object data) {
        GroupData groupData = (GroupData) data;
        List items = groupData.gridItems;
        adapter.setImages(items);
        recyclerView.setEmptyView(emptyView);
        AlbumLoader.allGroups = groupData.sortSetting;
        // With no items and an album id of 0 or 6, the activity's finishIfNotExternal is called.
        // The activity must be an AlbumImageActivity, or the cast throws ClassCastException.
        if (items.size() == 0 && (group.getAlbumId() == 0 || group.getAlbumId() == 6)) {
            ((AlbumImageActivity) activity).finishIfNotExternal();
        }
        ((AlbumImageActivity) activity).updateCountText(adapter.countSelected(), adapter.countUnselected());
        // The refresh layout may be absent, so it is checked before the spinner is stopped.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int getPosition(ImageEntity imageEntity) {
        // Returns 0 while the adapter or recycler is missing. A negative index skips the scroll
        // and is returned unchanged.
        if (adapter == null || recyclerView == null) return 0;
        int position = adapter.indexOf(imageEntity);
        if (position >= 0) recyclerView.scrollToPosition(position);
        return position;
    }

    @Override
    public List getSelectedItems() {
        return adapter.getImages();
    }

    @Override
    public void onPrepare() {
        // Leaves select mode. The base class calls this after toolbar and menu actions and from
        // canClose.
        adapter.exitSelectMode();
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent event) {
        load();
    }

    @Override
    @Subscribe
    public void onDataChange(DataEvent event) {
        load();
    }

    @Override
    @Subscribe
    public void onDataChange(AlbumChangeEvent2 event) {
        load();
    }

}
