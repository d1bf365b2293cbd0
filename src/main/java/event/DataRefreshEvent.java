package event;

/**
 * Posted when a private album's items must be re-read; the album screen refreshes its items.
 */
public class DataRefreshEvent {
}
