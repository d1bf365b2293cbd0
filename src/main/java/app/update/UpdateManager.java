/*
 * Decides when to offer a Google Play in-app update and carries it out through three entry points:
 * an automatic check from the main screen, a manual check behind a progress dialog, and a settings
 * check that only reports availability to a callback. Throttling state lives in a PreferenceStore:
 * launch and prompt counters, the last record version, the 60-day window index and a hide-reminder
 * flag. Each entry point registers as an AppContext listener and holds its Activity until an event
 * of type 6 for that Activity clears it. Manual checks share checkStartTime as a token that
 * discards stale results.
 */
package app.update;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import util.AppContext;
import util.DarkModeUtils;
import util.DateUtils;
import app.util.DebugFlags;
import util.DensityUtil;
import util.DrawableUtil;
import util.MainThreadScheduler;
import util.ToastUtil;
import app.core.ViewUtils;

import app.dialog.DialogBuilder;
import app.dialog.ProgressDialogs;

import app.dialog.DialogBuilder;

import app.prefs.PreferenceStore;

import java.util.HashMap;

public class UpdateManager implements AppContext.ActivityListener {
    /**
     * Lazily created singleton, so every screen shares one set of preferences, helper and Activity
     * references.
     */
    private static UpdateManager instance;

    /**
     * 获取UpdateManager实例
     *
     * @return UpdateManager实例
     */
    public static UpdateManager getInstance() {
        // The outer unsynchronized test skips locking once the instance exists. The inner test
        // stops two threads that both saw null from each building a manager.
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) instance = new UpdateManager();
            }
        }
        return instance;
    }

    /**
     * Holds the elapsedRealtime start of the current manual check and acts as its token; 0 means
     * no manual check is live. A new UpdateCheckTask overwrites it, so answers for older tasks no
     * longer match.
     */
    private long checkStartTime;
    /**
     * mainChecked and settingsChecked are read only by the debug tips in showCheckingDialog.
     */
    private boolean mainChecked = false;
    private boolean settingsChecked = false;
    private final InAppUpdateHelper updateChecker;
    /**
     * These references are held until onActivityEvent sees event type 6 for the same instance, and
     * the code paths that use them check for null first.
     */
    private Activity mainActivity;
    private Activity progressActivity;
    private Activity settingsActivity;
    private UpdateResultCallback updateCallback;
    private final PreferenceStore preferences;

    private UpdateManager() {
        updateChecker = new InAppUpdateHelper();
        preferences = new PreferenceStore("prisario_app_update");
    }

    // 处理更新信息结果
    private void handleUpdateResult(AppUpdateInfo updateInfo) {
        if (mainActivity == null) return;
        if (updateInfo == null
                || updateInfo.installStatus() == InstallStatus.INSTALLED
                || updateInfo.installStatus() == InstallStatus.DOWNLOADING)
            return;
        if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) return;
        @AppUpdateType int appUpdateType = -1;
        if (updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            appUpdateType = AppUpdateType.FLEXIBLE;
        } else if (updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            appUpdateType = AppUpdateType.IMMEDIATE;
        }
        if (appUpdateType == -1) return;
        if (isUpdateReminderHidden()) return;
        if (DebugFlags.DEBUG)
            Log.i("UpdateManager", "onUpdateResult appUpdateType:" + appUpdateType);
        boolean result;
        // An update that is already downloaded only needs installing, so the custom dialog offers
        // completeUpdate instead of starting the Play flow again.
        if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateDialog(mainActivity);
            result = true;
        } else {
            result = updateChecker.startUpdateFlow(updateInfo, appUpdateType, mainActivity, 1059);
            if (DebugFlags.DEBUG) Log.i("UpdateManager", "onUpdateResult result:" + result);
        }
        // Counts a shown prompt and sets KEY_OPEN_COUNT to 0, so checkUpdateOnMain skips the next
        // launch. Example: the dialog count goes 0 to 1 on the first prompt and 1 to 2 on the
        // second, after which requests stop until the count is removed.
        if (result) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("KEY_DIALOG_COUNT", preferences.getInt("KEY_DIALOG_COUNT", 0) + 1);
            params.put("KEY_OPEN_COUNT", 0);
            preferences.putAll(params);
        }
    }

    // 显示更新对话框
    private void showUpdateDialog(Activity activity) {
        DialogBuilder.DialogParams params = DialogBuilder.DialogParams.obtain(activity);
        params.customView = activity.getLayoutInflater().inflate(UpdateLayoutIds.updateDialogLayoutId, null);
        params.paddingLeft = 0;
        params.paddingRight = 0;
        params.marginLeft = 0;
        params.marginTop = 0;
        params.marginRight = 0;
        params.marginBottom = 0;

        TextView titleView = params.customView.findViewById(UpdateViewIds.titleViewId);
        TextView messageView = params.customView.findViewById(UpdateViewIds.messageViewId);
        TextView updateButton = params.customView.findViewById(UpdateViewIds.updateButtonId);
        TextView cancelButton = params.customView.findViewById(UpdateViewIds.cancelButtonId);

        // The dark palette needs both the app's dark-mode setting and the night flag in this
        // Activity's configuration; either one alone keeps the light palette.
        boolean isDarkMode = DarkModeUtils.isDarkMode() && (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES;
        float cornerRadius = DensityUtil.dpToPx(activity, 2.0f);
        Drawable cancelBackground;
        if (isDarkMode) {
            params.background = DrawableUtil.roundRect(cornerRadius, 0xff201224);
            titleView.setTextColor(0xffffffff);
            messageView.setTextColor(0xb3ffffff);
            cancelBackground = DrawableUtil.roundRectStroke(0x0, 0x26ffffff, cornerRadius);
        } else {
            params.background = DrawableUtil.roundRect(cornerRadius, 0xffffffff);
            titleView.setTextColor(0xde000000);
            messageView.setTextColor(0x8a000000);
            cancelBackground = DrawableUtil.roundRectStroke(0x0, 0x26000000, cornerRadius);
        }

        ViewUtils.setBackground(cancelButton, cancelBackground);
        updateButton.setTextColor(0xffffffff);
        ViewUtils.setBackground(updateButton, DrawableUtil.roundRectStroke(0xff02865f, 0x26ffffff, cornerRadius));
        cancelButton.setTextColor(0xff02865f);

        // Both buttons close the dialog through ProgressDialogs.dismiss; only the update button
        // then calls completeUpdate.
        cancelButton.setOnClickListener(v -> ProgressDialogs.dismiss());
        updateButton.setOnClickListener(v -> {
            ProgressDialogs.dismiss();
            updateChecker.completeUpdate();
        });

        DialogBuilder.show(activity, params);
    }

    @Override
    public void onActivityEvent(AppContext.ActivityEvent event) {
        // Only event type 6 is handled. Each held reference is compared by identity, so events for
        // other Activities leave state untouched.
        if (event.getType() == 6) {
            if (event.getActivity() == mainActivity) {
                mainActivity = null;
            }
            if (event.getActivity() == progressActivity) {
                // The progress dialog is dropped together with the progress activity.
                ProgressDialogs.dismissFor(progressActivity);
                progressActivity = null;
            }
            if (event.getActivity() == settingsActivity) {
                // The result callback is dropped together with the settings activity.
                settingsActivity = null;
                updateCallback = null;
            }
        }
    }

    /**
     * 检查首页更新信息
     */
    public void checkUpdateOnMain(Activity activity, Bundle savedInstanceState) {
        // Set before any early return, so the debug tips see the main-screen call even when the
        // check is skipped.
        mainChecked = true;
        // A non-null savedInstanceState means the Activity is being recreated, so the check runs
        // only on a fresh start.
        if (savedInstanceState != null) return;
        if (isUpdateReminderHidden()) return;
        // Defaults to 1, so with no stored value the check proceeds. After a prompt the count is
        // 0, and that launch only raises it to 1 and returns.
        int activityOpenCount = preferences.getInt("KEY_OPEN_COUNT", 1);
        if (DebugFlags.DEBUG)
            Log.i("UpdateManager", "checkUpdateInMainActivity activityOpenCount:" + activityOpenCount);
        if (activityOpenCount < 1) {
            preferences.putInt("KEY_OPEN_COUNT", activityOpenCount + 1);
            return;
        }

        // The check starts only after more than 60 days since the record's time. twoMonthMultiple
        // counts whole 60-day periods, so 130 days gives 2.
        UpdateRecord record = UpdateRecord.load(activity);
        long nowTime = System.currentTimeMillis();
        if (DebugFlags.DEBUG) {
            Log.i("UpdateManager", "checkUpdateInMainActivity activityOpenCount:" + record);
            Log.i("UpdateManager", "checkUpdateInMainActivity nowTime:" + DateUtils.formatTime(nowTime, null));
        }
        // 5184000000 ms = 60 days
        if (record.isRecorded() && nowTime - record.getRecordTime() > 5184000000L) {
            String lastVersion = preferences.getString("KEY_LAST_VERSION", "");
            int twoMonthMultiple = (int) ((nowTime - record.getRecordTime()) / 5184000000L);
            // A record version not seen before is stored with the current window index, and the
            // prompt count is removed.
            if (!record.getVersion().equals(lastVersion)) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("KEY_LAST_VERSION", record.getVersion());
                params.put("KEY_LAST_TWO_MONTH_MULTIPLE", twoMonthMultiple);
                preferences.putAllAndRemove(params, "KEY_DIALOG_COUNT");
            }
            int lastTwoMonthMultiple = preferences.getInt("KEY_LAST_TWO_MONTH_MULTIPLE", twoMonthMultiple);
            if (DebugFlags.DEBUG)
                Log.i("UpdateManager", "checkUpdateInMainActivity twoMonthMultiple:" + twoMonthMultiple + " lastTwoMonthMultiple:" + lastTwoMonthMultiple);
            // Entering a new 60-day window also clears the prompt count. Example: stored index 1
            // and current index 2 remove the count, so up to two prompts are allowed again.
            if (lastTwoMonthMultiple != twoMonthMultiple) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("KEY_LAST_TWO_MONTH_MULTIPLE", twoMonthMultiple);
                preferences.putAllAndRemove(params, "KEY_DIALOG_COUNT");
            }

            int dialogOpenCount = preferences.getInt("KEY_DIALOG_COUNT", 0);
            if (DebugFlags.DEBUG)
                Log.i("UpdateManager", "checkUpdateInMainActivity dialogOpenCount:" + dialogOpenCount);
            // Allows at most two prompts per window and version. The listener and the Activity are
            // set before the request, so onActivityEvent can clear the Activity while the request
            // is pending.
            if (dialogOpenCount < 2) {
                AppContext.instance().addListener(this);
                mainActivity = activity;
                updateChecker.requestUpdateInfo(new InAppUpdateHelper.UpdateCallback() {
                    @Override
                    public void onUpdateInfo(AppUpdateInfo updateInfo) {
                        handleUpdateResult(updateInfo);
                    }
                });
            }
        }
    }

    /**
     * 显示检查更新进度对话框
     *
     * @param activity Activity实例
     */
    public void showCheckingDialog(Activity activity) {
        if(DebugFlags.DEBUG_TIPS){
            if (!mainChecked) {
                ToastUtil.showToast(activity,"首页没有调用检查更新");
            } else if (!settingsChecked) {
                ToastUtil.showToast(activity,"设置界面没有调用News检测");
            }
        }
        AppContext.instance().addListener(this);
        progressActivity = activity;
        UpdateCheckTask task = new UpdateCheckTask();
        updateChecker.requestUpdateInfo(task);
        DialogBuilder.DialogParams config = DialogBuilder.DialogParams.obtain(activity);
        config.message = activity.getString(UpdateStringIds.progressDialogMessageId);
        config.cancelable = true;
        config.onDismissListener = dialog -> task.onProgressDismiss();
        DialogBuilder.show(activity, config);
    }

    /**
     * 在设置页检查更新
     *
     * @param activity Activity实例
     * @param callback UpdateResultCallback实例
     */
    public void checkUpdateInSettings(Activity activity, UpdateResultCallback callback) {
        settingsChecked = true;
        AppContext.instance().addListener(this);
        settingsActivity = activity;
        updateCallback = callback;
        updateChecker.requestUpdateInfo(updateInfo -> {
            UpdateCheckResult result = new UpdateCheckResult();
            result.setUpdateAvailable(true);
            if (updateInfo == null ||
                    (!updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) && updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
                    || updateInfo.installStatus() == InstallStatus.INSTALLED
                    || updateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
                result.setUpdateAvailable(false);
            }
            if (updateCallback != null) updateCallback.onResult(result);
        });
    }

    /**
     * 是否已经隐藏自动更新提醒
     *
     * @return true：隐藏，false：不隐藏
     */
    public boolean isUpdateReminderHidden() {
        return preferences.getBoolean("KEY_HIDE_UPDATE_REMINDER", false);
    }

    /**
     * 设置是否隐藏自动更新提醒
     *
     * @param hidden true：隐藏，false：不隐藏
     */
    public void setUpdateReminderHidden(boolean hidden) {
        preferences.putBoolean("KEY_HIDE_UPDATE_REMINDER", hidden);
    }

    /**
     * One manual check, serving as both the info callback and the timeout Runnable. Whichever of
     * answer, timeout or dismissal comes first decides the outcome, and checkStartTime tells the
     * others they are stale.
     */
    private final class UpdateCheckTask implements InAppUpdateHelper.UpdateCallback, Runnable {
        private final long startedAt = SystemClock.elapsedRealtime();

        private UpdateCheckTask() {
            // A task built later overwrites this token, which makes this task's answer stale.
            checkStartTime = startedAt;
            MainThreadScheduler.instance().postDelayed(this, 5000L);
        }

        private void handleCheckResult(AppUpdateInfo updateInfo) {
            // Re-checked because a dismissal or a newer task can arrive during the minimum-display
            // delay.
            if (checkStartTime != startedAt) return;
            if (progressActivity == null) return;
            ProgressDialogs.dismissFor(progressActivity);
            if (updateInfo != null) {
                @AppUpdateType int appUpdateType = -1;
                if (updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    appUpdateType = AppUpdateType.FLEXIBLE;
                } else if (updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    appUpdateType = AppUpdateType.IMMEDIATE;
                }

                // No allowed type, an installed update or no available update all report "no
                // update"; a running download gets its own message.
                if (updateInfo.installStatus() == InstallStatus.INSTALLED
                        || updateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE
                        || appUpdateType == -1) {
                    ToastUtil.showToast(progressActivity, UpdateStringIds.noUpdateMessageId);
                } else if (updateInfo.installStatus() == InstallStatus.DOWNLOADING) {
                    ToastUtil.showToast(progressActivity, UpdateStringIds.downloadingMessageId);
                } else {
                    boolean result;
                    if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        result = updateChecker.completeUpdate();
                    } else {
                        result = updateChecker.startUpdateFlow(updateInfo, appUpdateType, progressActivity, 1059);
                        if (DebugFlags.DEBUG)
                            Log.i("UpdateManager", "onCheckUpdateResult result:" + result);
                    }
                    // Shows the failure message when either completeUpdate or startUpdateFlow
                    // returns false.
                    if (!result) {
                        ToastUtil.showToast(progressActivity, UpdateStringIds.updateFailedMessageId);
                    }
                }

            } else {
                ToastUtil.showToast(progressActivity, UpdateStringIds.noUpdateMessageId);
            }
        }

        @Override
        public void onUpdateInfo(final AppUpdateInfo info) {
            // Cancels the timeout first so it cannot fire as well.
            MainThreadScheduler.instance().remove(this);
            if (checkStartTime != startedAt) return;
            // Keeps the progress dialog up for at least 2 seconds. Example: an answer after 500 ms
            // waits 1500 ms more, while one after 2500 ms is handled at once.
            long minWaitTime = 2000;
            long waitTime = minWaitTime - (SystemClock.elapsedRealtime() - startedAt);
            if (waitTime > 0) {
                MainThreadScheduler.instance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleCheckResult(info);
                    }
                }, waitTime);
            } else {
                handleCheckResult(info);
            }
        }

        public void onProgressDismiss() {
            if (DebugFlags.DEBUG) Log.i("UpdateManager", "onProgressDialogDismiss");
            // Zeroing the token makes a later answer or timeout for this task do nothing.
            if (checkStartTime > 0) {
                checkStartTime = 0;
                MainThreadScheduler.instance().remove(this);
                if (DebugFlags.DEBUG)
                    Log.i("UpdateManager", "onCheckUpdateResult 关闭进度弹窗取消任务");
            }
        }

        @Override
        public void run() {
            // With no answer within 5 seconds, the task reports no update, closes the dialog and
            // clears the token so a late answer is dropped.
            if (checkStartTime > 0) {
                if (DebugFlags.DEBUG)
                    Log.i("UpdateManager", "onCheckUpdateResult 5秒倒计时结束");
                checkStartTime = 0;
                ProgressDialogs.dismiss();
                ToastUtil.showToast(progressActivity, UpdateStringIds.noUpdateMessageId);
            }
        }
    }
}
