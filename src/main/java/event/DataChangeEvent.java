package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Posted after media items changed; the type says how: 0 a general change (reload), 1 favourite
 * state, 2 name or label, 3 rotation, 4 moved to another album, 5 copied or inserted, 6 hidden
 * into the vault, 7 brought out of the vault, 8 deleted, 10 restored or cleared from the trash.
 * Screens reload, or drop the current item for the removing types.
 */
public class DataChangeEvent {
    /** The kind of change (see the class comment). */
    public final int type;
    /** The same value as {@link #type}; some screens read it under this name. */
    public final int action;
    private final ImageEntity entity;

    private DataChangeEvent(int type, ImageEntity entity) {
        this.type = type;
        this.action = type;
        this.entity = entity;
    }

    public static DataChangeEvent create(int type) {
        return new DataChangeEvent(type, null);
    }

    /** A change about one item, such as the item inserted by a type 5 change. */
    public static DataChangeEvent create(int type, ImageEntity entity) {
        return new DataChangeEvent(type, entity);
    }

    /** The item the change is about, or null when it concerns several or none in particular. */
    public ImageEntity getEntity() {
        return entity;
    }
}
