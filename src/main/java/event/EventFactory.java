package event;

/**
 * Posted when an item is opened from the search screen's results; the search screen runs (and so
 * saves) its current search text again.
 */
public class EventFactory {

    /** A new event of this kind. */
    public static EventFactory create() {
        return new EventFactory();
    }
}
