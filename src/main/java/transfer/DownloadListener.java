package transfer;

/**
 * Told how a resource download goes, by the resource's id: progress in bytes, a failed attempt,
 * and the end state (0 downloaded, 2 failed, any other value cancelled). Registered with
 * {@link download.ResourceStateHelper}.
 */
public interface DownloadListener {
    void onProgress(String uniqueId, long downloaded, long total);

    void onFailed(String uniqueId);

    void onStateChanged(String uniqueId, int state);
}
