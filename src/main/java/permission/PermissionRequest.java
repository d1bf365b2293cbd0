package permission;

import android.app.Activity;

/**
 * One runtime-permission request: the activity that asks, its request code (the result comes
 * back to the activity's PermissionCallback under it), the permissions, and an optional
 * rationale the activity shows when the user refused before.
 */
public class PermissionRequest {
    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    private final Object rationale;

    private PermissionRequest(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.permissions = builder.permissions;
        this.rationale = builder.rationale;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private Object rationale;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions == null ? new String[0] : permissions;
        }

        public Builder setRationale(Object rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder withRationale(Object rationale) {
            return setRationale(rationale);
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
