package gallery.adapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

/**
 * The media grid of a private group's page: GroupImageAdapter under the name that page uses.
 */
public class GroupedImageAdapter extends GroupImageAdapter {

    public GroupedImageAdapter(BaseActivity activity, GroupEntity group) {
        super(activity, group);
    }
}
