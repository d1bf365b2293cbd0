package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Posted after items were deleted, with those items; the preview removes them from its list.
 */
public class DataDeleteEvent {
    private final List<ImageEntity> entities;

    public DataDeleteEvent(List<ImageEntity> entities) {
        this.entities = entities;
    }

    public List<ImageEntity> getEntities() {
        return entities;
    }
}
