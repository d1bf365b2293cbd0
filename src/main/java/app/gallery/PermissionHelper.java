package app.gallery;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.prisario.gallery.base.BaseActivity;

import app.db.CursorMapper;

import permission.PermissionChecker;

/**
 * Storage access around the gallery's screens: screens that list media open only once storage
 * access is held (else it is asked for, and the screen opens on grant); the main screen checks
 * access at start and reloads the media when it comes back with access newly granted or after
 * another gallery screen changed files, unless a screen asked to skip that one refresh.
 */
public final class PermissionHelper {
    /** Request code of the storage request, the one BaseActivity answers. */
    public static final int REQUEST_STORAGE = 2000;
    private static final String PREFS = "permission_helper";

    private static Application application;
    private static boolean skipNextRefresh;
    private static boolean pendingCheck;
    private static boolean lastHadAccess;

    private PermissionHelper() {
    }

    /** Called once by MyApplication. */
    public static void init(Application app) {
        application = app;
        lastHadAccess = hasStorageAccess(app);
    }

    /** Same as init, from any context (the welcome screen). */
    public static void initialize(Context context) {
        if (application == null && context != null && context.getApplicationContext() instanceof Application) {
            init((Application) context.getApplicationContext());
        }
    }

    /** Records the access state the app starts browsing with, so a later change is noticed. */
    public static void preload(Context context) {
        lastHadAccess = hasStorageAccess(context);
    }

    /**
     * Enough access to list the media: all-files access, or the media permissions of this Android
     * version (on 14 and later, access to selected photos counts).
     */
    public static boolean hasStorageAccess(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 34) {
            return PermissionChecker.hasPermissions(context, BaseActivity.mediaPermissions)
                    || PermissionChecker.hasPermissions(context, BaseActivity.visualUserSelectedPermissions);
        }
        return PermissionChecker.hasPermissions(context, BaseActivity.getStoragePermissions());
    }

    /** Runs the action now with storage access, else asks for it and runs the action on grant. */
    public static void runWithPermission(Activity activity, Runnable action) {
        if (hasStorageAccess(activity)) {
            action.run();
        } else {
            PermissionChecker.requestThen(activity, REQUEST_STORAGE, BaseActivity.getStoragePermissions(), action);
        }
    }

    public static void runWithStoragePermission(Activity activity, Runnable action) {
        runWithPermission(activity, action);
    }

    public static void requestPermission(Activity activity, Runnable action) {
        runWithPermission(activity, action);
    }

    /** Runs the action when the screen is still open and storage access is held. */
    public static void runWhenReady(Activity activity, Runnable action) {
        if (activity != null && !activity.isFinishing() && hasStorageAccess(activity)) {
            action.run();
        }
    }

    /** Counts launches and keeps the time of the first one. */
    public static void checkFirstLaunch(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!sp.contains("first_launch_time")) {
            editor.putLong("first_launch_time", System.currentTimeMillis());
        }
        editor.putInt("launch_count", sp.getInt("launch_count", 0) + 1).apply();
    }

    /** At the main screen's start: asks for storage access when it is missing. */
    public static void checkStartup(Activity activity) {
        lastHadAccess = hasStorageAccess(activity);
        if (!lastHadAccess) {
            PermissionChecker.requestThen(activity, REQUEST_STORAGE, BaseActivity.getStoragePermissions(),
                    () -> CursorMapper.getInstance().refresh());
        }
    }

    /** Back on the main screen: leaves the app and clears its state. */
    public static void confirmExit(Activity activity, Runnable onExit) {
        activity.finish();
        if (onExit != null) {
            onExit.run();
        }
    }

    /**
     * When the main screen resumes: reloads the media if access was just granted, or if another
     * gallery screen was opened since (setPendingCheck), unless a screen asked to skip this one
     * refresh (setSkipNextRefresh).
     */
    public static void onResumeCheck(Activity activity) {
        boolean access = hasStorageAccess(activity);
        boolean newlyGranted = access && !lastHadAccess;
        lastHadAccess = access;
        boolean pending = pendingCheck;
        pendingCheck = false;
        if (skipNextRefresh) {
            skipNextRefresh = false;
            return;
        }
        if (access && (newlyGranted || pending)) {
            CursorMapper.getInstance().refresh();
        }
    }

    public static void setPendingCheck(boolean pending) {
        pendingCheck = pending;
    }

    /** The next main-screen resume does not reload (the screen opened comes straight back). */
    public static void setSkipNextRefresh(boolean skip) {
        skipNextRefresh = skip;
    }

    /**
     * A file opened from another app: going back to the gallery afterwards needs no reload, as
     * nothing in it changed.
     */
    public static void handleIntent(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            skipNextRefresh = true;
        }
    }

    public static Application getApplication() {
        return application;
    }
}
