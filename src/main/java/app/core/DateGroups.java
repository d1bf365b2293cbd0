package app.core;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import util.AppContext;

/**
 * Shared date, time and duration formatting for the lists, the preview and the detail screens.
 * The formats follow the current locale; reset() drops them after a language or configuration
 * change.
 */
public class DateGroups {

    private static final Map<String, SimpleDateFormat> patterns = new HashMap<>();

    private DateGroups() {
    }

    private static Context context() {
        return AppContext.getInstance().getContext();
    }

    private static Locale locale() {
        return context().getResources().getConfiguration().locale;
    }

    /** Forgets every cached format; the next call builds them for the current locale. */
    public static synchronized void reset() {
        patterns.clear();
    }

    /**
     * Nothing here depends on the day: the date headers build their formatter for each load, so
     * "today" and "yesterday" are always current.
     */
    public static void refresh() {
    }

    /** The calendar date, e.g. "Mar 5, 2024" in English. */
    public static String formatDate(long millis) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale()).format(new Date(millis));
    }

    /** The date with the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm". */
    public static synchronized String formatDate(long millis, String pattern) {
        SimpleDateFormat format = patterns.get(pattern);
        if (format == null) {
            format = new SimpleDateFormat(pattern, locale());
            patterns.put(pattern, format);
        }
        return format.format(new Date(millis));
    }

    /** The time of day, in the device's 12 or 24 hour style. */
    public static String formatTime(long millis) {
        return android.text.format.DateFormat.getTimeFormat(context()).format(new Date(millis));
    }

    /** A duration in milliseconds as m:ss, or h:mm:ss from one hour, e.g. 75000 gives "1:15". */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /** Same as formatDuration. */
    public static String format(long millis) {
        return formatDuration(millis);
    }
}
