package event;

/**
 * Posted each time the main or the vault screen resumes; the vault lock page lays itself out for
 * the current orientation.
 */
public class PrivacyEnabledEvent {

    /** A new event of this kind. */
    public static PrivacyEnabledEvent create() {
        return new PrivacyEnabledEvent();
    }
}
