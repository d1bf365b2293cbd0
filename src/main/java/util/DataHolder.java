package util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands large objects (lists of media, selections, pending tasks) from one screen to the next
 * inside the process, under a string key, instead of parcelling them into an Intent.
 */
public final class DataHolder {

    private static final Map<String, Object> DATA = new HashMap<>();

    private DataHolder() {
    }

    /** Stores {@code value} under {@code key}, replacing what was there; null removes the key. */
    public static synchronized void put(String key, Object value) {
        if (value == null) {
            DATA.remove(key);
        } else {
            DATA.put(key, value);
        }
    }

    /** The value under {@code key} or null; with {@code remove} true the key is cleared too. */
    public static synchronized Object get(String key, boolean remove) {
        return remove ? DATA.remove(key) : DATA.get(key);
    }

    /** The value under {@code key} or null, leaving it stored. */
    public static Object get(String key) {
        return get(key, false);
    }

    /** Clears {@code key} and returns what it held. */
    public static synchronized Object remove(String key) {
        return DATA.remove(key);
    }

    public static synchronized boolean contains(String key) {
        return DATA.containsKey(key);
    }
}
