package app.event;

/**
 * Posted after the setting for the storage badge on album thumbnails changed; album lists redraw.
 */
public class SDLogoChangeEvent {

    /** A new event of this kind. */
    public static SDLogoChangeEvent create() {
        return new SDLogoChangeEvent();
    }
}
