package events;

/**
 * Posted when the item list must reload and scroll to its end.
 */
public class SlideModeChangeEvent {
}
