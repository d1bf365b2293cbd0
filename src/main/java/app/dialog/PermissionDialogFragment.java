/*
 * Fragment dialog about a permission group. The grant button checks whether the group for code 32
 * is already held: if so, it starts a progress dialog; otherwise it shows a denied toast. Cancel
 * only dismisses. The background drawable follows the current theme's dark flag.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.base.activity.BaseDialogFragment;
import app.dialog.ProgressDialogs;
import app.permission.PermissionGroups;
import app.permission.PermissionManager;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import theme.ThemeManager;
import style.ThemeStyle;
import util.ToastUtil;

import com.prisario.gallery.base.BaseActivity;

public class PermissionDialogFragment extends BaseDialogFragment {
    public static PermissionDialogFragment show(BaseActivity activity) {
        return new PermissionDialogFragment();
    }

    /**
     * Neither branch dismisses, so the dialog stays on screen after the progress is started or the
     * toast is shown.
     */
    private void onGrantClick(View view) {
        if (PermissionManager.getInstance().hasPermissions(context, PermissionGroups.forCode(32))) {
            ProgressDialogs.showProgress();
        } else {
            ToastUtil.show(context, ResourceIds3.permissionDenied);
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIdBlockG.dialogPermission, null);
        view.findViewById(ResourceIds2.dialogConfirm).setOnClickListener(v -> onGrantClick(v));
        view.findViewById(ResourceIds2.dialogCancel).setOnClickListener(v -> onCancelClick(v));
        return view;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Defaults to the light background and switches only when the theme reports dark.
        ThemeStyle theme = (ThemeStyle) ThemeManager.getInstance().getTheme();
        int drawableId = ResourceIds.dialogBackgroundLight;
        if (theme.isDark()) {
            drawableId = ResourceIds.dialogBackgroundDark;
        }
        return context.getResources().getDrawable(drawableId);
    }
}
