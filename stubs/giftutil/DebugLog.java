package giftutil;

/**
 * Stand-in for the gift wall's debug switch (cross-promotion ad service): logging is off.
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static boolean isEnabled() {
        return false;
    }
}
