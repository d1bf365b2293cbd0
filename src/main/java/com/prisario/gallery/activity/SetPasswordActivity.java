/*
 * Hosts the lock screen used to create, reset or change the app password, and to check the current
 * one before setting another lock or the security question. Each static starter launches it for a
 * result with at most one boolean extra, and initViews turns those extras into flags that pick the
 * title and the first mode of the LockView. The three modes that check the old password first also
 * register with LockManager until unlock, finish or destroy. onUnlocked, also reached from a
 * fingerprint success event, moves the view to its next mode or hands off to SetSecurityActivity.
 * When the view reports a saved password, onPasswordSaved shows a toast, posts PasswordResetEvent
 * and closes the screen.
 */
package com.prisario.gallery.activity;

import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.core.LockManager;
import app.core.MediaActions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import bus.Subscribe;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.LockView;
import com.lb.library.AndroidUtil;

import callback.LockViewCallback;

import util.StatusBarUtil;
import util.ToastUtil;

import event.CancelLockEvent;
import event.EventBus;
import event.FingerprintErrorEvent;
import event.FingerprintSuccessEvent;
import event.LockPrivateEvent;
import event.PasswordResetEvent;

public class SetPasswordActivity extends BaseActivity implements LockViewCallback, LockManager.LockListener {

    /**
     * Mode flags read from the intent in initViews; each starter sets only one of them. If several
     * were true, reset would win for the view mode while security would win for the title.
     */
    private boolean isReset;
    private boolean isChange;
    private boolean isSetOther;
    private boolean isSecurity;
    private CustomToolbarLayout toolbarLayout;

    private LockView lockView;

    /**
     * Plain start with no extras: every flag stays false, so the view keeps its starting mode and
     * a saved password leads on to SetSecurityActivity.
     */
    public static void start(BaseActivity activity) {
        activity.startActivityForResult(new Intent(activity, SetPasswordActivity.class), 0);
    }

    /**
     * Each mode uses its own request code (0 plain, 1 security, 2 reset, 3 change, 4 set-other),
     * so a caller's result handler can tell them apart.
     */
    public static void startReset(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_reset", true);
        activity.startActivityForResult(intent, 2);
    }

    public static void startChange(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_change", true);
        activity.startActivityForResult(intent, 3);
    }

    public static void startSetOther(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_set_other", true);
        activity.startActivityForResult(intent, 4);
    }

    public static void startSecurity(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_security", true);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Passes each countdown value to the view; a null view is skipped and any exception from it is
     * swallowed.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        try {
            if (lockView != null) {
                lockView.tick(millisUntilFinished);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        isReset = getIntent().getBooleanExtra("is_reset", false);
        isChange = getIntent().getBooleanExtra("is_change", false);
        isSetOther = getIntent().getBooleanExtra("is_set_other", false);
        isSecurity = getIntent().getBooleanExtra("is_security", false);
        toolbarLayout = findViewById(ViewIds.toolbar_layout);
        toolbarLayout.setup(this, StringIds.gallery_set_password);
        updateTitle();
        lockView = findViewById(ViewIds.lv_container);
        lockView.setCallback(this);
        // Reset opens straight onto entering a new password, while change, set-other and security
        // first ask for the current one; a plain start leaves the mode as the view sets it.
        if (isReset) {
            lockView.showResetMode();
        } else if (isChange || isSetOther || isSecurity) {
            lockView.showVerifyMode();
        }
        // Only the verifying modes listen to LockManager; the listener is removed again in
        // onUnlocked, finish and onDestroy.
        if (isChange || isSetOther || isSecurity) {
            LockManager.getInstance().addListener(this);
        }
    }

    /**
     * Example: startSecurity with a question already saved shows the reset-by-security title, and
     * without one the set-question title; a plain start keeps the default set-password title.
     */
    private void updateTitle() {
        int text = StringIds.gallery_set_password;
        if (isSecurity) {
            text = MediaActions.hasSecurityQuestion() ? StringIds.gallery_reset_pwd_security : StringIds.gallery_set_security_question;
        } else if (isReset) {
            text = StringIds.gallery_reset_password;
        } else if (isChange) {
            text = StringIds.change_password;
        }
        toolbarLayout.setTitle(getString(text));
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_set_password;
    }

    /**
     * Unregisters first so later LockManager callbacks no longer reach this screen. Change then
     * goes on to entering the new password, set-other to its own mode, and security hands off to
     * SetSecurityActivity (reset form when a question exists) and closes with RESULT_OK.
     */
    @Override
    public void onUnlocked() {
        LockManager.getInstance().removeListener(this);
        if (isChange) {
            lockView.showResetMode();
        } else if (isSetOther) {
            lockView.showSetOtherMode();
        } else if (isSecurity) {
            if (MediaActions.hasSecurityQuestion()) {
                SetSecurityActivity.startReset(this);
            } else {
                startActivityForResult(new Intent(SetPasswordActivity.this, SetSecurityActivity.class), 0);
            }
            setResult(Activity.RESULT_OK);
            finish();
        }
        invalidateOptionsMenu();
    }

    /** Without any password yet, a tap on the lock's tip starts entering the first one. */
    @Override
    public void onSetPasswordClick() {
        lockView.showResetMode();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Subscribe
    public void onFingerprintError(FingerprintErrorEvent event) {
        if (lockView != null) {
            lockView.showFingerprintError();
        }
    }

    /**
     * A fingerprint match is handled exactly like a correct password entry.
     */
    @Subscribe
    public void onFingerprintSuccess(FingerprintSuccessEvent event) {
        onUnlocked();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        lockIfNeeded();
    }

    /**
     * Closes on any password reset broadcast, including the one this screen posts itself from
     * onPasswordSaved.
     */
    @Subscribe
    public void onPasswordReset(PasswordResetEvent event) {
        finish();
    }

    @Override
    public void resetLock() {
        lockView.clearInput();
        LockManager.getInstance().clearPassword();
    }

    /**
     * Change gets its own toast and all other modes the generic one. Reset, change and set-other
     * report RESULT_OK to the caller, while a plain first-time set goes on to SetSecurityActivity
     * so a question can be added.
     */
    @Override
    public void onPasswordSaved() {
        ToastUtil.showToast(this, isChange ? StringIds.psd_change_successfully : StringIds.gallery_set_pwd_success);
        if (isReset || isChange || isSetOther) {
            LockManager.getInstance().clearPassword();
            setResult(Activity.RESULT_OK);
        } else {
            AndroidUtil.start(this, SetSecurityActivity.class);
        }
        // Posted before finishing so other subscribed screens can react to the new password.
        EventBus.getInstance().post(PasswordResetEvent.create());
        finish();
    }

    /**
     * Listener removal and view release happen here as well as in onDestroy, because finish can
     * run well before destruction; the null check covers a finish before initViews has set the
     * view.
     */
    @Override
    public void finish() {
        LockManager.getInstance().removeListener(this);
        if (lockView != null) {
            lockView.release();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        LockManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing on every call keeps the toolbar free of items even after invalidateOptionsMenu
        // rebuilds the menu.
        menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (lockView != null) {
            lockView.reset();
        }
        invalidateOptionsMenu();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lockView != null) {
            // The status bar height is applied again on every resume.
            lockView.setStatusBarHeight(StatusBarUtil.getStatusBarHeight(this));
            // Reset mode skips the entrance animation; posting the call runs it later on the UI
            // thread, after pending layout work for the view.
            if (!isReset) {
                lockView.post(new Runnable() {
                    @Override
                    public void run() {
                        lockView.startAnimation();
                    }
                });
            }
        }
    }

    /** Its @Subscribe handlers (lock, unlock, password events) need the bus. */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
}
