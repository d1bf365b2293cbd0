package event;

/**
 * Posted after the vault password has been reset.
 */
public class PasswordResetEvent {

    /** A new event of this kind. */
    public static PasswordResetEvent create() {
        return new PasswordResetEvent();
    }
}
