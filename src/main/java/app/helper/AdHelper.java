package app.helper;

import android.app.Activity;
import android.os.Build;

import com.prisario.gallery.base.BaseActivity;

import permission.PermissionChecker;
import permission.PermissionRequest;

/**
 * The "allow access to all photos" banner of the media pages: on Android 14 and later, when the
 * user allowed only selected photos, the pages show a banner whose button explains (through the
 * ShowCallback, a confirm dialog) and then asks again for full media access.
 */
public final class AdHelper {

    /** Shows the explanation and runs targetAction (the permission request) when confirmed. */
    public interface ShowCallback {
        void showAd(Activity activity, Runnable targetAction);
    }

    private AdHelper() {
    }

    /**
     * True when only selected photos are accessible: Android 14 or later, partial access granted,
     * full media access and all-files access not. type names the media (3 images and videos).
     */
    public static boolean isRequired(Activity activity, int type) {
        if (activity == null || Build.VERSION.SDK_INT < 34) {
            return false;
        }
        if (android.os.Environment.isExternalStorageManager()) {
            return false;
        }
        return PermissionChecker.hasPermissions(activity, BaseActivity.visualUserSelectedPermissions)
                && !PermissionChecker.hasPermissions(activity, BaseActivity.mediaPermissions);
    }

    public static boolean canShow(Activity activity, int type) {
        return isRequired(activity, type);
    }

    public static boolean shouldShowBanner(Activity activity, int type) {
        return isRequired(activity, type);
    }

    /**
     * The banner button: the callback explains, then full media access is asked for under
     * requestCode (the activity's permission callback gets the answer).
     */
    public static void request(Activity activity, int requestCode, int type, ShowCallback callback) {
        Runnable ask = () -> PermissionChecker.request(
                new PermissionRequest.Builder(activity, requestCode, BaseActivity.getStoragePermissions()).build());
        if (callback != null) {
            callback.showAd(activity, ask);
        } else {
            ask.run();
        }
    }

    public static void show(Activity activity, int requestCode, int type, ShowCallback callback) {
        request(activity, requestCode, type, callback);
    }

    public static void showAd(Activity activity, int requestCode, int type, ShowCallback callback) {
        request(activity, requestCode, type, callback);
    }
}
