package utils;

import util.DataHolder;

/** The list being moved or copied, handed to the album picker through the shared store ({@link DataHolder}). */
public final class TempData {

    private TempData() {
    }

    /** See {@link DataHolder#put(String, Object)}. */
    public static void put(String key, Object value) {
        DataHolder.put(key, value);
    }

    /** See {@link DataHolder#get(String, boolean)}. */
    public static Object get(String key, boolean remove) {
        return DataHolder.get(key, remove);
    }
}
