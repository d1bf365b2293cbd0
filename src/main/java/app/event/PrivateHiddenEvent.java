package app.event;

/**
 * Posted after the setting that hides the vault entry from the album list changed.
 */
public class PrivateHiddenEvent {
}
