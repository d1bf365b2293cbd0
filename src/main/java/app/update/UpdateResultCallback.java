package app.update;

/**
 * Gets the result of the settings screen's update check.
 */
public interface UpdateResultCallback {
    void onResult(UpdateCheckResult result);
}
