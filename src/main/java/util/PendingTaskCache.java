package util;

/** Tasks an activity parks while it waits for a system result, kept in the shared in-process store under the activity's key; see {@link DataHolder}. */
public final class PendingTaskCache {

    private PendingTaskCache() {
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
