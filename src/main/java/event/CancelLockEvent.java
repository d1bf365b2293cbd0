package event;

/**
 * Posted when the user backs out of the lock screen without unlocking; the vault screens waiting
 * on it close.
 */
public class CancelLockEvent {
}
