/*
 * Lists the album groups of a GroupDirectory in a grid with AppConfig.albumColumn columns, filling
 * GroupListPage's hooks through a GroupListAdapter. setupList builds the adapter and layout
 * manager that the other hooks then use. reloadData stores the first laid-out row's position and
 * pixel offset in the directory, and showEmptyState scrolls back to them. While attached, the page
 * reloads on data, album, reload and sort events, and refreshes the adapter on column and logo
 * events.
 */
package app.gallery.album;

import app.core.AppConfig;
import app.res.DimenIds;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.GroupListAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.view.recyclerview.DividerDecoration;

import java.util.List;

import app.event.AlbumDataEvent;
import events.ReloadEvent;
import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.EventBus;
import app.event.EventTypes;
import app.event.SDLogoChangeEvent;

import bus.Subscribe;

public class DirectoryFragment extends GroupListPage {
    private GridLayoutManager layoutManager;

    /**
     * Set in setupList; the hooks that use it without a check assume setupList has already run.
     */
    private GroupListAdapter adapter;

    public DirectoryFragment(BaseActivity activity, GroupDirectory directory, int mode) {
        super(activity, directory, mode);
    }

    public DirectoryFragment(BaseActivity activity, GroupDirectory directory, int mode, int position) {
        super(activity, directory, mode, position);
    }

    @Override
    protected boolean isSelectable(int position) {
        return adapter.isMovable(position);
    }

    @Override
    public List getAllItems() {
        return adapter.getItems();
    }

    @Override
    protected void setupList() {
        // The adapter receives the base page's touch helper, recycler, selection and launch mode.
        adapter = new GroupListAdapter(activity, itemTouchHelper, recyclerView, this.selection, launchMode);
        adapter.setHasStableIds(false);
        layoutManager = new GridLayoutManager(activity, AppConfig.albumColumn);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void updateHeader() {
        adapter.refreshChecked();
    }

    @Override
    protected void bindItems(List items) {
        adapter.replaceItems(items);
    }

    @Override
    public void showEmptyState() {
        // Restores the position and top offset that reloadData saved into the directory.
        layoutManager.scrollToPositionWithOffset(directory.getPosition(), directory.getOffset());
    }

    @Override
    public void reloadData() {
        // Stays at 0 and 0 when no child is laid out, as with an empty list. Otherwise child 0's
        // adapter position and getTop are used, and the offset is negative when that row is partly
        // scrolled off.
        int pos = 0;
        int offset = 0;
        View view = layoutManager.getChildAt(0);
        if (view != null) {
            pos = layoutManager.getPosition(view);
            offset = view.getTop();
        }
        directory.setPosition(pos);
        directory.setOffset(offset);
    }

    @Override
    protected void applyItems(List items) {
        adapter.setGroups(items);
    }

    @Override
    protected void setupHeader() {
        recyclerView.addItemDecoration(new DividerDecoration((int) activity.getResources().getDimension(DimenIds.dividerSize)));
    }

    @Override
    public void attach(ViewGroup root) {
        // Registers before super.attach, so events posted while the base page attaches can already
        // reach this page.
        EventBus.getInstance().register(this);
        super.attach(root);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        // The null check skips events that arrive before setupList; the adapter is created in the
        // same call, so it is set as well.
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppConfig.albumColumn);
            adapter.refreshChecked();
        }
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
    public void onDataChange(ReloadEvent event) {
        load();
    }

    @Subscribe
    public void onSDLogoChange(SDLogoChangeEvent event) {
        // Guarded separately, since this event may arrive before setupList has created the
        // adapter.
        if (adapter != null) {
            adapter.refreshChecked();
        }
    }

    @Subscribe
    public void onSortTypeChange(EventTypes event) {
        load();
    }
}
