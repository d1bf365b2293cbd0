/*
 * Shows one group's images in a grid with group headers, drag selection and a loading animation
 * that plays until the first result arrives. The constructor stores the selection manager, group
 * and mode, inflates the views with the list hidden, and then builds the adapter and decorations.
 * `loadInBackground` queries `MediaDbManager` with the group's bucket id and the mode. `onLoaded`
 * gives the groups to the adapter and posts a scroll followed by the switch from the loading view
 * to the list. Callers read the item count and selected items, or refresh check marks, through the
 * adapter via `getCount`, `getItems` and `refreshAdapter`.
 */
package app.gallery.album;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import adapters.BucketImageAdapter;

import app.gallery.ImageSelection;
import res.Layouts;
import app.res.Ids;
import app.core.AppConfig;
import app.db.MediaDbManager;
import util.DensityUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import com.prisario.gallery.view.recyclerview.DividerDecoration;

import java.util.List;

public class BucketPage extends AsyncPage {
    private final ImageSelection selectionManager;
    private final GroupEntity group;
    /**
     * The mode is passed unchanged to the database query in `loadInBackground`.
     */
    private final int mode;
    private GridLayoutManager layoutManager;
    private View emptyView;
    private LottieAnimationView loadingView;
    private SlidingSelectLayout selectLayout;
    private BucketImageAdapter adapter;
    private GalleryRecyclerView recyclerView;

    public BucketPage(final BaseActivity baseActivity, final ImageSelection selectionManager, final GroupEntity group, final int mode) {
        super(baseActivity);
        this.selectionManager = selectionManager;
        this.group = group;
        this.mode = mode;
        // `setupAdapter` uses `loadingView`, `recyclerView` and `selectLayout`, so `initViews`
        // must assign them first.
        this.initViews();
        this.setupAdapter();
    }

    private void setupAdapter() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        layoutManager = new GridLayoutManager(activity, AppConfig.imageColumn);
        recyclerView.setLayoutManager(layoutManager);
        // When called from the constructor the adapter is still null; the guard keeps a single
        // adapter if this method runs again.
        if (adapter == null) {
            adapter = new BucketImageAdapter(activity, recyclerView, selectionManager);
            adapter.bindLayout(selectLayout, recyclerView);
            selectLayout.setSlidingEnabled(true);
            recyclerView.setAdapter(adapter);
        }
        // The same adapter fills both adapter arguments of `GroupDecoration`. It is added after
        // the spacing and divider decorations from `initViews`, so it comes last in decoration
        // order.
        recyclerView.addItemDecoration(new GroupDecoration(
                activity,
                adapter,
                adapter
        ));
    }

    private void initViews() {
        view = activity.getLayoutInflater().inflate(Layouts.bucket_page, null);
        selectLayout = view.findViewById(Ids.sliding_select_layout);
        loadingView = view.findViewById(Ids.loading_view);
        recyclerView = view.findViewById(Ids.recycler_view);
        recyclerView.addItemDecoration(new com.prisario.gallery.view.recyclerview.ItemSpaceDecoration(2));
        recyclerView.addItemDecoration(new DividerDecoration(DensityUtil.dpToPx(activity, 16.0f)));
        // The list stays hidden until `showContent` runs after the first load; the loading
        // animation shows in the meantime.
        recyclerView.setVisibility(View.GONE);
        emptyView = view.findViewById(Ids.empty_view);
    }

    private void showContent() {
        loadingView.pauseAnimation();
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The empty view is attached only here, so the empty state cannot appear while the first
        // load is still running.
        recyclerView.setEmptyView(emptyView);
    }

    private void scrollToBottom() {
        // With `scrollToEnd` set, the target is the last position (for 40 items, position 39);
        // otherwise it is the top.
        recyclerView.scrollToPosition(AppConfig.scrollToEnd ? (adapter.getItemCount() - 1) : 0);
    }

    public void refreshAdapter() {
        adapter.refreshChecked();
    }

    @Override
    protected Object loadInBackground() {
        // The result must be a `List` of `GroupEntity`, because `onLoaded` casts it that way.
        return MediaDbManager.getInstance().getImagesExcludingBucket(group.getBucketId(), mode);
    }

    @Override
    protected void onLoaded(final Object o) {
        final List<GroupEntity> list = (List<GroupEntity>) o;
        adapter.setGroups(list);
        // Both tasks are posted to the UI thread's queue and run in order after the adapter
        // update: first the scroll, then the list becomes visible.
        recyclerView.post(this::scrollToBottom);
        recyclerView.post(this::showContent);
    }

    public int getCount() {
        return adapter.countItems();
    }

    public List getItems() {
        return adapter.getSelectedItems();
    }
}
