package app.util;

import android.util.Log;

/**
 * Switches for developer diagnostics. All are off in a release build: {@link #debug} is set by
 * the application at start-up, the others gate extra logging, stack traces and developer toasts.
 */
public final class DebugFlags {

    /** Set by the application at start-up; true enables debug-only behaviour. */
    public static boolean debug = false;
    /** Verbose logging of the update check. */
    public static boolean DEBUG = false;
    /** Logging and stack traces in the editor and subtitle code. */
    public static boolean enabled = false;
    /** Developer reminders shown as toasts when an expected call was skipped. */
    public static boolean DEBUG_TIPS = false;

    private DebugFlags() {
    }

    /** Logs {@code message} under {@code tag} when {@link #enabled} is on. */
    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
