package event;

/**
 * Posted when the frame catalog has been reloaded; frame lists refresh.
 */
public class FrameRefreshEvent {
}
