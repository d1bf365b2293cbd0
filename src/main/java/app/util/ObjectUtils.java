package app.util;

import java.util.Objects;

/** Null-safe object comparison. */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /** True when both are null or {@code a.equals(b)}. */
    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
