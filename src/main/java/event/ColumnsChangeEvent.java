package event;

/**
 * Posted after the album column count setting changed; album grids reset their span count.
 */
public class ColumnsChangeEvent {
}
