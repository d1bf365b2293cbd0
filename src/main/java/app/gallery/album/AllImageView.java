/*
 * Shows media from MediaDbManager's video list in a grid with divider and group decorations. The
 * list is loaded in the background and handed to onLoaded. While the page is attached it listens
 * on the event bus and reloads on data, album, slide-mode and column events. The needScroll flag
 * decides whether the next finished load scrolls to the start or end position before the empty
 * view is bound.
 */
package app.gallery.album;

import app.core.AppConfig;
import app.res.Ids;
import res.Layouts;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.recyclerview.DividerDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import gallery.adapter.PickImageAdapter;

import app.db.MediaDbManager;

import java.util.List;

import event.AlbumChangeEvent;
import event.EventBus;
import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import app.event.DataEvent;
import events.SlideModeChangeEvent;

import bus.Subscribe;

public class AllImageView extends AsyncPage {
    private GalleryRecyclerView recyclerView;
    private PickImageAdapter adapter;
    private AutoRefreshLayout refreshLayout;
    private View emptyView;
    /**
     * True means the next onLoaded scrolls. It starts true so that the first load scrolls.
     */
    private boolean needScroll = true;
    private GridLayoutManager gridLayoutManager;

    public AllImageView(BaseActivity activity) {
        super(activity);
        this.initViews();
        this.setupAdapter();
    }

    private void setupAdapter() {
        // The span count is read from AppConfig once here; later changes arrive through
        // onColumnsChange.
        this.gridLayoutManager = new GridLayoutManager(this.activity, AppConfig.imageColumn);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        if (this.adapter == null) {
            this.adapter = new PickImageAdapter(this.activity);
            this.recyclerView.setAdapter(this.adapter);
        }

        this.recyclerView.addItemDecoration(new GroupDecoration(this.activity, this.adapter, this.adapter));
    }

    private void initViews() {
        this.view = this.activity.getLayoutInflater().inflate(Layouts.image_list_page, null);
        this.refreshLayout = (AutoRefreshLayout) this.view.findViewById(Ids.refresh_layout);
        this.recyclerView = (GalleryRecyclerView) this.view.findViewById(Ids.recycler_view);
        this.refreshLayout.setRecyclerView(this.recyclerView);
        this.recyclerView.addItemDecoration(new DividerDecoration(2));
        this.recyclerView.setVisibility(View.GONE);
        this.emptyView = this.view.findViewById(Ids.empty_view);
    }

    private void scrollToEnd() {
        // With reverseGrid the view jumps to the last item, otherwise to the first. For example,
        // 40 items with reverseGrid gives position 39.
        this.recyclerView.scrollToPosition(AppConfig.reverseGrid ? this.adapter.getItemCount() - 1 : 0);
        this.needScroll = false;
        // The empty view is bound only after the scroll, so both onLoaded branches end with it
        // bound.
        this.recyclerView.setEmptyView(this.emptyView);
    }

    @Override
    public void attach(ViewGroup viewGroup) {
        super.attach(viewGroup);
        // Subscribed only while attached; detach unregisters before calling super.detach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    @Override
    protected Object loadInBackground() {
        return MediaDbManager.getInstance().getVideoList();
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent columnsChangeEvent) {
        if (this.gridLayoutManager != null) {
            // Only the span count changes here; the adapter is not notified.
            this.gridLayoutManager.setSpanCount(AppConfig.imageColumn);
        }

    }

    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        // A DataChangeEvent reloads without setting needScroll, so the current scroll position is
        // kept unless a scroll is already pending.
        this.load();
    }

    @Subscribe
    public void onSlideModeChange(SlideModeChangeEvent slideModeChangeEvent) {
        this.needScroll = true;
        this.load();
    }

    @Override
    protected void onLoaded(Object o) {
        this.adapter.setImages((List) o);
        if (this.needScroll) {
            // Posted so the scroll runs after the recycler has taken the new items.
            this.recyclerView.post(() -> this.scrollToEnd());
        } else {
            this.recyclerView.setEmptyView(this.emptyView);
        }

        if (this.refreshLayout != null) {
            // Stops the refresh spinner started by pull-to-refresh.
            this.refreshLayout.setRefreshing(false);
        }

    }

    @Subscribe
    public void onDataChange(DataEvent dataEvent) {
        // These overloads of onDataChange are told apart by event type. DataEvent and
        // AlbumChangeEvent both request a scroll after loading.
        this.needScroll = true;
        this.load();
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent albumChangeEvent) {
        this.needScroll = true;
        this.load();
    }
}
