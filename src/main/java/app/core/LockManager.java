package app.core;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import event.EventBus;
import event.FingerprintErrorEvent;
import event.FingerprintSuccessEvent;

import fingerprint.SecurityChecks;

import util.AppContext;

/**
 * The vault lock. It checks an entered password against the one kept in PreferenceStore, holds
 * the first entry while a new password is typed twice, locks input for 30 seconds after five
 * wrong tries (the end time is kept in PreferenceStore so it survives a restart), and runs the
 * fingerprint sensor when fingerprint unlock is on. Listeners hear of unlocks, lock-outs and the
 * seconds left of a lock-out; fingerprint results are posted on the EventBus.
 */
public class LockManager {

    /** Told about unlocks and lock-outs; every method has an empty default. */
    public interface LockListener {
        default void onUnlocked() {
        }

        /** Input is locked until nextLockTime (wall-clock milliseconds). */
        default void onLockTimeout(long nextLockTime) {
        }

        /** Milliseconds left of the lock-out, each second; 0 when it has ended. */
        default void onTimeUpdate(long timestamp) {
            onTick(timestamp);
        }

        default void onTick(long millisUntilFinished) {
        }
    }

    public static final int MAX_TRIES = 5;
    public static final long LOCK_OUT_MILLIS = 30 * 1000L;

    private static final LockManager INSTANCE = new LockManager();

    private final List<LockListener> listeners = new ArrayList<>();
    private LockListener lockListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String pendingPassword;
    private int failedTries;
    private CancellationSignal fingerprintSignal;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long left = getRemainingLockTime();
            for (LockListener listener : snapshot()) {
                listener.onTimeUpdate(left);
            }
            if (left > 0) {
                handler.postDelayed(this, 1000L);
            }
        }
    };

    public static LockManager getInstance() {
        return INSTANCE;
    }

    private LockManager() {
    }

    /** Picks up a lock-out still running from before the restart. */
    public void init() {
        failedTries = 0;
        if (getRemainingLockTime() > 0) {
            handler.removeCallbacks(ticker);
            handler.post(ticker);
        }
    }

    public synchronized void addListener(LockListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(LockListener listener) {
        listeners.remove(listener);
    }

    /** The one listener of the vault's lock page; a new one replaces the old. */
    public synchronized void addLockListener(LockListener listener) {
        lockListener = listener;
    }

    public synchronized void removeLockListener() {
        lockListener = null;
    }

    private synchronized List<LockListener> snapshot() {
        List<LockListener> all = new ArrayList<>(listeners);
        if (lockListener != null && !all.contains(lockListener)) {
            all.add(lockListener);
        }
        return all;
    }

    /** True when a vault password (number or pattern) is set. */
    public boolean hasPassword() {
        PreferenceStore store = PreferenceStore.getInstance();
        return !TextUtils.isEmpty(store.getSafeNumberPassword()) || !TextUtils.isEmpty(store.getPassword());
    }

    /** Milliseconds left of a lock-out after too many wrong tries; 0 when input is open. */
    public long getRemainingLockTime() {
        long left = PreferenceStore.getInstance().getPrivacyLockTime() - System.currentTimeMillis();
        return Math.max(0L, left);
    }

    public boolean isLockedOut() {
        return getRemainingLockTime() > 0;
    }

    /**
     * Checks an entered password: lock style 1 uses the number password, any other style the
     * pattern password (either is accepted when only one is set). A match unlocks and tells the
     * listeners; the fifth wrong try in a row locks input for 30 seconds. Always false while
     * locked out.
     */
    public boolean checkPassword(String input) {
        if (isLockedOut() || input == null) {
            return false;
        }
        PreferenceStore store = PreferenceStore.getInstance();
        String number = store.getSafeNumberPassword();
        String pattern = store.getPassword();
        String expected = store.getLockStyle() == 1 ? number : pattern;
        if (TextUtils.isEmpty(expected)) {
            expected = TextUtils.isEmpty(number) ? pattern : number;
        }
        if (!TextUtils.isEmpty(expected) && expected.equals(input)) {
            failedTries = 0;
            notifyUnlocked();
            return true;
        }
        failedTries++;
        if (failedTries >= MAX_TRIES) {
            failedTries = 0;
            long until = System.currentTimeMillis() + LOCK_OUT_MILLIS;
            store.setPrivacyLockTime(until);
            for (LockListener listener : snapshot()) {
                listener.onLockTimeout(until);
            }
            handler.removeCallbacks(ticker);
            handler.post(ticker);
        }
        return false;
    }

    /** Stores a new password for the given lock style (1 number, otherwise pattern). */
    public void savePassword(String password, int lockStyle) {
        PreferenceStore store = PreferenceStore.getInstance();
        store.setLockStyle(lockStyle);
        if (lockStyle == 1) {
            store.setSafeNumberPassword(password);
        } else {
            store.setPassword(password);
        }
        pendingPassword = null;
    }

    /** The first entry of a new password, kept until it is typed again. */
    public void setPendingPassword(String password) {
        pendingPassword = password;
    }

    public String getPendingPassword() {
        return pendingPassword;
    }

    /** Forgets the half-entered new password, so the next entry starts over. */
    public void clearPassword() {
        pendingPassword = null;
    }

    /** Tells the listeners the vault is open (a password or fingerprint matched). */
    public void notifyUnlocked() {
        for (LockListener listener : snapshot()) {
            listener.onUnlocked();
        }
    }

    /**
     * Starts listening to the fingerprint sensor again (cancelling a running listen) when
     * fingerprint unlock is on and a finger is enrolled. Results are posted as
     * FingerprintSuccessEvent or FingerprintErrorEvent.
     */
    @SuppressWarnings("deprecation")
    public void restartAuthentication() {
        cancelAuthentication();
        Context context = AppContext.getInstance().getContext();
        if (context == null || !PreferenceStore.getInstance().isEnableFingerprint() || !SecurityChecks.hasEnrolledFingerprint(context)) {
            return;
        }
        try {
            FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (manager == null) {
                return;
            }
            fingerprintSignal = new CancellationSignal();
            manager.authenticate(null, fingerprintSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    failedTries = 0;
                    EventBus.getDefault().post(new FingerprintSuccessEvent());
                }

                @Override
                public void onAuthenticationFailed() {
                    EventBus.getDefault().post(new FingerprintErrorEvent());
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        EventBus.getDefault().post(new FingerprintErrorEvent());
                    }
                }
            }, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelAuthentication() {
        if (fingerprintSignal != null) {
            try {
                fingerprintSignal.cancel();
            } catch (Exception ignored) {
            }
            fingerprintSignal = null;
        }
    }
}
