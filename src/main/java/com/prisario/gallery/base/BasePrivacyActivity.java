/*
 * Re-locks private screens after they have been in the background. When either lock preference is
 * on, onStop records the elapsed time. onRestart launches LockActivity if more than 500 ms have
 * passed, the current activity is this one or an AlbumImageActivity, and a privacy password is
 * set.
 */
package com.prisario.gallery.base;

import android.app.Activity;
import android.os.SystemClock;

import app.core.MediaActions;
import app.core.PreferenceStore;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.LockActivity;

import util.AppContext;

public abstract class BasePrivacyActivity extends BasePreviewActivity {
    // 最后一次停止时间
    private long lastStopTime = 0;

    @Override
    protected void onRestart() {
        super.onRestart();
        if (PreferenceStore.getInstance().isLockImmediately() || PreferenceStore.getInstance().isLockWhenLeaveFolder()) {
            // elapsedRealtime does not jump with wall-clock changes. Example: a stop at 10000 and
            // a restart at 10300 gives 300, which does not lock, while a restart at 10600 does.
            long currentTime = SystemClock.elapsedRealtime();
            if (lastStopTime > 0 && currentTime - lastStopTime > 500) {
                Activity activity = AppContext.getInstance().getCurrentActivity();
                // The album screen is matched by checking whether the class name string contains
                // AlbumImageActivity's class string.
                if (activity == this || activity.getClass().toString().contains(AlbumImageActivity.class.toString())) { // 当前界面或相册图片界面
                    if (MediaActions.hasPrivacyPassword()) {
                        LockActivity.launch(this);
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (PreferenceStore.getInstance().isLockImmediately()
                || PreferenceStore.getInstance().isLockWhenLeaveFolder()) {
            // Recorded only when a lock preference is on, so turning locking on later compares
            // against an older stop time or 0.
            lastStopTime = SystemClock.elapsedRealtime();
        }
    }
}
