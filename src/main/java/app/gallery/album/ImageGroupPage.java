/*
 * Shows one group's images as a plain image list, without header rows, on top of
 * SelectableGroupPage's views and selection handling. initAdapter, which runs from the base
 * constructor, creates a GroupImageAdapter, wires it to the sliding-select layout and the
 * recycler, and makes this page its selection listener. While attached, the page is on the event
 * bus, and every data event calls load. loadInBackground fills listItems and the album list in a
 * GroupData. onLoaded applies both, updates the activity's selected and unselected counts, and
 * stops the refresh spinner.
 */
package app.gallery.album;

import android.view.ViewGroup;

import app.core.AppConfig;
import event.AlbumChangeEvent2;
import app.event.AlbumDataEvent;
import event.ImageColumnsChangeEvent;
import event.DataChangeEvent;
import app.event.DataEvent;
import event.EventBus;
import app.gallery.AlbumLoader;
import app.gallery.ImageSelection;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import gallery.adapter.GroupImageAdapter;

import java.util.ArrayList;
import java.util.List;

import bus.Subscribe;

public class ImageGroupPage extends SelectableGroupPage {

    /**
     * Null until initAdapter runs from the base constructor. Only reloadData and getPosition check
     * it for null.
     */
    private GroupImageAdapter adapter;

    public ImageGroupPage(BaseGalleryActivity activity, int type, GroupEntity groupEntity) {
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
        // There is no span lookup or header decoration here, so every position takes one cell.
        adapter = new GroupImageAdapter(activity, group);
        adapter.setup(slidingSelectLayout, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.getSelection().addListener(this);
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
        groupData.listItems = AlbumLoader.loadImages(group, mode);
        groupData.sortSetting = AlbumLoader.loadAlbumsFromImages();
        return groupData;
    }

    @Override
    @Subscribe
    public void onColumnsChange(ImageColumnsChangeEvent event) {
        if (layoutManager != null) {
            // The new column count comes from AppConfig.imageColumn, not from the event.
            layoutManager.setSpanCount(AppConfig.imageColumn);
            adapter.refreshChecks();
        }
    }

    @Override
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        load();
    }

    @Override
    protected void onLoaded(Object data) {
        GroupData groupData = (GroupData) data;
        List<ImageEntity> imageEntities = groupData.listItems;
        adapter.setImages(imageEntities);
        AlbumLoader.allGroups = groupData.sortSetting;
        recyclerView.setEmptyView(emptyView);
        // With no images and an album id of 0 or 6, the activity's finishIfNotExternal is called.
        // The activity must be an AlbumImageActivity, or the cast throws ClassCastException.
        if (imageEntities.size() == 0 && (group.getAlbumId() == 0 || group.getAlbumId() == 6)) {
            ((AlbumImageActivity) activity).finishIfNotExternal();
        }
        int selectCount = adapter.countSelected();
        ((AlbumImageActivity) activity).updateCountText(selectCount, imageEntities.size() - selectCount);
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
