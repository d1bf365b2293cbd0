package event;

/**
 * Posted after the image column count (or the display mode that sets it) changed; image grids
 * reset their span count.
 */
public class ImageColumnsChangeEvent {
}
