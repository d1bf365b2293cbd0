package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Posted after items were added to an album, with those items; the preview of that album inserts
 * them.
 */
public class DataInsertEvent {
    private final List<ImageEntity> entities;

    public DataInsertEvent(List<ImageEntity> entities) {
        this.entities = entities;
    }

    public List<ImageEntity> getEntities() {
        return entities;
    }
}
