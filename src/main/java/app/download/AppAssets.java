package app.download;

import java.io.File;

import storage.StoragePaths;

/**
 * Where the editor's materials (frames, backgrounds, templates, fonts) come from and go to. The
 * material server's address is a setting: the system property "gallery.material.url", by default
 * a server on this machine (http://127.0.0.1:8765/); setBaseUrl changes it at run time. Downloads
 * are cached under the app's storage folder.
 */
public final class AppAssets {
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765/";

    /** The material server, ending with "/"; relative material paths are appended to it. */
    public static String BASE_URL = withSlash(System.getProperty("gallery.material.url", DEFAULT_BASE_URL));
    /** Same address as BASE_URL, under the name the background list uses. */
    public static String remoteBase = BASE_URL;
    /** Cache of single downloaded files (group icons), ending with a separator. */
    public static String cacheDir = StoragePaths.getRootPath() + "cache" + File.separator;
    /** Folder of downloaded background groups, one sub-folder per group, ending with a separator. */
    public static String groupDir = StoragePaths.getRootPath() + "background" + File.separator;

    /**
     * Prefix of the copies of the material config files bundled in the APK's assets; asset paths
     * are relative, so the prefix is empty and "gallery3d/x.json" opens assets/gallery3d/x.json.
     */
    public static String assetRoot = "";

    private AppAssets() {
    }

    /** Points the materials at another server. */
    public static synchronized void setBaseUrl(String url) {
        BASE_URL = withSlash(url);
        remoteBase = BASE_URL;
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
