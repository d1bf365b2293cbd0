/*
 * Shows one group's images as a page with pull-to-refresh, sliding selection and a grid recycler,
 * and leaves the adapter, loading and selection handling to subclasses. The constructor inflates
 * and wires the shared views, then calls the subclass's setupRecycler, which in turn starts the
 * first load. Selection callbacks from the subclass's ImageSelection come back here and are passed
 * on to the host activity, which must be an AlbumPrivacyActivity. Select mode turns
 * pull-to-refresh off, and the first close request only leaves select mode.
 */
package app.gallery.album;

import app.res.Ids;
import res.Layouts;
import res.Strings;

import android.view.View;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.DividerDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import decoration.GridItemDecoration;

import app.core.ViewUtils;

import app.gallery.ImageSelection;

import java.util.List;

public abstract class AbstractGroupView extends GroupPage implements ImageSelection.SelectionListener {
    protected View emptyView;
    protected final GroupEntity group;
    protected AutoRefreshLayout refreshLayout;
    protected GalleryRecyclerView recyclerView;
    protected SlidingSelectLayout selectLayout;

    public AbstractGroupView(BaseActivity activity, GroupEntity group) {
        super(activity);
        this.group = group;
        // Must run before setupRecycler, because subclasses use recyclerView and selectLayout
        // there.
        this.initViews();
        // Runs inside the super constructor, before the subclass's own field initializers and
        // constructor body. A subclass field with an explicit initializer would overwrite whatever
        // is assigned here.
        this.setupRecycler();
    }

    private void initViews() {
        this.view = this.activity.getLayoutInflater().inflate(Layouts.image_list_page, null);
        this.refreshLayout = (AutoRefreshLayout) this.view.findViewById(Ids.refresh_layout);
        this.selectLayout = (SlidingSelectLayout) this.view.findViewById(Ids.select_layout);
        this.recyclerView = (GalleryRecyclerView) this.view.findViewById(Ids.recycler_view);
        this.refreshLayout.setRecyclerView(this.recyclerView);
        this.recyclerView.addItemDecoration(new DividerDecoration(2));
        this.recyclerView.addItemDecoration(new GridItemDecoration());
        // Starts hidden. Subclasses hand the empty view to the recycler in onLoaded once data has
        // arrived.
        this.recyclerView.setVisibility(View.GONE);
        this.emptyView = this.view.findViewById(Ids.empty_view);
        ViewUtils.bindEmptyView(this.emptyView, new GroupEntity(12, this.activity.getString(Strings.empty_group_name)));
    }

    public abstract void clearSelection();

    public abstract List getItems();

    public abstract ImageSelection getSelectionManager();

    protected abstract void setupRecycler();

    public abstract List getSelectedImages();

    public abstract void onColumnCountChange();

    public abstract void reload();

    public abstract void setSelectMode(boolean needSelectMode);

    @Override
    public void onSelectionChanged() {
        // A selection change refreshes only the check marks; in the subclasses reload does not
        // fetch data again.
        this.reload();
    }

    @Override
    public void onSelectionCountChanged(int i) {
        ((AlbumPrivacyActivity) this.activity).onSelectionCountChanged(i);
    }

    @Override
    public void onSelectModeChanged(boolean z) {
        // Pull-to-refresh is off while selecting and comes back on when select mode ends.
        this.refreshLayout.setRefreshEnabled(!z);
        ((AlbumPrivacyActivity) this.activity).onSelectModeChanged(z);
    }

    @Override
    public boolean canClose() {
        // Returns true when the request was used up by leaving select mode, and false to let the
        // caller close the page.
        if (this.getSelectionManager().isSelectMode()) {
            this.exitSelectMode();
            return true;
        }
        return false;
    }

    /** Leaves select mode (the first back press does this). */
    public abstract void exitSelectMode();

    /** Loads the page's media again (after the data changed elsewhere). */
    public void refreshItems() {
        load();
    }

    /** Leaves select mode and loads the media again (after items were moved out). */
    public void reloadItems() {
        // Select mode ends before the new load, so the reloaded list starts without select mode.
        if (getSelectionManager().isSelectMode()) {
            exitSelectMode();
        }
        load();
    }

    /** The media checked in this page's selection. */
    @Override
    public List getSelectedItems() {
        // Delegates to the subclass's getSelectedImages.
        return getSelectedImages();
    }
}
