package core;

import java.util.Collection;

/** Null-safe size checks for the editor's lists. */
public final class ListUtil {

    private ListUtil() {
    }

    /** Number of elements, 0 for null. */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /** True for null or empty. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
