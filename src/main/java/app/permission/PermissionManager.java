package app.permission;

import android.content.Context;

import permission.PermissionChecker;

/**
 * Instance access to the permission checks, for screens that hold a manager rather than call
 * PermissionChecker directly.
 */
public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    private PermissionManager() {
    }

    public boolean hasPermissions(Context context, String... permissions) {
        return PermissionChecker.hasPermissions(context, permissions);
    }
}
