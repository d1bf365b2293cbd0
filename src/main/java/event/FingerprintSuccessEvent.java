package event;

/**
 * Posted when a fingerprint is recognised.
 */
public class FingerprintSuccessEvent {
}
