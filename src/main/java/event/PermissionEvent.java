package event;

/**
 * Posted when storage access has been granted (or widened); screens reload their media.
 */
public class PermissionEvent {

    /** A new event of this kind. */
    public static PermissionEvent create() {
        return new PermissionEvent();
    }
}
