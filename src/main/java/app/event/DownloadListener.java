package app.event;

/**
 * Told about a material download identified by its key (a background group's name): when it
 * starts, as bytes arrive, and when it ends with a code (0 success, 2 failure shown to the user,
 * any other value a stop that may be retried).
 */
public interface DownloadListener extends downloader.DownloadListener {

    @Override
    default void onDownloadStart(String path) {
        onStart(path);
    }

    @Override
    default void onDownloadProgress(String path, long current, long total) {
        onProgress(path, current, total);
    }

    @Override
    default void onDownloadEnd(String path, int result) {
        onFinish(path, result);
    }

    void onStart(String key);

    void onProgress(String key, long progress, long total);

    void onFinish(String key, int code);
}
