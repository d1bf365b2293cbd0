/*
 * Shows a bucket's images split into sections by AlbumLoader.groupImagesForSearch, through
 * GroupedImageAdapter, where header rows fill a whole grid row. Its lifecycle matches the flat
 * bucket page. The base constructor calls setupRecycler, which creates the adapter, registers for
 * selection events and starts the load. onLoaded closes the activity on an empty result and
 * otherwise fills the adapter and updates the host's counts.
 */
package app.gallery.album;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.GroupedImageAdapter;

import app.core.AppConfig;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GroupDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.gallery.ImageSelection;
import app.gallery.AlbumLoader;

import app.data.DataManager;

import java.util.List;

public class GroupImageView extends AbstractGroupView {
    private GridLayoutManager gridLayoutManager;
    private GroupedImageAdapter adapter;

    @Override
    public void setSelectMode(boolean needSelectMode) {
        if (this.adapter != null) {
            this.adapter.setSelectMode(needSelectMode);
        }
    }

    @Override
    public List getItems() {
        return this.adapter.getItems();
    }

    @Override
    public ImageSelection getSelectionManager() {
        return this.adapter.getSelection();
    }

    @Override
    public List getSelectedImages() {
        return this.getSelectionManager().getSelectedItems();
    }

    @Override
    protected void setupRecycler() {
        this.gridLayoutManager = new GridLayoutManager(this.activity, AppConfig.imageColumn);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        // Header rows span the whole grid width
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span count is read on each call, so headers still fill the row after a
                // column change. With 4 columns a header takes 4 spans and an image takes 1. The
                // adapter is read lazily and is assigned below, before any layout pass.
                return GroupImageView.this.adapter.isHeader(position) ? GroupImageView.this.gridLayoutManager.getSpanCount() : 1;
            }
        });
        if (this.adapter == null) {
            this.adapter = new GroupedImageAdapter(this.activity, null);
            this.adapter.setup(this.selectLayout, this.recyclerView);
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.getSelection().addSelectionListener(this);
        }

        // Added on each setupRecycler call, which the base constructor makes once per instance.
        this.recyclerView.addItemDecoration(new GroupDecoration(this.activity, this.adapter, this.adapter));
        this.load();
    }

    @Override
    public void reload() {
        if (this.adapter != null) {
            this.adapter.refreshChecks();
        }

    }

    @Override
    public void onColumnCountChange() {
        if (this.gridLayoutManager != null) {
            this.gridLayoutManager.setSpanCount(AppConfig.imageColumn);
            // The adapter rebuilds all rows after the span count changes.
            this.adapter.refreshAll();
        }

    }

    @Override
    public void clearSelection() {
        if (this.adapter != null) {
            this.adapter.enterSelectMode();
        }

    }

    @Override
    protected Object loadInBackground() {
        // The bucket's images are grouped as they come, with no sort step on this page.
        return AlbumLoader.groupImagesForSearch(DataManager.getInstance().getImagesOfBucket(this.group.getBucketName()));
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onLoaded(Object o) {
        List list = (List) o;
        // An empty result closes the activity.
        if (list.size() == 0) {
            this.activity.finish();
        } else {
            this.adapter.setImages(list);
            this.recyclerView.setEmptyView(this.emptyView);
            ((AlbumPrivacyActivity) this.activity).updateCountText(this.adapter.countSelected(), this.adapter.countUnselected());
            if (this.refreshLayout != null) {
                this.refreshLayout.setRefreshing(false);
            }

        }
    }

    @Override
    public int getPosition(ImageEntity imageEntity) {
        int position;
        if (this.adapter != null && this.recyclerView != null) {
            // If the image is not found, its index is returned unchanged and no scroll happens.
            position = this.adapter.indexOf(imageEntity);
            if (position >= 0) {
                this.recyclerView.scrollToPosition(position);
            }
        } else {
            // 0 is returned when the adapter or recycler is missing.
            position = 0;
        }

        return position;
    }

    @Override
    public void exitSelectMode() {
        if (this.adapter != null) {
            this.adapter.exitSelectMode();
        }

    }

    /**
     * super runs setupRecycler, so loading starts as soon as the page is constructed.
     */
    public GroupImageView(BaseActivity activity, GroupEntity group) {
        super(activity, group);
    }
}
