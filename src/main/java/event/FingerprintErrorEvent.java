package event;

/**
 * Posted when a fingerprint is not recognised or the sensor reports an error.
 */
public class FingerprintErrorEvent {
}
