package subtitle;

/**
 * Posted when the subtitle attached to the current video changed; the preview copies it to its
 * list entry.
 */
public class VideoSubtitleChangeEvent {
}
