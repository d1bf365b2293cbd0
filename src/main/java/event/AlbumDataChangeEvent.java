package event;

/**
 * Posted when the set of albums changes elsewhere; the hidden-album screen reloads its list.
 */
public class AlbumDataChangeEvent {
}
