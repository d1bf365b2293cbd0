package callback;

/**
 * Told by the vault's lock view (pattern or PIN pad) what the user did. The screens that host the
 * view (the lock screen, the set-password screen, the vault's lock page) implement the events they
 * act on; the others do nothing.
 */
public interface LockViewCallback {
    /**
     * The entered password matched.
     */
    default void unlockSuccess() {
    }

    /**
     * A new password was entered and confirmed, and has been saved.
     */
    default void onPasswordSaved() {
    }

    /**
     * The user asked to start entering the new password again.
     */
    default void resetLock() {
    }

    /**
     * The password input was cleared.
     */
    default void onPasswordCleared() {
    }

    /**
     * The user asked to set a password (the vault has none yet).
     */
    default void onSetPasswordClick() {
    }

    /**
     * Fingerprint unlock should be offered again (after an error or a pause).
     */
    default void restartFingerprint() {
    }

    /**
     * The user closed the lock view without unlocking.
     */
    default void onDismiss() {
    }
}
