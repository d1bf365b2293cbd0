package app.event;

/**
 * Posted when the albums' order changed (sort type, direction or pinning); album lists reload.
 */
public class EventTypes {

    public static EventTypes create() {
        return new EventTypes();
    }

    /** The event posted by the sort dialogs; the same kind as {@link #create()}. */
    public static EventTypes sortChanged() {
        return new EventTypes();
    }
}
