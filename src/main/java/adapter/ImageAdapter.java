package adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.ImageSelection;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import gallery.adapter.ImageGroupAdapter;

import java.util.List;

/**
 * The grid of recent media in date sections (a header per date group, then its items):
 * ImageGroupAdapter with the names the recent page calls it by.
 */
public class ImageAdapter extends ImageGroupAdapter {

    /** The activity must be a gallery activity; the group is unused (the recent page passes none). */
    public ImageAdapter(BaseActivity activity, GroupEntity group) {
        super((BaseGalleryActivity) activity);
    }

    public void bindViews(SlidingSelectLayout selectLayout, RecyclerView recyclerView) {
        attachLayout(selectLayout, recyclerView);
    }

    public ImageSelection getSelection() {
        return getSelectionManager();
    }

    /** Shows the date groups (ImageGroupEntity elements). */
    public void setImages(List groups) {
        setGroups(groups);
    }

    public int getImageCount() {
        return getAllImages().size();
    }

    public List<ImageEntity> getSelectedImages() {
        return getSelectionManager().getSelected();
    }

    /** Checks every item shown (setAllChecked is the scan's rule, which skips each group's first). */
    public void selectAll() {
        getSelectionManager().selectAll(getAllImages());
        refreshChecked();
    }

    /** The select-all button: checks every item, or none. */
    public void setSelectMode(boolean selectAll) {
        if (selectAll) {
            selectAll();
        } else {
            setAllChecked(false);
        }
    }

    public void exitSelectMode() {
        exitSelection();
    }

    /** Rebinds every row (after a column change headers take the new width). */
    public void refresh() {
        notifyDataSetChanged();
    }
}
