package event;

/**
 * Posted when the main screen switches tab; pages show their collapsing header expanded again.
 */
public class ExpandedEvent {
}
