package app.update;

/**
 * The answer of an update check for the settings screen: whether a newer version can be
 * installed, which shows the badge on the update row.
 */
public class UpdateCheckResult {
    private boolean updateAvailable;

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public boolean hasUpdate() {
        return updateAvailable;
    }
}
