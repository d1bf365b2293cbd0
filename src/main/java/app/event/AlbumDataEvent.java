package app.event;

/**
 * Posted when albums or album groups changed (created, renamed, grouped, cover set); album lists
 * reload.
 */
public class AlbumDataEvent {
}
