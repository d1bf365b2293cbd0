package storage;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;

import com.prisario.file.dialog.ActivityAccredit;

/**
 * All-files access (Android 11 and later): whether the app holds it, and asking for it through
 * the accredit screen, which returns RESULT_OK to the caller when access was granted. Before
 * Android 11 plain storage permissions give the same reach, so every check is true there.
 */
public final class DeviceCheck {

    private DeviceCheck() {
    }

    /** True when the app can read and write every file on shared storage. */
    public static boolean hasManageStorage() {
        return Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager();
    }

    public static boolean hasAllFilesAccess() {
        return hasManageStorage();
    }

    public static boolean isAllFilesAccessGranted() {
        return hasManageStorage();
    }

    public static boolean hasStorageAccess() {
        return hasManageStorage();
    }

    public static boolean hasStoragePermission() {
        return hasManageStorage();
    }

    /** True when all-files access frees the app from asking for the media permissions. */
    public static boolean isExemptDevice() {
        return hasManageStorage();
    }

    /** True when plain file paths may be used although the device has scoped storage. */
    public static boolean isScopedStorage() {
        return hasManageStorage();
    }

    /** Opens the accredit screen; fullScreen keeps the system bars hidden. */
    public static void requestManageStorage(Activity activity, int requestCode, boolean fullScreen) {
        ActivityAccredit.startForResult(activity, requestCode, fullScreen);
    }

    public static void requestStoragePermission(Activity activity, int requestCode, boolean fullScreen) {
        ActivityAccredit.startForResult(activity, requestCode, fullScreen);
    }

    public static void requestAllFilesAccess(Activity activity, int requestCode) {
        ActivityAccredit.startForResult(activity, requestCode, false);
    }

    public static void requestStorageAccess(Activity activity, int requestCode) {
        ActivityAccredit.startForResult(activity, requestCode, false);
    }
}
