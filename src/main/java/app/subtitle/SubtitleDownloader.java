/*
 * Runs subtitle searches and downloads against an HTTP server on one background thread and hands
 * each outcome back on the main thread. search builds a query URL from getBaseUrl, the request's
 * file name and its comma-joined language codes, reads the body through get and turns each JSON
 * object into a SubtitleInfo with toInfo. download resolves an entry's url against the same base
 * and stores the file in the given folder. Because the executor has a single thread, searches and
 * downloads run one after another in the order they were submitted.
 */
package app.subtitle;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lb.country.Language;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.download.FileDownloader;
import app.download.SubtitleDownloadCallback;

/**
 * Client of the subtitle search server. The server's address is a setting: the system property
 * "gallery.subtitle.url", by default a server on this machine (http://127.0.0.1:8766/). A search
 * is GET {base}search?name=FILE&lang=CODES answering a JSON array of
 * {"name","title","language","size","url"}; a download is a GET of an entry's url (relative urls
 * are taken from the base). Results reach the callback on the main thread.
 */
public final class SubtitleDownloader {
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8766/";

    /**
     * The worker thread is marked daemon so it does not hold the runtime open, and its name
     * identifies it in thread dumps.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "subtitle-download");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Bound to the main looper so that every callback runs on the UI thread, whichever thread
     * called search or download.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SubtitleDownloader() {
    }

    public static String getBaseUrl() {
        String url = System.getProperty("gallery.subtitle.url", DEFAULT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    /** Searches subtitles for the request's file name in its languages. */
    public static void search(Context context, SubtitleRequest request, SubtitleDownloadCallback callback) {
        executor.execute(() -> {
            ArrayList<SubtitleInfo> results = new ArrayList<>();
            try {
                StringBuilder codes = new StringBuilder();
                // The list is raw: a Language element contributes its code, anything else its
                // String.valueOf. For [en, de] the parameter becomes "en,de", sent as "en%2Cde"; a
                // null list sends an empty lang.
                List languages = request.getLanguages();
                if (languages != null) {
                    for (Object o : languages) {
                        if (codes.length() > 0) {
                            codes.append(',');
                        }
                        codes.append(o instanceof Language ? ((Language) o).getCode() : String.valueOf(o));
                    }
                }
                // Uri.encode escapes both values, so spaces, "&" or "=" in a file name cannot
                // break the query.
                String url = getBaseUrl() + "search?name=" + Uri.encode(request.getFileName()) + "&lang=" + Uri.encode(codes.toString());
                // The body must be a top-level JSON array; an object or invalid JSON throws and is
                // handled below.
                JSONArray array = new JSONArray(get(url));
                for (int i = 0; i < array.length(); i++) {
                    results.add(toInfo(array.getJSONObject(i)));
                }
            } catch (Exception e) {
                // Any failure drops partial results, so the callback gets an empty list both for
                // no matches and for an error.
                results.clear();
            }
            mainHandler.post(() -> callback.onSubtitlesLoaded(request, results));
        });
    }

    /** Downloads the chosen subtitle into the folder; the path is null when it failed. */
    public static void download(Context context, SubtitleRequest request, SubtitleInfo info, String folder, SubtitleDownloadCallback callback) {
        executor.execute(() -> {
            String url = info.getUrl();
            if (url != null && !url.contains("://")) {
                url = getBaseUrl() + (url.startsWith("/") ? url.substring(1) : url);
            }
            // Only the last path segment of the entry's name is kept, so "subs/a.srt" is saved as
            // "a.srt" directly inside the folder.
            String name = new File(info.getName()).getName();
            File target = new File(folder, name);
            // The checks short-circuit, so fetch is not called for a missing url or a rejected
            // name and the callback gets a null path.
            boolean ok = url != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                    && FileDownloader.fetch(url, target, null);
            String path = ok ? target.getAbsolutePath() : null;
            mainHandler.post(() -> callback.onSubtitleDownloaded(request, info, path));
        });
    }

    private static SubtitleInfo toInfo(JSONObject json) {
        SubtitleInfo info = new SubtitleInfo();
        info.setName(json.optString("name"));
        // A missing key yields "" (or 0 for size), and a missing title falls back to the name.
        info.setTitle(json.optString("title", json.optString("name")));
        info.setLanguage(json.optString("language"));
        info.setSize(json.optLong("size"));
        info.setUrl(json.optString("url"));
        return info;
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take up to 15 seconds and each read waits at most 30 seconds.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // An HTTP error status makes getInputStream throw, which search turns into an empty result
        // list.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The whole body is decoded as UTF-8.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
