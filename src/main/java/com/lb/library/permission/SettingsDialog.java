package com.lb.library.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import prompt.PromptDialog;

/**
 * Asks the user, after a permission was refused for good, to grant it in the system settings.
 * Confirming opens this app's page in the system settings with {@code startActivityForResult}
 * under the given request code, so the activity re-checks the permission in onActivityResult;
 * cancelling just closes the prompt.
 *
 * <p>The rationale is the prompt the activity prepared: a {@link PromptDialog.PermissionRationale}
 * (the app's CustomDialog builders), shown with its own title and text, or a plain text shown in a
 * simple alert.
 */
public class SettingsDialog {

    private final Activity activity;
    private final Object rationale;
    private final int requestCode;

    protected SettingsDialog(Builder builder) {
        this.activity = builder.activity;
        this.rationale = builder.rationale;
        this.requestCode = builder.requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** Shows the prompt; does nothing when the activity is already closing. */
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (rationale instanceof PromptDialog.PermissionRationale) {
            ((PromptDialog.PermissionRationale) rationale).showRationale(activity, this::openSettings, null);
            return;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> openSettings())
                .setNegativeButton(android.R.string.cancel, null);
        if (rationale instanceof CharSequence) {
            alert.setMessage((CharSequence) rationale);
        }
        alert.show();
    }

    /** Opens this app's page in the system settings, reporting back under the request code. */
    protected void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), requestCode);
        }
    }

    /** Collects the activity, the prompt and the request code. */
    public static class Builder {
        private final Activity activity;
        private Object rationale;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** The prompt to show: a {@link PromptDialog.PermissionRationale} or a text. */
        public Builder setRationale(Object rationale) {
            this.rationale = rationale;
            return this;
        }

        /** The code the settings screen reports back under. */
        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public SettingsDialog build() {
            return new SettingsDialog(this);
        }
    }
}
