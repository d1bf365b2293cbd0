/*
 * Shows the albums of a GroupDirectory as a vertical list, filling the hooks of GroupListPage with
 * one GroupListAdapter2. reloadData stores the first visible row and its offset in the directory,
 * and showEmptyState scrolls back to that stored place. While attached, the page is registered on
 * the event bus, and any data, album or sort event calls load again.
 */
package app.gallery.album;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupDirectory;

import gallery.adapter.GroupListAdapter2;

import java.util.List;

import event.AlbumChangeEvent2;
import app.event.AlbumDataEvent;
import event.DataChangeEvent;
import event.EventBus;
import app.event.EventTypes;
import app.event.SDLogoChangeEvent;

import bus.Subscribe;

public class GroupDirectoryView extends GroupListPage {
    private GroupListAdapter2 adapter;
    private LinearLayoutManager layoutManager;

    public GroupDirectoryView(BaseActivity activity, GroupDirectory directory, int viewMode) {
        super(activity, directory, viewMode);
    }

    public GroupDirectoryView(BaseActivity activity, GroupDirectory directory, int viewMode, int selectMode) {
        super(activity, directory, viewMode, selectMode);
    }

    @Override
    protected boolean isSelectable(int position) {
        // A row can be selected only where the adapter also allows dragging it.
        return adapter.canDrag(position);
    }

    @Override
    public List getAllItems() {
        return adapter.getItems();
    }

    @Override
    protected void setupList() {
        // The adapter shares the page's touch helper, recycler view, selection and launch mode.
        adapter = new GroupListAdapter2(activity, itemTouchHelper, recyclerView, selection, launchMode);
        adapter.setHasStableIds(false);
        layoutManager = new LinearLayoutManager(activity, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setupHeader() {
    }

    @Override
    protected void updateHeader() {
        // Only the check marks are refreshed; there is no header to update.
        adapter.notifyCheckChanged();
    }

    @Override
    protected void bindItems(List list) {
        adapter.setItems(list);
    }

    @Override
    public void showEmptyState() {
        // Restores the place saved by reloadData; a stored position 12 with offset -40 puts row 12
        // so that its top sits 40 pixels above the list's top.
        layoutManager.scrollToPositionWithOffset(directory.getScrollPosition(), directory.getScrollOffset());
    }

    @Override
    public void reloadData() {
        // Remember the first visible row and its offset so the list can be restored later
        int firstPos = 0;
        int offset = 0;
        // getChildAt(0) is the first attached row; when none is attached it returns null and
        // position 0 with offset 0 are stored.
        View firstVisible = layoutManager.getChildAt(0);
        if (firstVisible != null) {
            firstPos = layoutManager.getPosition(firstVisible);
            // getTop is negative when the row is partly scrolled off the top.
            offset = firstVisible.getTop();
        }
        directory.setScrollPosition(firstPos);
        directory.setScrollOffset(offset);
    }

    @Override
    public void attach(ViewGroup parent) {
        // The page receives events only between attach and detach, so a detached page never calls
        // load.
        EventBus.getInstance().register(this);
        super.attach(parent);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    protected void applyItems(List list) {
        // The given list becomes the adapter's exclude list rather than its items.
        adapter.setExcludeList(list);
    }

    @Subscribe
    public void onDataChange(DataChangeEvent data) {
        load();
    }

    @Subscribe
    public void onSDLogoChange(SDLogoChangeEvent event) {
        // The check guards against an event that arrives before setupList has created the adapter.
        if (adapter != null) adapter.notifyCheckChanged();
    }

    @Subscribe
    public void onSortTypeChange(EventTypes event) {
        load();
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent album) {
        load();
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent2 event) {
        load();
    }
}
