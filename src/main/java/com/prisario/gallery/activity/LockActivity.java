/*
 * Shows a LockView and closes the screen once unlocking succeeds, through the view callback or a
 * FingerprintSuccessEvent, posting UnLockPrivateEvent first. initViews registers the screen as a
 * LockManager listener, which forwards time updates to the view; finish and onDestroy both
 * unregister it. Back posts CancelLockEvent, and a password reset closes the screen.
 */
package com.prisario.gallery.activity;

import res.Layouts;
import res.Strings;
import app.res.ViewIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.LockView;

import util.ScreenUtil;

import event.CancelLockEvent;
import event.EventBus;
import event.FingerprintErrorEvent;
import event.FingerprintSuccessEvent;
import event.PasswordResetEvent;
import event.UnLockPrivateEvent;

import app.core.LockManager;

import callback.LockViewCallback;

public class LockActivity extends BaseActivity implements LockViewCallback, LockManager.LockListener {

    /**
     * Stays null until initViews runs, which is why the callbacks check it.
     */
    private LockView lockView;

    private void reloadLock() {
        lockView.refresh();
    }

    public static void launch(BaseActivity activity) {
        activity.startActivity(new Intent(activity, LockActivity.class));
    }

    @Override
    public void onTimeUpdate(long timestamp) {
        // Any exception from the view's time update is swallowed, so a failed refresh cannot reach
        // LockManager's caller.
        try {
            if (lockView != null) {
                lockView.updateTime(timestamp);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout customToolbarLayout = findViewById(ViewIds.customToolbarLayout);
        customToolbarLayout.setup(this, Strings.lockTitle);
        lockView = findViewById(ViewIds.lockView);
        lockView.setCallback(this);
        LockManager.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activityLock;
    }

    @Override
    public void unlockSuccess() {
        EventBus.getInstance().post(new UnLockPrivateEvent());
        finish();
    }

    @Override
    protected boolean isSecureScreen() {
        return true;
    }

    @bus.Subscribe
    public void onFingerprintError(FingerprintErrorEvent event) {
        if (lockView != null) {
            lockView.showFingerprintError();
        }
    }

    @bus.Subscribe
    public void onFingerprintSuccess(FingerprintSuccessEvent event) {
        unlockSuccess();
    }

    @bus.Subscribe
    public void onPasswordReset(PasswordResetEvent event) {
        finish();
    }

    @Override
    public void restartFingerprint() {
        // Resets the view's fingerprint state before LockManager restarts authentication.
        lockView.resetFingerprint();
        LockManager.getInstance().restartAuthentication();
    }

    @Override
    public void onDismiss() {
        // No-op
    }

    @Override
    public void finish() {
        // lockView is null if finish happens before initViews ran. The screen stops hearing the
        // lock once it closes.
        if (lockView != null) {
            lockView.release();
        }
        LockManager.getInstance().removeListener(this);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        EventBus.getInstance().post(new CancelLockEvent());
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads orientation on each resume. The refresh is posted to the view's queue, so it
        // runs after the current frame's work.
        if (lockView != null) {
            lockView.setLandscape(ScreenUtil.isLandscape(this));
            lockView.post(this::reloadLock);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters here too, which covers a destroy that never passed through finish.
        LockManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /** Its @Subscribe handlers (lock, unlock, password events) need the bus. */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
}
