package util;

/** Objects handed to the detail screens through the shared in-process store, see {@link DataHolder}. */
public final class IntentData {

    private IntentData() {
    }

    /** See {@link DataHolder#put(String, Object)}. */
    public static void put(String key, Object value) {
        DataHolder.put(key, value);
    }

    /** See {@link DataHolder#get(String, boolean)}. */
    public static Object get(String key, boolean remove) {
        return DataHolder.get(key, remove);
    }

    /** See {@link DataHolder#remove(String)}. */
    public static Object remove(String key) {
        return DataHolder.remove(key);
    }
}
