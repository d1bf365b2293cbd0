package downloader;

/**
 * Told how a material download goes, by its download address: start, progress in bytes, and end
 * (result 0 success, 2 failure, any other value cancelled). Registered with {@link Analytics}.
 */
public interface DownloadListener {
    void onDownloadStart(String path);

    void onDownloadProgress(String path, long current, long total);

    void onDownloadEnd(String path, int result);
}
