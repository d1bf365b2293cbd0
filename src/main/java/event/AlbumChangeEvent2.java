package event;

/**
 * Posted when the albums' content changes as a whole; album pages and image grids reload their
 * items.
 */
public class AlbumChangeEvent2 {
}
