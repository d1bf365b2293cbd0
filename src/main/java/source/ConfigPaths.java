package source;

/**
 * Where one material config lives: its path relative to the material server and the assets,
 * and, for catalogs that are updated from the server, the downloaded copy, the bundled copy and
 * the same three paths of its version file. A config given by one path has no copies and no
 * version file.
 */
public class ConfigPaths {
    private final String path;
    private final String localPath;
    private final String assetPath;
    private final String versionPath;
    private final String localVersionPath;
    private final String assetVersionPath;

    public ConfigPaths(String path) {
        this(path, null, null, null, null, null);
    }

    public ConfigPaths(String path, String localPath, String assetPath,
                       String versionPath, String localVersionPath, String assetVersionPath) {
        this.path = path;
        this.localPath = localPath;
        this.assetPath = assetPath;
        this.versionPath = versionPath;
        this.localVersionPath = localVersionPath;
        this.assetVersionPath = assetVersionPath;
    }

    /** Relative path: on the material server, and in the assets. */
    public String getPath() {
        return path;
    }

    /** The downloaded copy, or null. */
    public String getLocalPath() {
        return localPath;
    }

    /** The bundled copy, or null. */
    public String getAssetPath() {
        return assetPath;
    }

    public String getVersionPath() {
        return versionPath;
    }

    public String getLocalVersionPath() {
        return localVersionPath;
    }

    public String getAssetVersionPath() {
        return assetVersionPath;
    }

    /** True when the config is updated from the server (it has a version file). */
    public boolean isVersioned() {
        return versionPath != null;
    }
}
