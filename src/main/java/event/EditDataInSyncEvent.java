package event;

/**
 * Posted when an edited item's data has been written back; the preview is told its data is in
 * sync.
 */
public class EditDataInSyncEvent {
}
