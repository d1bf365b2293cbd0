/*
 * Lets the user pick lock settings and shows the saved values as selected icons. Each saving click
 * writes to PreferenceStore, and then refreshState re-reads every setting and sets every icon from
 * it. Bus events and onActivityResult trigger the same refresh after password screens or the
 * system device-admin screen return. Choosing a lock style without its matching password, and the
 * security-question and change-password rows, open SetPasswordActivity instead of saving anything.
 * The device-admin toggle confirms through a dialog before asking the system to add or remove this
 * app's admin receiver.
 */
package com.prisario.gallery.activity;

import app.res.ResourceIds3;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.receiver.UninstallProtectionReceiver;
import com.prisario.gallery.view.ToolbarLayout;

import app.dialog.PermissionDialog;
import app.dialog.OptionDialog2;

import theme.Theme;
import theme.ThemeManager;

import event.LockPrivateEvent;
import event.PasswordSetEvent;
import event.PasswordResetEvent;
import event.CancelLockEvent;

import app.core.MediaActions;
import app.core.PreferenceStore;
import app.core.ViewUtils;

import fingerprint.SecurityChecks;
import theme.AppTheme;

import bus.Subscribe;

import app.res.ResourceIdBlockH;
import app.res.ResourceIds2;
import app.res.ColorIds;
import app.res.ResourceIdBlockG;

public class SecuritySettingActivity extends BaseGalleryActivity implements OnClickListener {
    private ImageView allOptionIcon;
    /**
     * Filled on first use by isAdminActive. Because refreshState calls that from initViews,
     * toggleDeviceAdmin later finds both fields set.
     */
    private DevicePolicyManager devicePolicyManager;
    private ImageView deviceAdminToggle;
    private ComponentName adminComponent;
    private ImageView fingerprintToggle;
    private ImageView noneOptionIcon;
    private ImageView partialOptionIcon;
    private TextView statusText;
    private ImageView alternateModeIcon;
    private ImageView defaultModeIcon;

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.layout_security_setting;
    }

    /**
     * Creates the DevicePolicyManager and the ComponentName for UninstallProtectionReceiver on
     * first use, then asks whether that receiver is an active device admin.
     */
    private boolean isAdminActive() {
        if (this.devicePolicyManager == null) {
            this.devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        }
        if (this.adminComponent == null) {
            this.adminComponent = new ComponentName(this, UninstallProtectionReceiver.class);
        }
        return this.devicePolicyManager.isAdminActive(this.adminComponent);
    }

    /**
     * Most options take clicks on the whole row, while fingerprint and device admin take them on
     * the toggle icon itself. The fingerprint row is hidden when SecurityChecks reports no
     * support. refreshState comes last because it needs every icon field assigned above.
     */
    @Override
    protected void initViews(View view, Bundle bundle) {
        super.initViews(view, bundle);
        applyThemeColor((AppTheme) ThemeManager.getInstance().getCurrentTheme());
        ((ToolbarLayout) findViewById(ResourceIds2.toolbar_layout)).setup(this, ResourceIds3.security_settings_title);
        findViewById(ResourceIds2.default_mode_row).setOnClickListener(this);
        this.defaultModeIcon = (ImageView) findViewById(ResourceIds2.default_mode_icon);
        findViewById(ResourceIds2.alternate_mode_row).setOnClickListener(this);
        this.alternateModeIcon = (ImageView) findViewById(ResourceIds2.alternate_mode_icon);
        this.fingerprintToggle = (ImageView) findViewById(ResourceIds2.fingerprint_toggle);
        this.fingerprintToggle.setOnClickListener(this);
        if (!SecurityChecks.isFingerprintSupported(this)) {
            findViewById(ResourceIds2.fingerprint_row).setVisibility(View.GONE);
        }
        findViewById(ResourceIds2.all_option_row).setOnClickListener(this);
        this.allOptionIcon = (ImageView) findViewById(ResourceIds2.all_option_icon);
        findViewById(ResourceIds2.none_option_row).setOnClickListener(this);
        this.noneOptionIcon = (ImageView) findViewById(ResourceIds2.none_option_icon);
        findViewById(ResourceIds2.partial_option_row).setOnClickListener(this);
        this.partialOptionIcon = (ImageView) findViewById(ResourceIds2.partial_option_icon);
        findViewById(ResourceIds2.security_question_row).setOnClickListener(this);
        this.statusText = (TextView) findViewById(ResourceIds2.security_question_status);
        findViewById(ResourceIds2.change_password_row).setOnClickListener(this);
        this.deviceAdminToggle = (ImageView) findViewById(ResourceIds2.device_admin_toggle);
        this.deviceAdminToggle.setOnClickListener(this);
        refreshState();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        applyThemeColor((AppTheme) theme);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdBlockH.menu_security_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Lock style 1 selects the alternate icon, and any other stored value selects the default one.
     * The three relock icons come from two flags. Leave-folder true selects "all" whatever the
     * other flag says. Otherwise, lock-immediately true selects "none" and false selects
     * "partial".
     */
    private void refreshState() {
        if (PreferenceStore.getInstance().getLockStyle() == 1) {
            this.alternateModeIcon.setSelected(true);
            this.defaultModeIcon.setSelected(false);
        } else {
            this.alternateModeIcon.setSelected(false);
            this.defaultModeIcon.setSelected(true);
        }
        this.fingerprintToggle.setSelected(SecurityChecks.isFingerprintEnabled(this));
        if (PreferenceStore.getInstance().isLockWhenLeaveFolder()) {
            this.allOptionIcon.setSelected(true);
            this.noneOptionIcon.setSelected(false);
            this.partialOptionIcon.setSelected(false);
        } else {
            this.allOptionIcon.setSelected(false);
            if (PreferenceStore.getInstance().isLockImmediately()) {
                this.noneOptionIcon.setSelected(true);
                this.partialOptionIcon.setSelected(false);
            } else {
                this.noneOptionIcon.setSelected(false);
                this.partialOptionIcon.setSelected(true);
            }
        }
        this.statusText.setText(MediaActions.hasSecurityQuestion() ? ResourceIds3.security_question_set : ResourceIds3.security_question_unset);
        this.deviceAdminToggle.setSelected(isAdminActive());
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent cancelLockEvent) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent lockPrivateEvent) {
        lockIfNeeded();
    }

    /**
     * Password changes made in other screens reach this one through these two events and redraw
     * the icons.
     */
    @Subscribe
    public void onPasswordReset(PasswordResetEvent passwordResetEvent) {
        refreshState();
    }

    @Subscribe
    public void onSecruitySetFinish(PasswordSetEvent passwordSetEvent) {
        refreshState();
    }

    /**
     * Called from initViews and onThemeChanged, so the content background follows a dark or light
     * theme.
     */
    public void applyThemeColor(AppTheme appTheme) {
        int b;
        View findViewById = findViewById(ResourceIds2.content_layout);
        if (appTheme.isDark()) {
            b = getResources().getColor(ColorIds.background_dark);
        } else {
            b = getResources().getColor(ColorIds.background_light);
        }
        findViewById.setBackgroundColor(b);
    }

    /**
     * Request code 2008 enables fingerprint when one is enrolled. A result code of -1 (RESULT_OK)
     * from any request, including the device-admin request 0x7DB (2011), refreshes the icons. Both
     * checks can pass for the same result, which refreshes twice.
     */
    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 2008 && SecurityChecks.hasEnrolledFingerprint(this)) {
            PreferenceStore.getInstance().setEnableFingerprint(true);
            refreshState();
        }
        if (i2 == -1) {
            refreshState();
        }
    }

    /**
     * When activating, or whenever the admin is inactive, this opens the system ADD_DEVICE_ADMIN
     * screen for this app's receiver and leaves the redraw to onActivityResult. Otherwise it
     * removes the admin; since removeActiveAdmin does not complete synchronously, the toggle is
     * redrawn 500 ms later. An exception is swallowed and the toggle keeps its last drawn state.
     */
    private void toggleDeviceAdmin(boolean active, View view) {
        try {
            if (active || !isAdminActive()) {
                Intent adminIntent = new Intent();
                adminIntent.setAction("android.app.action.ADD_DEVICE_ADMIN");
                adminIntent.putExtra("android.app.extra.DEVICE_ADMIN", this.adminComponent);
                startActivityForResult(adminIntent, 0x7DB);
                return;
            }
            this.devicePolicyManager.removeActiveAdmin(this.adminComponent);
            this.deviceAdminToggle.postDelayed(() -> refreshState(), 500L);
        } catch (Exception e) {
        }
    }

    /**
     * Clicks are ignored while ViewUtils.isFastClick() returns true. Branches that save a
     * preference fall through to refreshState. Branches that open another screen or a dialog
     * return first and rely on events or onActivityResult to redraw, and unknown ids return
     * without doing anything.
     */
    @Override
    public void onClick(View view) {
        if (!ViewUtils.isFastClick()) {
            int id = view.getId();
            if (id == ResourceIds2.default_mode_row) {
                // The default style needs getPassword to be set, and the alternate style below
                // needs getSafeNumberPassword. Without it, SetPasswordActivity.startSetOther opens
                // instead and the stored style stays unchanged.
                if (TextUtils.isEmpty(PreferenceStore.getInstance().getPassword())) {
                    SetPasswordActivity.startSetOther(this);
                    return;
                }
                PreferenceStore.getInstance().setLockStyle(0);
            } else if (id != ResourceIds2.alternate_mode_row) {
                if (id == ResourceIds2.fingerprint_toggle) {
                    if (!SecurityChecks.hasEnrolledFingerprint(this)) {
                        new PermissionDialog(this).show();
                        return;
                    }
                    // The new fingerprint value is the opposite of what the icon shows, and the
                    // icon was last set by refreshState from the stored setting.
                    PreferenceStore.getInstance().setEnableFingerprint(!this.fingerprintToggle.isSelected());
                } else if (id == ResourceIds2.all_option_row) {
                    // Only leave-folder is set here. Lock-immediately keeps its old value, which
                    // refreshState ignores while leave-folder is true.
                    PreferenceStore.getInstance().setLockWhenLeaveFolder(true);
                } else if (id == ResourceIds2.none_option_row) {
                    PreferenceStore.getInstance().setLockImmediately(true);
                    PreferenceStore.getInstance().setLockWhenLeaveFolder(false);
                } else if (id == ResourceIds2.partial_option_row) {
                    PreferenceStore.getInstance().setLockImmediately(false);
                    PreferenceStore.getInstance().setLockWhenLeaveFolder(false);
                } else if (id == ResourceIds2.security_question_row) {
                    SetPasswordActivity.startSecurity(this);
                    return;
                } else if (id == ResourceIds2.change_password_row) {
                    SetPasswordActivity.startChange(this);
                    return;
                } else if (id == ResourceIds2.device_admin_toggle) {
                    // The intended state is captured at click time, so the dialog callback acts on
                    // that value whatever the icon shows later.
                    boolean newState = !this.deviceAdminToggle.isSelected();
                    new OptionDialog2(this, newState, v -> toggleDeviceAdmin(newState, v)).show();
                    return;
                } else {
                    return;
                }
            } else if (TextUtils.isEmpty(PreferenceStore.getInstance().getSafeNumberPassword())) {
                SetPasswordActivity.startSetOther(this);
                return;
            } else {
                PreferenceStore.getInstance().setLockStyle(1);
            }
            refreshState();
        }
    }

    /** Its @Subscribe handlers (lock, unlock, password events) need the bus. */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
}
