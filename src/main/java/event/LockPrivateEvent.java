package event;

/**
 * Posted when the vault must lock again (for example after the app was left); open vault screens
 * lock.
 */
public class LockPrivateEvent {
}
