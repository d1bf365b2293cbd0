package events;

/**
 * Posted when private albums must be reloaded.
 */
public class ReloadEvent {
}
