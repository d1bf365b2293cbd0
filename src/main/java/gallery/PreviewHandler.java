package gallery;

import android.app.Activity;

import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

/**
 * How the privacy module opens a private item: in the full-screen preview of the hosting gallery
 * screen, at the item's position in the list it belongs to.
 */
public class PreviewHandler {

    /**
     * Shows the items full screen from position. Returns false when the activity has no preview
     * (it is not a gallery preview screen).
     */
    public boolean preview(Activity activity, List items, int position, GroupEntity group) {
        if (activity instanceof BasePreviewActivity && items != null && !items.isEmpty()) {
            ((BasePreviewActivity) activity).showPreview(items, Math.max(0, Math.min(position, items.size() - 1)), group);
            return true;
        }
        return false;
    }
}
