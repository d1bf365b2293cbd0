/*
 * Lists one bucket's images in a flat grid through GroupImageAdapter. The images are sorted by the
 * group's own sort setting, or by the private-grid preference when the group has none. The base
 * constructor calls setupRecycler, which builds the adapter, registers this page on the adapter's
 * selection and starts loading. onLoaded closes the activity when the bucket is empty; otherwise
 * it fills the adapter and updates the host's selected and unselected counts.
 */
package app.gallery.album;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.GroupImageAdapter;

import app.core.AppConfig;
import app.core.PreferenceStore;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.gallery.ImageSelection;
import app.gallery.AlbumLoader;

import app.data.DataManager;

import java.util.List;

public class BucketImageView extends AbstractGroupView {
    private GridLayoutManager gridLayoutManager;
    private GroupImageAdapter adapter;

    @Override
    public void setSelectMode(boolean needSelectMode) {
        if (this.adapter != null) {
            this.adapter.setSelectMode(needSelectMode);
        }

    }

    @Override
    public List getItems() {
        return this.adapter.getImages();
    }

    @Override
    public ImageSelection getSelectionManager() {
        return this.adapter.getSelection();
    }

    @Override
    public List getSelectedImages() {
        return this.adapter.getSelection().getSelectedItems();
    }

    @Override
    protected void setupRecycler() {
        this.gridLayoutManager = new GridLayoutManager(this.activity, AppConfig.imageColumn);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        // The adapter is created once. Registering the listener here routes selection changes to
        // the AbstractGroupView callbacks.
        if (this.adapter == null) {
            this.adapter = new GroupImageAdapter(this.activity, null);
            this.adapter.setup(this.selectLayout, this.recyclerView);
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.getSelection().addSelectionListener(this);
        }

        // The first load starts during construction.
        this.load();
    }

    @Override
    public void reload() {
        if (this.adapter != null) {
            // Only check marks are refreshed; the image list is not loaded again.
            this.adapter.refreshChecks();
        }

    }

    @Override
    public void onColumnCountChange() {
        if (this.gridLayoutManager != null) {
            this.gridLayoutManager.setSpanCount(AppConfig.imageColumn);
            // A full rebind follows the span change so cells are laid out for the new column
            // count.
            this.adapter.notifyDataSetChanged();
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
        List list = DataManager.getInstance().getBucketImages(this.group.getBucketName(), true);
        int imageSortType;
        boolean imageSortDesc;
        // A sort type above 0 means the group has its own setting. For example, a group with sort
        // type 0 falls back to the stored private-grid type and its reverse flag.
        if (this.group.getImageSortType() > 0) {
            imageSortType = this.group.getImageSortType();
            imageSortDesc = this.group.isImageSortDesc();
        } else {
            imageSortType = PreferenceStore.getInstance().getPrivateGridSortType();
            imageSortDesc = PreferenceStore.getInstance().isPrivacyGridSortReverse();
        }

        // Sorts the list in place; the same list instance is returned.
        AlbumLoader.sortImages(list, imageSortType, imageSortDesc);
        return list;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onLoaded(Object o) {
        List list = (List) o;
        // An empty bucket closes the activity instead of showing the empty view.
        if (list.size() == 0) {
            this.activity.finish();
        } else {
            this.adapter.setImages(list);
            this.recyclerView.setEmptyView(this.emptyView);
            int selectedCount = this.adapter.countSelected();
            ((AlbumPrivacyActivity) this.activity).updateCountText(selectedCount, list.size() - selectedCount);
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
     * super runs setupRecycler, so a BucketImageView starts loading as soon as it is constructed.
     */
    public BucketImageView(BaseActivity activity, GroupEntity group) {
        super(activity, group);
    }
}
