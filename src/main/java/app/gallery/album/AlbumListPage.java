/*
 * Shows the device's albums as a grid page with pull-to-refresh. The constructor inflates the
 * layout, then configures the list with a `GroupAdapter`. While the page is attached it is
 * registered on the event bus, so data-change and album-list-change events call `load()`.
 * `loadInBackground` fetches the albums through `AlbumLoader`, and `onLoaded` hands them to the
 * adapter and stops the refresh spinner.
 */
package app.gallery.album;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.GroupAdapter;

import app.gallery.AlbumLoader;
import res.Layouts;
import app.res.Ids;
import app.core.AppConfig;
import util.DensityUtil;
import event.AlbumListChangeEvent;
import event.DataChangeEvent;
import event.EventBus;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import java.util.List;

public class AlbumListPage extends AsyncPage {
    private GroupAdapter adapter;
    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;

    public AlbumListPage(final BaseActivity baseActivity) {
        super(baseActivity);
        // `initViews` must run first, because `initRecycler` configures the `recyclerView` field
        // that `initViews` assigns.
        this.initViews();
        this.initRecycler();
    }

    private void initRecycler() {
        (this.recyclerView).setHasFixedSize(false);
        // The single pixel value computed here pads all four sides of the list.
        int dpToPx = DensityUtil.dpToPx(this.activity, 2.0f);
        (this.recyclerView).setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        (this.recyclerView).addItemDecoration(new com.prisario.gallery.view.recyclerview.ItemSpaceDecoration(4));
        (this.recyclerView).setLayoutManager(new GridLayoutManager(this.activity, AppConfig.albumColumn));
        (this.adapter = new GroupAdapter(this.activity)).setHasStableIds(false);
        this.recyclerView.setAdapter(this.adapter);
    }

    private void initViews() {
        // The layout is inflated with no parent, so no parent layout params are applied at inflate
        // time.
        this.view = this.activity.getLayoutInflater().inflate(Layouts.album_list_page, null);
        this.refreshLayout = this.view.findViewById(Ids.refresh_layout);
        this.recyclerView = this.view.findViewById(Ids.recycler_view);
        this.refreshLayout.setRecyclerView(this.recyclerView);
        this.recyclerView.setEmptyView(this.view.findViewById(Ids.empty_view));
    }

    @Override
    public void attach(final ViewGroup viewGroup) {
        // This registration is paired with the unregister in `detach()`, so events reach the page
        // only while it is attached.
        EventBus.getDefault().register(this);
        super.attach(viewGroup);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    @Override
    protected Object loadInBackground() {
        // The result must be a `List`, because `onLoaded` casts it to one.
        return AlbumLoader.loadAlbums(this.activity);
    }

    @bus.Subscribe
    public void onDataChange(final DataChangeEvent dataChangeEvent) {
        // Any data change reloads the whole album list.
        this.load();
    }

    @Override
    protected void onLoaded(final Object o) {
        // This is a raw cast, so anything other than a `List` would throw `ClassCastException`
        // here.
        this.adapter.setGroups((List) o);
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    @bus.Subscribe
    public void onDataChange(final AlbumListChangeEvent albumListChangeEvent) {
        this.load();
    }
}
