package event;

/**
 * Posted after the timeline display mode (grouping by date) changed; image grids rebuild their
 * items.
 */
public class DateViewEvent {
}
