package download;

import android.app.Activity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.download.FileDownloader;
import downloader.Analytics;
import downloader.DownloadListener;
import util.MainThreadScheduler;

/**
 * Downloads frame materials from the material server to their save path and tells their state:
 * 0 not downloaded, 1 queued, 2 downloading, 3 downloaded (the file is there). Progress goes to
 * the listeners registered for the address with {@link Analytics}, on the main thread; the end
 * result is 0 on success and 2 on failure.
 */
public final class DownloadHelper {
    public static final int STATE_NONE = 0;
    public static final int STATE_QUEUED = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DONE = 3;

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 2;

    private static final Map<String, Integer> running = new HashMap<>();

    private DownloadHelper() {
    }

    /** State of the download from {@code url} into {@code savePath}. */
    public static int getStatus(String url, String savePath) {
        if (url != null) {
            synchronized (running) {
                Integer state = running.get(url);
                if (state != null) {
                    return state;
                }
            }
        }
        return savePath != null && new File(savePath).isFile() ? STATE_DONE : STATE_NONE;
    }

    /**
     * Downloads {@code url} to {@code savePath} in the background. With {@code applyWhenDone} the
     * address becomes the pending download, whose material is applied when it arrives.
     * {@code listener} is registered for the address (may be null). A download already running
     * is not started again.
     */
    public static void download(final String url, String savePath, boolean applyWhenDone, DownloadListener listener) {
        if (url == null || savePath == null) {
            return;
        }
        if (applyWhenDone) {
            PendingDownloads.getInstance().add(url);
        }
        if (listener != null) {
            Analytics.addListener(url, listener);
        }
        synchronized (running) {
            if (running.containsKey(url)) {
                return;
            }
            running.put(url, STATE_QUEUED);
        }
        FileDownloader.download(url, savePath, true, new FileDownloader.Listener() {
            @Override
            public void onStart(String u) {
                synchronized (running) {
                    running.put(url, STATE_DOWNLOADING);
                }
                MainThreadScheduler.getInstance().execute(() -> Analytics.notifyStart(url));
            }

            @Override
            public void onProgress(String u, long current, long total) {
                MainThreadScheduler.getInstance().execute(() -> Analytics.notifyProgress(url, current, total));
            }

            @Override
            public void onFinish(String u, int result) {
                synchronized (running) {
                    running.remove(url);
                }
                if (result != 0) {
                    PendingDownloads.getInstance().remove(url);
                }
                final int code = result == 0 ? RESULT_SUCCESS : RESULT_FAILED;
                MainThreadScheduler.getInstance().execute(() -> Analytics.notifyEnd(url, code));
            }
        });
    }

    /** Tells the user that a download failed. */
    public static void notifyDownloadFailed(Activity activity) {
        FileDownloader.showDownloadError(activity);
    }
}
