package scan;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the lists the main screen last loaded (all media, and the album lists per tab type) for
 * the scans, and whether a scan is running: while one runs the lists are not replaced.
 */
public class ScanManager {
    private static final ScanManager INSTANCE = new ScanManager();

    private volatile boolean scanning;
    private final List media = new ArrayList();
    private final Map<Integer, List> groups = new HashMap<>();

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    private ScanManager() {
    }

    /** True when no scan is running, so the lists may be replaced. */
    public boolean isReady() {
        return !scanning;
    }

    void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public synchronized void updateMedia(Context context, List list) {
        media.clear();
        if (list != null) {
            media.addAll(list);
        }
    }

    public synchronized void updateGroups(Context context, List list, int type) {
        groups.put(type, list == null ? new ArrayList() : new ArrayList(list));
    }

    public synchronized List getGroups(int type) {
        List list = groups.get(type);
        return list == null ? new ArrayList() : new ArrayList(list);
    }
}
