package core;

import java.io.File;

import executor.ExecutorHolder;
import util.AppStorage;

/**
 * Turns a downloaded background archive into its resource folder. The archive of a download URL
 * is kept at {@link #getArchivePath(String)} (the material folder's "download" subfolder, named
 * after the URL's last segment); extracting it fills the resource's folder, and a folder that
 * went missing is rebuilt from the archive.
 */
public final class DownloadHelper {

    /** Told when an extraction started by {@link #extract} finished successfully. */
    public interface DownloadCallback {
        void onComplete();
    }

    private DownloadHelper() {
    }

    /** Where the archive downloaded from {@code url} is stored. */
    public static String getArchivePath(String url) {
        String name = url == null ? "" : url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            name = Integer.toHexString(String.valueOf(url).hashCode()) + ".zip";
        }
        return AppStorage.getRootPath() + "download" + File.separator + name;
    }

    /** True when {@code directory} holds the extracted files of the archive from {@code url}. */
    public static boolean isExtracted(String url, String directory) {
        return UnzipHelper.isUnzipped(directory);
    }

    /**
     * Extracts the archive of {@code url} into {@code directory} on a background thread;
     * {@code callback} is told on that thread once the folder is ready. An already extracted
     * folder counts as ready at once.
     */
    public static void extract(String url, String directory, DownloadCallback callback) {
        ExecutorHolder.getExecutor().execute(() -> {
            if (UnzipHelper.ensureUnzipped(getArchivePath(url), directory) && callback != null) {
                callback.onComplete();
            }
        });
    }

    /** Rebuilds a missing resource folder from its archive, in the background. */
    public static void repair(String url, String directory) {
        if (isExtracted(url, directory)) {
            return;
        }
        extract(url, directory, null);
    }
}
