package download;

import java.util.HashSet;
import java.util.Set;

/**
 * Download addresses whose material should be applied as soon as it arrives (the user tapped it
 * and is waiting). A new request replaces the older ones, so only the last tap applies itself;
 * choosing something else clears them.
 */
public final class PendingDownloads {
    private static final PendingDownloads INSTANCE = new PendingDownloads();

    private final Set<String> paths = new HashSet<>();

    private PendingDownloads() {
    }

    public static PendingDownloads getInstance() {
        return INSTANCE;
    }

    /** Makes {@code path} the one pending download. */
    public synchronized void add(String path) {
        paths.clear();
        if (path != null) {
            paths.add(path);
        }
    }

    public synchronized boolean contains(String path) {
        return path != null && paths.contains(path);
    }

    public synchronized void remove(String path) {
        paths.remove(path);
    }

    public synchronized void clear() {
        paths.clear();
    }
}
