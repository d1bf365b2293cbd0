package event;

/**
 * Posted to close an open private album screen.
 */
public class ExitAlbumEvent {
}
