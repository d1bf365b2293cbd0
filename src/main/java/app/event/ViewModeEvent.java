package app.event;

/**
 * Posted after the album group screen's view mode changed; the screen rebuilds its list.
 */
public class ViewModeEvent {
}
