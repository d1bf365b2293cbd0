package gallery.adapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The media grid of one album shown by date: it takes the album's date sections
 * (ImageGroupEntity, as MediaDbManager.getAlbumImagesWithDate builds them) and lays out their
 * items in order as GroupImageAdapter cells. Each item carries its section title, which the
 * grid's GroupDecoration pins above the rows (getSectionName).
 */
public class GridImageAdapter extends GroupImageAdapter {

    public GridImageAdapter(BaseActivity activity, GroupEntity group) {
        super(activity, group);
    }

    /** Takes date sections or plain items; sections are opened into their items in order. */
    @Override
    public void setImages(List items) {
        List<ImageEntity> images = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof ImageGroupEntity) {
                images.addAll(((ImageGroupEntity) item).getImages());
            } else if (item instanceof ImageEntity) {
                images.add((ImageEntity) item);
            }
        }
        super.setImages(images);
    }
}
