/*
 * Explains why storage access is needed. The positive button dismisses and asks the system for the
 * storage permissions with request code 2000; the negative button only dismisses. The context
 * passed in must be an Activity, because the request casts it.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.ActivityCompat;

import app.base.BaseDialog;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;

import com.prisario.gallery.base.BaseActivity;

public class RationaleDialog extends BaseDialog {
    public RationaleDialog(Context context) {
        super(context);
    }

    private void onRequestClick(View view) {
        dismiss();
        // The activity receives the outcome in onRequestPermissionsResult under request code 2000.
        ActivityCompat.requestPermissions((Activity) context, BaseActivity.getStoragePermissions(), 2000);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdBlockG.dialogRationale, null);
        view.findViewById(ResourceIds2.dialogPositive).setOnClickListener(view1 -> onRequestClick(view1));
        view.findViewById(ResourceIds2.dialogNegative).setOnClickListener(view1 -> onCancelClick(view1));
        return view;
    }
}
