package events;

/**
 * Posted when the vault's sort order (of its albums or of an album's items) changed; vault screens
 * reload in the new order.
 */
public class AlbumMessages {

    public static AlbumMessages create() {
        return new AlbumMessages();
    }

    /** The event posted by the item sort dialog; the same kind as {@link #create()}. */
    public static AlbumMessages refresh() {
        return new AlbumMessages();
    }
}
