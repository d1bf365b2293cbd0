package com.lb.library.permission;

import android.app.Activity;

/** The settings prompt shown by the base activity after a refused permission; see {@link SettingsDialog}. */
public class PermissionSettingsDialog extends SettingsDialog {

    protected PermissionSettingsDialog(SettingsDialog.Builder builder) {
        super(builder);
    }

    /** Same as {@link SettingsDialog.Builder}; builds a {@link PermissionSettingsDialog}. */
    public static class Builder extends SettingsDialog.Builder {

        public Builder(Activity activity) {
            super(activity);
        }

        @Override
        public Builder setRationale(Object rationale) {
            super.setRationale(rationale);
            return this;
        }

        @Override
        public Builder setRequestCode(int requestCode) {
            super.setRequestCode(requestCode);
            return this;
        }

        @Override
        public PermissionSettingsDialog build() {
            return new PermissionSettingsDialog(this);
        }
    }
}
