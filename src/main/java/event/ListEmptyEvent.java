package event;

/**
 * Posted when the preview's list became empty after a change, so the screen behind it can react.
 */
public class ListEmptyEvent {
}
