package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Posted after the editor saved an item; the open preview shows it. With prepend the item is
 * placed by sort order (or keeps its place when already listed), otherwise it replaces the current
 * position.
 */
public class EditInsertEvent {
    private final ImageEntity entity;
    private final boolean prepend;

    public EditInsertEvent(ImageEntity entity, boolean prepend) {
        this.entity = entity;
        this.prepend = prepend;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public boolean isPrepend() {
        return prepend;
    }
}
