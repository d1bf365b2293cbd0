package util;

import android.os.SystemClock;

/** Drops taps that follow an accepted tap too closely, so one action does not run twice. */
public final class FastClickUtil {

    /** Minimum gap between two accepted taps. */
    private static final long MIN_INTERVAL_MS = 500;

    private static long lastAccepted;

    private FastClickUtil() {
    }

    /**
     * True when at least half a second passed since the last accepted tap; that tap then becomes
     * the new reference. False means the caller should ignore the tap.
     */
    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (lastAccepted != 0 && now - lastAccepted >= 0 && now - lastAccepted < MIN_INTERVAL_MS) {
            return false;
        }
        lastAccepted = now;
        return true;
    }
}
