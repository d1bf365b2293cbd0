package event;

/**
 * Posted when the vault has been unlocked on the lock screen.
 */
public class UnLockPrivateEvent {
}
