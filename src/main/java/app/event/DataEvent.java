package app.event;

/**
 * Posted after a setting that changes which items are listed (such as hiding pictures) changed;
 * item grids and album pages reload.
 */
public class DataEvent {

    /** A new event of this kind. */
    public static DataEvent create() {
        return new DataEvent();
    }
}
