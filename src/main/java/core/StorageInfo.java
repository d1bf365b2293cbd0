package core;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on the primary shared storage, used to refuse recycling and saving when the device
 * is nearly full.
 */
public final class StorageInfo {

    private StorageInfo() {
    }

    /** Bytes free for the app on the primary shared storage; 0 when it cannot be read. */
    public static long getAvailableBytes() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long getAvailableSize() {
        return getAvailableBytes();
    }
}
