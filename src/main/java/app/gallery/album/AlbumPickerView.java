/*
 * Shows the albums that images can be moved into, then the images of one chosen album, on a single
 * recycler view that switches between the two modes. The constructor inflates the layout and
 * builds both adapters, the layout managers and the decorations. loadInBackground builds the album
 * list without the source album, and onLoaded hands that list and its images to the album adapter.
 * loadAlbum queries the chosen album's images on an executor and, back on the UI thread,
 * showSelectList swaps in the image adapter, grid and decorations. canClose undoes that swap and
 * returns true, so one back step leaves image mode before the page itself closes.
 */
package app.gallery.album;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import gallery.adapter.ImageGroupAdapter2;
import gallery.adapter.GroupPickAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.DividerDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.GroupDecoration;

import app.gallery.ImageSelection;
import app.gallery.AlbumLoader;

import util.ListUtils;
import util.DensityUtil;

import java.util.List;

import app.db.MediaDbManager;

import executor.ExecutorHolder;

import decoration.OffsetDecoration;

import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;

import app.core.AppConfig;

public class AlbumPickerView extends AsyncPage {
    private final int albumType;
    private LinearLayoutManager linearLayoutManager;
    private GalleryRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private GridLayoutManager spanGridLayoutManager;
    private GroupPickAdapter albumAdapter;
    private ImageGroupAdapter2 selectAdapter;
    /**
     * Set by loadAlbum on the UI thread and read by loadTask on the executor thread when that task
     * runs.
     */
    private GroupEntity selectedGroup;
    /**
     * True from showSelectList until canClose restores the album list; isSelecting and canClose
     * both read it.
     */
    private boolean selecting;
    private final boolean useList;
    private GroupEntity sourceGroup;
    private final ImageSelection callback;
    private com.prisario.gallery.view.recyclerview.DividerDecoration spacingDecoration;
    private com.prisario.gallery.view.recyclerview.DividerDecoration dividerDecoration;
    private SlidingSelectLayout slidingSelectLayout;
    private GroupDecoration selectionHelper;
    private LottieAnimationView loadingView;
    private View emptyView;

    public AlbumPickerView(BaseActivity activity, ImageSelection callback, GroupEntity sourceGroup, int albumType) {
        this(activity, callback, sourceGroup, albumType, false);
    }

    public AlbumPickerView(BaseActivity activity, ImageSelection callback, GroupEntity sourceGroup, int albumType, boolean useList) {
        super(activity);
        this.callback = callback;
        this.sourceGroup = sourceGroup;
        this.albumType = albumType;
        this.useList = useList;
        // createView2 must run first because setupRecyclerView uses loadingView, recyclerView and
        // slidingSelectLayout, which are only found there.
        createView2();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // 0 is View.VISIBLE; the animation keeps running until onLoaded pauses and hides it.
        loadingView.setVisibility(0);
        loadingView.playAnimation();
        albumAdapter = new GroupPickAdapter(activity, albumType);
        gridLayoutManager = new GridLayoutManager(activity, AppConfig.albumColumn);
        linearLayoutManager = new LinearLayoutManager(activity, 1, false);
        // spacingDecoration belongs to album mode and dividerDecoration to image mode;
        // showSelectList and canClose swap them.
        spacingDecoration = new com.prisario.gallery.view.recyclerview.DividerDecoration(DensityUtil.dpToPx(activity, 4.0f));
        dividerDecoration = new com.prisario.gallery.view.recyclerview.DividerDecoration(2);
        recyclerView.setLayoutManager(useList ? linearLayoutManager : gridLayoutManager);
        recyclerView.setFastScrollEnabled(false);
        recyclerView.setAdapter(albumAdapter);
        recyclerView.addItemDecoration(spacingDecoration);
        // The image adapter is built now but only set on the recycler view by showSelectList.
        selectAdapter = new ImageGroupAdapter2(activity, recyclerView, callback);
        selectAdapter.bindLayout(slidingSelectLayout, recyclerView);
        slidingSelectLayout.setSelectEnabled(true);
        selectionHelper = new GroupDecoration(activity, selectAdapter, selectAdapter);
        // This grid is used only in image mode, which keeps a column count separate from the album
        // grid's.
        spanGridLayoutManager = new GridLayoutManager(activity, AppConfig.imageColumn);
        // Section headers take the whole row
        spanGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With imageColumn 4, a header position returns 4 and fills the row, while each
                // image returns 1 and takes one of four columns.
                return selectAdapter.isSectionHeader(position) ? spanGridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    private void createView2() {
        view = activity.getLayoutInflater().inflate(ResourceIdBlockG.album_picker, null);
        slidingSelectLayout = (SlidingSelectLayout) view.findViewById(ResourceIds2.sliding_select_layout);
        loadingView = (LottieAnimationView) view.findViewById(ResourceIds2.loading_view);
        recyclerView = (GalleryRecyclerView) view.findViewById(ResourceIds2.recycler_view);
        // These two decorations are added once here and neither mode switch removes them, so they
        // apply in both modes.
        recyclerView.addItemDecoration(new DividerDecoration(2));
        recyclerView.addItemDecoration(new OffsetDecoration(DensityUtil.dpToPx(activity, 16.0f)));
        // 8 is View.GONE; the list stays hidden behind the loading animation until onLoaded shows
        // it.
        recyclerView.setVisibility(8);
        emptyView = view.findViewById(ResourceIds2.empty_view);
    }

    private static boolean isSystemAlbum(GroupEntity album) {
        // Matches albums whose id is 2 or 3; used as the predicate passed to ListUtils.filter in
        // loadInBackground.
        return album.getAlbumId() == 3 || album.getAlbumId() == 2;
    }

    public List getAdapterItems() {
        return albumAdapter.getExtras();
    }

    public int getItemCount() {
        return selectAdapter.countItems();
    }

    public List getSelectedItems() {
        return selectAdapter.getSelectedItems();
    }

    public boolean isSelecting() {
        return selecting;
    }

    public void clearSelection() {
        selectAdapter.refreshChecked();
    }

    public void loadAlbum(GroupEntity album) {
        this.selectedGroup = album;
        // loadTask is one shared Runnable that reads selectedGroup when it runs, not when it is
        // submitted.
        ExecutorHolder.getExecutor().execute(loadTask);
    }

    private final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            List images = MediaDbManager.getInstance().queryGroupImages(selectedGroup, albumType);
            // The query runs off the UI thread, so the result is posted back before any view or
            // adapter is touched.
            activity.runOnUiThread(() -> showLoaded(images));
        }

        private void showLoaded(List images) {
            showSelectList(images);
        }
    };

    private void showList() {
        // With startAtEnd and 30 items the list opens at position 29, otherwise at position 0.
        recyclerView.scrollToPosition(AppConfig.startAtEnd ? selectAdapter.getItemCount() - 1 : 0);
        recyclerView.setVisibility(0);
    }

    private void showSelectList(List images) {
        selecting = true;
        recyclerView.setFastScrollEnabled(true);
        // The list is hidden while adapter, layout manager and decorations are swapped, and
        // showList shows it again.
        recyclerView.setVisibility(8);
        selectAdapter.setGroups(images);
        recyclerView.removeItemDecoration(spacingDecoration);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.addItemDecoration(selectionHelper);
        recyclerView.setLayoutManager(spanGridLayoutManager);
        recyclerView.setAdapter(selectAdapter);
        // Posting delays the scroll and the reveal until the recycler view has handled the new
        // adapter and layout manager.
        recyclerView.post(() -> showList());
        callback.refresh();
    }

    @Override
    protected Object loadInBackground() {
        PickerData data = new PickerData();
        List groups = AlbumLoader.loadLocationAlbums(activity, albumType);
        ListUtils.filter(groups, item -> isSystemAlbum((GroupEntity) item));
        // The album the images come from is not offered as a target
        int removeIndex = -1;
        for (int i = 0; i < groups.size(); i++) {
            if (((GroupEntity) groups.get(i)).getAlbumPath().equals(sourceGroup.getAlbumPath())) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex != -1) {
            groups.remove(removeIndex);
        }
        data.groups = groups;
        // Images are queried only for the albums left after both removals, so the adapter never
        // receives images of the source album.
        data.images = MediaDbManager.getInstance().queryImages(groups, albumType);
        return data;
    }

    @Override
    public boolean canClose() {
        // A true result means the back step was used to return from image mode to the album list;
        // false lets the caller close the page.
        if (selecting) {
            selecting = false;
            recyclerView.setFastScrollEnabled(false);
            recyclerView.removeItemDecoration(selectionHelper);
            recyclerView.removeItemDecoration(dividerDecoration);
            recyclerView.addItemDecoration(spacingDecoration);
            // The same layout choice as in setupRecyclerView, so the album list returns to its
            // first form.
            recyclerView.setLayoutManager(useList ? linearLayoutManager : gridLayoutManager);
            recyclerView.setAdapter(albumAdapter);
            callback.refresh();
            return true;
        }
        return false;
    }

    @Override
    protected void onLoaded(Object data) {
        PickerData pickData = (PickerData) data;
        albumAdapter.setData(pickData.groups, pickData.images);
        loadingView.pauseAnimation();
        loadingView.setVisibility(8);
        recyclerView.setVisibility(0);
        // From now on the recycler view shows emptyView whenever the album adapter has no items.
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * Carries the two lists from loadInBackground to onLoaded as one result object.
     */
    static class PickerData {
        List images;
        List groups;
    }
}
