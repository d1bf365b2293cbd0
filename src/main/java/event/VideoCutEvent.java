package event;

/**
 * Posted after a cut video has been saved.
 */
public class VideoCutEvent {
}
