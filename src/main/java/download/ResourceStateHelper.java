package download;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download.FileDownloader;
import transfer.DownloadListener;
import util.MainThreadScheduler;

/**
 * Downloads the frame resources of the photo editor (zip archives, by resource id) and tells
 * their state: 0 not downloaded, 1 queued, 2 downloading, 3 downloaded (the archive is at
 * {@link core.DownloadHelper#getArchivePath}). Listeners registered for an id hear progress and
 * the end state (0 downloaded, 2 failed) on the main thread.
 */
public final class ResourceStateHelper {
    private static final Map<String, Integer> running = new HashMap<>();
    private static final Map<String, List<DownloadListener>> listeners = new HashMap<>();

    private ResourceStateHelper() {
    }

    public static int getState(String id, String downloadUrl) {
        synchronized (running) {
            Integer state = running.get(id);
            if (state != null) {
                return state;
            }
        }
        return downloadUrl != null && new File(core.DownloadHelper.getArchivePath(downloadUrl)).isFile() ? 3 : 0;
    }

    /** Registers the listener for the id (once per pair). */
    public static void addListener(String id, DownloadListener listener) {
        if (id == null || listener == null) {
            return;
        }
        synchronized (listeners) {
            List<DownloadListener> list = listeners.get(id);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(id, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public static void removeListener(String id, DownloadListener listener) {
        synchronized (listeners) {
            List<DownloadListener> list = listeners.get(id);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    private static List<DownloadListener> of(String id) {
        synchronized (listeners) {
            List<DownloadListener> list = listeners.get(id);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    /**
     * Downloads the archive of resource {@code id} in the background. With {@code applyWhenDone}
     * the resource becomes the pending one ({@link DownloadTaskManager}), applied when it
     * arrives. A download already running is not started again.
     */
    public static void download(final String id, String downloadUrl, boolean applyWhenDone, DownloadListener listener) {
        if (id == null || downloadUrl == null) {
            return;
        }
        if (applyWhenDone) {
            DownloadTaskManager.getInstance().setPending(id);
        }
        addListener(id, listener);
        synchronized (running) {
            if (running.containsKey(id)) {
                return;
            }
            running.put(id, 1);
        }
        FileDownloader.download(downloadUrl, core.DownloadHelper.getArchivePath(downloadUrl), true, new FileDownloader.Listener() {
            @Override
            public void onStart(String url) {
                synchronized (running) {
                    running.put(id, 2);
                }
            }

            @Override
            public void onProgress(String url, long current, long total) {
                MainThreadScheduler.getInstance().execute(() -> {
                    for (DownloadListener l : of(id)) {
                        l.onProgress(id, current, total);
                    }
                });
            }

            @Override
            public void onFinish(String url, int result) {
                synchronized (running) {
                    running.remove(id);
                }
                if (result != 0) {
                    DownloadTaskManager.getInstance().removePending(id);
                }
                MainThreadScheduler.getInstance().execute(() -> {
                    for (DownloadListener l : of(id)) {
                        if (result != 0) {
                            l.onFailed(id);
                        }
                        l.onStateChanged(id, result == 0 ? 0 : 2);
                    }
                });
            }
        });
    }

    /** Tells the user that a download failed. */
    public static void showDownloadFailed(Activity activity) {
        FileDownloader.showDownloadError(activity);
    }
}
