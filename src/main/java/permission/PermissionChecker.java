package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions: whether they are held, asking for them, and sorting the answer. When the
 * user granted at least one of the requested permissions the activity hears
 * onPermissionsGranted (which by default hands over to onPermissionResult, where the activity
 * checks what it needs); when every one was refused it hears onPermissionsDenied. An action
 * queued with requestThen runs once the whole request was granted.
 */
public final class PermissionChecker {

    /** What an activity hears about a request it made. */
    public interface PermissionCallback {
        /** The answer to a request of which something was granted; the activity checks what it needs. */
        void onPermissionResult(int requestCode, List permissions);

        /** Every requested permission was refused. */
        void onPermissionsDenied(int requestCode, List permissions);

        /** Something was granted; by default the same as onPermissionResult. */
        default void onPermissionsGranted(int requestCode, List permissions) {
            onPermissionResult(requestCode, permissions);
        }
    }

    private static final Map<Integer, Runnable> pendingActions = new HashMap<>();

    private PermissionChecker() {
    }

    /** True when every permission in the list is held (an empty list is held). */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null) {
            return false;
        }
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, String... permissions) {
        return hasPermissions(context, permissions);
    }

    /** Asks the system for the permissions of the request that are not held yet. */
    public static void request(PermissionRequest request) {
        Activity activity = request.getActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : request.getPermissions()) {
            if (!hasPermissions(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (activity instanceof PermissionCallback) {
                ((PermissionCallback) activity).onPermissionsGranted(request.getRequestCode(), Arrays.asList(request.getPermissions()));
            }
            runPending(request.getRequestCode());
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), request.getRequestCode());
    }

    public static void requestPermissions(PermissionRequest request) {
        request(request);
    }

    /** Runs action now when the permissions are held, else asks and runs it once they are granted. */
    public static void requestThen(Activity activity, int requestCode, String[] permissions, Runnable action) {
        if (hasPermissions(activity, permissions)) {
            action.run();
            return;
        }
        synchronized (pendingActions) {
            pendingActions.put(requestCode, action);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    private static void runPending(int requestCode) {
        Runnable action;
        synchronized (pendingActions) {
            action = pendingActions.remove(requestCode);
        }
        if (action != null) {
            action.run();
        }
    }

    /** Sorts the system's answer and tells the callback; call from onRequestPermissionsResult. */
    public static void handleRequestResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; permissions != null && i < permissions.length; i++) {
            if (grantResults != null && i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty() && !granted.isEmpty()) {
            runPending(requestCode);
        } else {
            synchronized (pendingActions) {
                pendingActions.remove(requestCode);
            }
        }
        if (callback == null) {
            return;
        }
        if (!granted.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        } else {
            callback.onPermissionsDenied(requestCode, denied);
        }
    }
}
