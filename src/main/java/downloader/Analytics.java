package downloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of download listeners by download path: list rows register for the material they
 * show, the downloader reports start, progress and end to the listeners of that path (on the
 * thread it runs on; listeners post to the UI themselves when needed), and a screen that closes
 * releases them all.
 */
public final class Analytics {
    private static final Map<String, List<DownloadListener>> listeners = new HashMap<>();

    private Analytics() {
    }

    /** Registers the listener for the path (once per pair). */
    public static synchronized void addListener(String path, DownloadListener listener) {
        if (path == null || listener == null) {
            return;
        }
        List<DownloadListener> list = listeners.get(path);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(path, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /** Registers a list row for the material with this key. */
    public static void registerDownloadListener(String key, DownloadListener listener) {
        addListener(key, listener);
    }

    public static synchronized void removeListener(String path, DownloadListener listener) {
        List<DownloadListener> list = listeners.get(path);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Drops every registered listener (the screen showing them is gone). */
    public static synchronized void release() {
        listeners.clear();
    }

    public static void flush() {
        release();
    }

    private static synchronized List<DownloadListener> of(String path) {
        List<DownloadListener> list = listeners.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static void notifyStart(String path) {
        for (DownloadListener listener : of(path)) {
            listener.onDownloadStart(path);
        }
    }

    public static void notifyProgress(String path, long current, long total) {
        for (DownloadListener listener : of(path)) {
            listener.onDownloadProgress(path, current, total);
        }
    }

    /** result 0 success, other values failure. */
    public static void notifyEnd(String path, int result) {
        for (DownloadListener listener : of(path)) {
            listener.onDownloadEnd(path, result);
        }
    }
}
