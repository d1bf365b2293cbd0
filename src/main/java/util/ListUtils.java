package util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/** Null-safe list helpers used by the album and search code. */
public final class ListUtils {

    private ListUtils() {
    }

    /** Number of elements, 0 for null. */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /** Same as {@link #size(Collection)}. */
    public static int getSize(Collection<?> collection) {
        return size(collection);
    }

    /** True for null or empty. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Removes, in place, every element that {@code condition} accepts; returns how many went. */
    public static <T> int removeIf(Collection<T> collection, Predicate<? super T> condition) {
        if (collection == null || condition == null) {
            return 0;
        }
        int removed = 0;
        for (Iterator<T> it = collection.iterator(); it.hasNext(); ) {
            if (condition.test(it.next())) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    /** Filters out, in place, every element that {@code exclude} accepts. */
    public static <T> int filter(Collection<T> collection, Predicate<? super T> exclude) {
        return removeIf(collection, exclude);
    }

    /** Index of the first element {@code condition} accepts, or -1. */
    public static <T> int findIndex(List<T> list, Predicate<? super T> condition) {
        if (list == null || condition == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (condition.test(list.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
