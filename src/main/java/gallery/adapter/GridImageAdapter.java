package gallery.adapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

/**
 * The media grid of one album or group page: GroupImageAdapter under the name the grid page uses.
 */
public class GridImageAdapter extends GroupImageAdapter {

    public GridImageAdapter(BaseActivity activity, GroupEntity group) {
        super(activity, group);
    }
}
