package download;

import java.util.HashSet;
import java.util.Set;

/**
 * Resource downloads (by resource id) whose result should be applied when it arrives. Starting a
 * download with apply-on-arrival makes it the only pending one; choosing anything else clears
 * the pending set, so a late download does not replace that choice.
 */
public final class DownloadTaskManager {
    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    private final Set<String> pending = new HashSet<>();

    private DownloadTaskManager() {
    }

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setPending(String id) {
        pending.clear();
        if (id != null) {
            pending.add(id);
        }
    }

    public synchronized boolean isPending(String id) {
        return id != null && pending.contains(id);
    }

    public synchronized void removePending(String id) {
        pending.remove(id);
    }

    public synchronized void clearPending() {
        pending.clear();
    }
}
