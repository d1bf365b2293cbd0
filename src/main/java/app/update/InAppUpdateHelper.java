package app.update;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

import util.AppContext;

/**
 * Talks to Play in-app updates: asks for the update info of this app (null when the store cannot
 * be reached), starts the update flow, and installs a finished flexible download. Without a Play
 * Store the request fails and the caller gets null.
 */
public class InAppUpdateHelper {

    /** Gets the update info, or null when it could not be had. */
    public interface UpdateCallback {
        void onUpdateInfo(AppUpdateInfo updateInfo);
    }

    private AppUpdateManager manager;
    private boolean listening;

    private final InstallStateUpdatedListener installListener = state -> {
        if (state.installStatus() == InstallStatus.INSTALLED || state.installStatus() == InstallStatus.FAILED
                || state.installStatus() == InstallStatus.CANCELED) {
            stopListening();
        }
    };

    private synchronized AppUpdateManager getManager() {
        if (manager == null) {
            Context context = AppContext.getInstance().getContext();
            if (context == null) {
                return null;
            }
            try {
                manager = AppUpdateManagerFactory.create(context);
            } catch (Exception e) {
                return null;
            }
        }
        return manager;
    }

    /** Asks the store for the update info; the callback gets it, or null on any failure. */
    public void requestUpdateInfo(UpdateCallback callback) {
        AppUpdateManager m = getManager();
        if (m == null) {
            callback.onUpdateInfo(null);
            return;
        }
        try {
            m.getAppUpdateInfo()
                    .addOnSuccessListener(callback::onUpdateInfo)
                    .addOnFailureListener(e -> callback.onUpdateInfo(null));
        } catch (Exception e) {
            callback.onUpdateInfo(null);
        }
    }

    /** Starts the store's update flow of the given type; false when it could not start. */
    public boolean startUpdateFlow(AppUpdateInfo info, int updateType, Activity activity, int requestCode) {
        AppUpdateManager m = getManager();
        if (m == null || info == null) {
            return false;
        }
        try {
            if (!listening) {
                m.registerListener(installListener);
                listening = true;
            }
            return m.startUpdateFlowForResult(info, updateType, activity, requestCode);
        } catch (Exception e) {
            return false;
        }
    }

    /** Installs a downloaded flexible update (the app restarts); false when that cannot start. */
    public boolean completeUpdate() {
        AppUpdateManager m = getManager();
        if (m == null) {
            return false;
        }
        try {
            m.completeUpdate();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void stopListening() {
        AppUpdateManager m = manager;
        if (m != null && listening) {
            try {
                m.unregisterListener(installListener);
            } catch (Exception ignored) {
            }
            listening = false;
        }
    }
}
