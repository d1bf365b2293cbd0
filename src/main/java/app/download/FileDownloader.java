package app.download;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.res.R;
import util.ToastUtil;

/**
 * Downloads material files over HTTP (HttpURLConnection) into local paths, through a ".part"
 * file renamed when complete, and tells whether a group of files is downloaded: state 0 not
 * (fully) downloaded, 2 downloading, 3 every file present.
 */
public final class FileDownloader {
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DONE = 3;

    /** Told how one download goes; result 0 is success, 1 failure. */
    public interface Listener {
        void onStart(String url);

        void onProgress(String url, long current, long total);

        void onFinish(String url, int result);
    }

    private static final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "file-download");
        thread.setDaemon(true);
        return thread;
    });
    private static final Set<String> running = Collections.synchronizedSet(new HashSet<>());

    private FileDownloader() {
    }

    /**
     * Downloads url to path, in the background when async is set. A running download of the same
     * path is not started twice. listener may be null.
     */
    public static void download(String url, String path, boolean async, Listener listener) {
        if (url == null || path == null || !running.add(path)) {
            return;
        }
        Runnable task = () -> {
            try {
                boolean ok = fetch(url, new File(path), listener);
                if (listener != null) {
                    listener.onFinish(url, ok ? 0 : 1);
                }
            } finally {
                running.remove(path);
            }
        };
        if (async) {
            executor.execute(task);
        } else {
            task.run();
        }
    }

    /** Downloads every url into the folder (file name = last part of the url); true when all arrived. */
    public static boolean downloadGroup(String name, String folder, List<String> urls, Listener listener) {
        if (!running.add(name)) {
            return false;
        }
        try {
            boolean all = true;
            for (String url : urls) {
                File target = new File(folder, fileName(url));
                if (!target.exists()) {
                    all &= fetch(url, target, listener);
                }
            }
            return all;
        } finally {
            running.remove(name);
        }
    }

    /** Group state: 2 while it downloads, 3 when every file is in the folder, else 0. */
    public static int getDownloadState(String name, String folder, List<String> urls) {
        if (name != null && running.contains(name)) {
            return STATE_DOWNLOADING;
        }
        if (urls == null || urls.isEmpty()) {
            return STATE_NONE;
        }
        for (String url : urls) {
            if (!new File(folder, fileName(url)).exists()) {
                return STATE_NONE;
            }
        }
        return STATE_DONE;
    }

    public static void showDownloadError(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            ToastUtil.show(activity, R.string.download_failed);
        }
    }

    /** The last path segment of url, without its query. */
    public static String fileName(String url) {
        String clean = url;
        int q = clean.indexOf('?');
        if (q >= 0) {
            clean = clean.substring(0, q);
        }
        return clean.substring(clean.lastIndexOf('/') + 1);
    }

    /** One HTTP GET into target; false on any failure (no partial file is left). */
    public static boolean fetch(String url, File target, Listener listener) {
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            long total = connection.getContentLengthLong();
            if (listener != null) {
                listener.onStart(url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[32 * 1024];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null) {
                        listener.onProgress(url, done, total > 0 ? total : done);
                    }
                }
            }
            if (target.exists()) {
                target.delete();
            }
            return part.renameTo(target);
        } catch (Exception e) {
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
