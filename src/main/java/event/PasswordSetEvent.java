package event;

/**
 * Posted after a vault password (and security question) has been set.
 */
public class PasswordSetEvent {

    /** A new event of this kind. */
    public static PasswordSetEvent create() {
        return new PasswordSetEvent();
    }
}
