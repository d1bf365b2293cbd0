package event;

/**
 * Posted after the vault's view mode (albums or all items) changed.
 */
public class PrivacyViewAsChangeEvent {
}
