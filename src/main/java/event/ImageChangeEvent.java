package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Posted after an item's details (name, path, label) were changed, with the updated item; the
 * preview copies the name and path to its matching entry.
 */
public class ImageChangeEvent {
    private final ImageEntity entity;

    private ImageChangeEvent(ImageEntity entity) {
        this.entity = entity;
    }

    public static ImageChangeEvent create(ImageEntity entity) {
        return new ImageChangeEvent(entity);
    }

    public ImageEntity getEntity() {
        return entity;
    }
}
