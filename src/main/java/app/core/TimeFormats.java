package app.core;

/**
 * Duration text of the video tiles, as DateGroups writes it: m:ss, or h:mm:ss from one hour.
 */
public class TimeFormats {

    private TimeFormats() {
    }

    public static String formatDuration(long millis) {
        return DateGroups.formatDuration(millis);
    }
}
