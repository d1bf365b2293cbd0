/*
 * Dialog that either sends the user to a system settings screen or just closes. Confirm dismisses
 * first, then starts a settings activity for result with request code 2008 through the hosting
 * BaseActivity, and cancel only dismisses.
 */
package app.dialog;

import app.res.ViewIds;
import app.res.LayoutIds;

import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;

import app.base.BaseDialog;

import util.MiuiHelper;

public class PermissionDialog extends BaseDialog {

    public PermissionDialog(BaseActivity baseActivity) {
        super(baseActivity);
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    @Override
    protected View createContentView() {
        View rootView = LayoutInflater.from(context)
                .inflate(LayoutIds.dialogPermission, null);
        TextView ok = rootView.findViewById(ViewIds.permissionConfirm);
        TextView cancel = rootView.findViewById(ViewIds.permissionCancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                try {
                    // When MiuiHelper.isMiui() is true the target is ACTION_SETTINGS, otherwise
                    // ACTION_SECURITY_SETTINGS. If starting it throws, the general settings screen
                    // is tried, and a second failure is only printed. The cast holds because the
                    // constructor takes a BaseActivity.
                    Intent intent = new Intent(MiuiHelper.isMiui() ? Settings.ACTION_SETTINGS
                            : Settings.ACTION_SECURITY_SETTINGS);
                    ((BaseActivity) context).startActivityForResult(intent,
                            2008);
                } catch (Exception e) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        ((BaseActivity) context).startActivityForResult(intent,
                                2008);
                    } catch (Exception eCatch) {
                        eCatch.printStackTrace();
                    }
                }
            }
        });
        cancel.setOnClickListener(this::onCancelClicked);

        return rootView;
    }
}
