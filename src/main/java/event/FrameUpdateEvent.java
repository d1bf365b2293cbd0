package event;

/**
 * Posted when a frame's download state changed; frame lists redraw their items.
 */
public class FrameUpdateEvent {
}
