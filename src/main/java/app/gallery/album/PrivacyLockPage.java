/*
 * Lock screen page for the private vault. It inflates a LockView, takes that view's callbacks, and
 * listens to LockManager and, while attached, to the event bus. An unlock hides the lock and asks
 * the PrivacyActivity to reset its view; it comes either from LockManager's onUnlocked or from a
 * fingerprint success event. Orientation events keep the lock view's landscape flag current, and
 * fingerprint errors are passed on to it. It has no selection, canClose always returns false, and
 * its overflow menu holds the forgotten-password entry plus one more entry when fingerprint is
 * unsupported.
 */
package app.gallery.album;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import app.core.AppConfig;
import app.core.LockManager;
import app.core.MediaActions;
import event.ConfigurationEvent;
import event.EventBus;
import event.FingerprintErrorEvent;
import event.FingerprintSuccessEvent;
import event.PasswordResetEvent;
import event.PrivacyEnabledEvent;
import callback.LockViewCallback;
import menu.ListItem;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import util.ScreenUtil;
import util.ToastUtil;

import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.SetSecurityActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.view.lock.LockView;

import java.util.ArrayList;
import java.util.List;

import bus.Subscribe;

public class PrivacyLockPage extends GroupPage implements LockViewCallback, LockManager.LockListener {

    /**
     * Assigned in the constructor. Most calls check it for null, but onPasswordCleared,
     * restartFingerprint and onSetPasswordClick do not.
     */
    private LockView lockView;

    public PrivacyLockPage(BaseGalleryActivity activity) {
        super(activity);
        initLockView();
    }

    private void initLockView() {
        // The lock listener is added at construction and again on attach. It is removed in
        // detach and in onPasswordCleared.
        LockManager.getInstance().addLockListener(this);
        // Inflated without a parent into the base page's view field.
        view = activity.getLayoutInflater().inflate(ResourceIdBlockG.privacyLockPage, null);
        lockView = view.findViewById(ResourceIds2.lockView);
        lockView.setCallback(this);
    }

    private void finishPrivacy() {
        activity.finish();
    }

    private void resetLockView() {
        lockView.reset();
    }

    public void resetLockLater() {
        // Posted to the view's queue, so the reset runs after the current UI work rather than now.
        if (lockView != null) lockView.post(() -> resetLockView());
    }

    public void hideLock() {
        if (lockView != null) lockView.hide();
    }

    @Override
    public void onLockTimeout(long nextLockTime) {
        try {
            // A failure while showing the timeout is printed, not thrown.
            if (lockView != null) lockView.showTimeout(nextLockTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUnlocked() {
        // Shared by the LockManager callback and onFingerprintSuccess. The activity must be a
        // PrivacyActivity, or the cast throws.
        hideLock();
        ((PrivacyActivity) activity).resetPrivacyView();
    }

    @Override
    public void attach(ViewGroup viewGroup) {
        // Unlike the album pages, this page registers before super.attach.
        EventBus.getDefault().register(this);
        LockManager.getInstance().addLockListener(this);
        super.attach(viewGroup);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        LockManager.getInstance().removeLockListener();
        // The lock is hidden before the base page detaches.
        hideLock();
        super.detach();
    }

    @Override
    public List getPopupItems() {
        List list = new ArrayList();
        // With fingerprint unsupported, the menu has two entries with the optional one first;
        // otherwise it holds only the default entry.
        if (!AppConfig.fingerprintSupported) {
            list.add(ListItem.ofIcon(ResourceIds.lockMenuOptionalIcon, ResourceIds3.lockMenuOptional));
        }
        list.add(ListItem.ofIcon(ResourceIds.lockMenuDefaultIcon, ResourceIds3.lockMenuDefault));
        return list;
    }

    /**
     * The last overflow entry is the forgotten-password path: with a security question set, its
     * check screen opens (a right answer leads on to the reset); without one, a tip says so.
     */
    @Override
    public void onMenuAction(ListItem item, View anchor) {
        if (item.getTitleId() == ResourceIds3.lockMenuDefault) {
            if (MediaActions.hasSecurityQuestion()) {
                SetSecurityActivity.startCheck(activity);
            } else {
                ToastUtil.show(activity, com.prisario.gallery.R.string.lock_no_security_question);
            }
        }
    }

    /** The lock page has no selection, so nothing is ever selected. */
    @Override
    public List getSelectedItems() {
        return new ArrayList();
    }

    @Override
    public boolean canClose() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    @Subscribe
    public void onConfigChange(ConfigurationEvent event) {
        if (lockView != null) {
            // Orientation is read from the event's Configuration. On PrivacyEnabledEvent it is
            // read from the screen instead.
            lockView.setLandscape(event.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Subscribe
    public void onFingerprintError(FingerprintErrorEvent event) {
        if (lockView != null) {
            lockView.onFingerprintFailed();
        }
    }

    @Subscribe
    public void onFingerprintSuccess(FingerprintSuccessEvent event) {
        // Takes the same path as a LockManager unlock.
        onUnlocked();
    }

    @Subscribe
    public void onPasswordReset(PasswordResetEvent event) {
        ((PrivacyActivity) activity).resetPrivacyView();
    }

    @Subscribe
    public void onResume(PrivacyEnabledEvent event) {
        if (lockView != null) lockView.setLandscape(ScreenUtil.isLandscape(activity));
    }

    @Override
    public void onPasswordCleared() {
        // After the password is cleared, the page stops listening to LockManager until attach adds
        // it again.
        lockView.clearPassword();
        LockManager.getInstance().removeLockListener();
    }

    /** The page asks for the password: the fingerprint sensor listens too, when switched on. */
    @Override
    public void restartFingerprint() {
        lockView.resetFingerprint();
        // Resets the view's fingerprint state first, then restarts authentication through
        // LockManager.
        LockManager.getInstance().restartAuthentication();
    }

    @Override
    public void onSetPasswordClick() {
        ToastUtil.show(activity, ResourceIds3.setPasswordTip);
        SetPasswordActivity.start(activity);
        // finishPrivacy closes the locked vault 500 ms after the password screen is started, on
        // lockView's queue: the vault opens only once a password is set.
        lockView.postDelayed(() -> {
            finishPrivacy();
        }, 500);
    }
}
