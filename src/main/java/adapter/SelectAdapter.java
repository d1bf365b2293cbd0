package adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.gallery.ImageSelection;
import gallery.adapter.GroupedImageAdapter;

import java.util.List;

/**
 * The grid of media to add to a private album, always in select mode: the group media grid
 * (GroupedImageAdapter: the page hands it sections) with the names the add page calls it by.
 */
public class SelectAdapter extends GroupedImageAdapter {

    public SelectAdapter(BaseActivity activity, GroupEntity group) {
        super(activity, group);
    }

    public void init(SlidingSelectLayout selectLayout, RecyclerView recyclerView) {
        setup(selectLayout, recyclerView);
        enterSelectMode();
    }

    public ImageSelection getSelectManager() {
        return getSelection();
    }

    public int getSelectableCount() {
        return getImages().size();
    }

    /** Shows these media; the selection keeps only those still listed. */
    public void setItems(List images) {
        setImages(images);
        getSelection().setItems(getImages());
    }

    /** Rebinds every cell (after the media changed). */
    public void reloadItems() {
        notifyDataSetChanged();
    }

    /** Redraws the check marks after the selection was reset elsewhere. */
    public void resetSelection() {
        refreshChecks();
    }

    /** Checks all media, or none. */
    public void setAllSelected(boolean selected) {
        setSelectMode(selected);
    }

    public int getPosition(ImageEntity image) {
        return indexOf(image);
    }
}
