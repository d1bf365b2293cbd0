package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats millisecond timestamps as dates in the device's time zone. */
public final class DateUtils {

    /** Pattern used when the caller gives none. */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    /** {@code time} formatted with {@code pattern}, e.g. "2024-05-01 13:45:00". */
    public static String format(long time, String pattern) {
        String p = pattern == null || pattern.isEmpty() ? DEFAULT_PATTERN : pattern;
        return new SimpleDateFormat(p, Locale.getDefault()).format(new Date(time));
    }

    /** Same as {@link #format(long, String)}; a null pattern gives {@link #DEFAULT_PATTERN}. */
    public static String formatTime(long time, String pattern) {
        return format(time, pattern);
    }
}
