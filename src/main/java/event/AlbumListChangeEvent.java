package event;

/**
 * Posted when the album list changes; album list pages reload.
 */
public class AlbumListChangeEvent {
}
