/*
 * Reads a total size from AppStorage once, when the lazily built singleton is first created, and
 * answers whether that cached value passes a fixed limit; later size changes are not seen.
 */
package core;

import util.AppContext;
import util.AppStorage;

public class StorageSizeCheck {
    private static volatile StorageSizeCheck instance = null;
    private final long totalSize;

    private StorageSizeCheck() {
        this.totalSize = AppStorage.getTotalSize(AppContext.getInstance().getContext());
    }

    public static StorageSizeCheck getInstance() {
        if (instance == null) {
            synchronized (StorageSizeCheck.class) {
                if (instance == null) {
                    instance = new StorageSizeCheck();
                }
            }
        }
        return instance;
    }

    public boolean exceedsLimit() {
        // The comparison is strictly greater, so a size of exactly 2147483648 does not exceed the
        // limit.
        return totalSize > 2147483648L;
    }
}
