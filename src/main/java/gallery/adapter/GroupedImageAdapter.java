package gallery.adapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.util.List;

import app.gallery.AlbumLoader;

/**
 * The media grid of a private group's page: GroupImageAdapter under the name that page uses. The
 * page hands its items in sections (by date or album); the grid lists the sections' items in
 * their order.
 */
public class GroupedImageAdapter extends GroupImageAdapter {

    public GroupedImageAdapter(BaseActivity activity, GroupEntity group) {
        super(activity, group);
    }

    @Override
    public void setImages(List images) {
        if (images != null && !images.isEmpty() && images.get(0) instanceof ImageGroupEntity) {
            images = AlbumLoader.flattenImageGroups(images);
        }
        super.setImages(images);
    }
}
