package fingerprint;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import app.core.PreferenceStore;

/**
 * Fingerprint checks for the security settings: whether the device has a sensor, whether a
 * finger is enrolled, and whether fingerprint unlock is switched on (and still possible).
 */
public final class SecurityChecks {

    private SecurityChecks() {
    }

    @SuppressWarnings("deprecation")
    private static FingerprintManager manager(Context context) {
        if (context == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return null;
        }
        try {
            return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isFingerprintSupported(Context context) {
        FingerprintManager manager = manager(context);
        try {
            return manager != null && manager.isHardwareDetected();
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean hasEnrolledFingerprint(Context context) {
        FingerprintManager manager = manager(context);
        try {
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (Exception e) {
            return false;
        }
    }

    /** The setting is on and a finger is still enrolled. */
    public static boolean isFingerprintEnabled(Context context) {
        return PreferenceStore.getInstance().isEnableFingerprint() && hasEnrolledFingerprint(context);
    }
}
