package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Posted after an item was moved into or out of the vault and stored, with the item and the
 * direction.
 */
public class PrivacyChangeEvent {
    public final ImageEntity entity;
    /** True when the item left the vault, false when it entered it. */
    public final boolean private2Public;

    private PrivacyChangeEvent(ImageEntity entity, boolean private2Public) {
        this.entity = entity;
        this.private2Public = private2Public;
    }

    public static PrivacyChangeEvent create(ImageEntity entity, boolean private2Public) {
        return new PrivacyChangeEvent(entity, private2Public);
    }
}
