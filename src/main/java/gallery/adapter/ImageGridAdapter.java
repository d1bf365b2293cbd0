package gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.ImageSelection;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.List;

/**
 * The media list page's grid of date sections: ImageGroupAdapter with the names that page calls
 * it by.
 */
public class ImageGridAdapter extends ImageGroupAdapter {

    /** The activity must be a gallery activity (the media list page's host is one). */
    public ImageGridAdapter(BaseActivity activity) {
        super((BaseGalleryActivity) activity);
    }

    public void attachViews(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        attachLayout(slidingLayout, recyclerView);
    }

    public ImageSelection getSelectManager() {
        return getSelectionManager();
    }

    public List<ImageEntity> getImageList() {
        return getAllImages();
    }

    public void enableSelectMode() {
        enterSelection();
    }

    public void disableSelectMode() {
        exitSelection();
    }

    public void refreshCheckState() {
        refreshChecked();
    }

    public void setSelectAll(boolean checked) {
        setAllChecked(checked);
    }

    /** The adapter position of the image (after its section's header), or -1. */
    public int getPositionOf(ImageEntity image) {
        List<ImageEntity> all = getAllImages();
        int index = all.indexOf(image);
        if (index < 0) {
            return -1;
        }
        int position = getHeaderCount();
        for (int section = 0; section < getSectionCount(); section++) {
            int count = getSectionItemCount(section);
            position++;
            if (index < count) {
                return position + index;
            }
            index -= count;
            position += count;
        }
        return -1;
    }
}
