package adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import gallery.adapter.GroupImageAdapter;

import java.util.List;

/**
 * The grid of recent media: the group media grid (GroupImageAdapter) with the names the recent
 * page calls it by.
 */
public class ImageAdapter extends GroupImageAdapter {

    public ImageAdapter(BaseActivity activity, GroupEntity group) {
        super(activity, group);
    }

    public void bindViews(SlidingSelectLayout selectLayout, RecyclerView recyclerView) {
        setup(selectLayout, recyclerView);
    }

    public int getImageCount() {
        return getImages().size();
    }

    public List<ImageEntity> getSelectedImages() {
        return getSelection().getSelected();
    }

    /** Checks every item shown. */
    public void selectAll() {
        setSelectMode(true);
    }

    /** Redraws the check marks. */
    public void refresh() {
        refreshChecks();
    }
}
