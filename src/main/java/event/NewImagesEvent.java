package event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Posted by the search screen with the results that its preview list does not hold yet (possibly
 * none); the open preview adds them.
 */
public class NewImagesEvent {
    private final List<ImageEntity> entities;

    private NewImagesEvent(List<ImageEntity> entities) {
        this.entities = entities;
    }

    public static NewImagesEvent of(List<ImageEntity> entities) {
        return new NewImagesEvent(entities);
    }

    public List<ImageEntity> getEntities() {
        return entities;
    }
}
