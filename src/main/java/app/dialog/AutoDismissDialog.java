/*
 * Shows a full-width message with an OK button and closes itself three seconds after show(). show
 * posts dismissRunnable to the main-thread scheduler, and the dismiss listener set in
 * createContentView removes it, so a dialog closed early leaves no pending task. The OK button
 * dismisses and then opens either the settings prompt dialog or the privacy screen, depending on
 * AppConfig.privacyDialogEnabled.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import app.base.BaseDialog;
import app.core.AppConfig;
import app.model.OperationParam;
import app.res.LayoutIds;
import app.res.ViewIds;
import util.DensityUtil;
import util.MainThreadScheduler;

import com.prisario.gallery.base.BaseActivity;

public class AutoDismissDialog extends BaseDialog {
    /**
     * Kept as one instance so removeCallbacks cancels exactly the task that show posted.
     */
    private final Runnable dismissRunnable = () -> dismissIfShowing();

    public AutoDismissDialog(Context context) {
        super(context);
    }

    @Override
    protected Drawable createBackground() {
        Drawable defaultDrawable = DialogHelper.getDefaultDrawable();
        // DialogHelper.getDefaultDrawable returns null, so this falls back to the base class
        // background.
        return defaultDrawable == null ? super.createBackground() : defaultDrawable;
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(context).inflate(LayoutIds.layoutAutoDismiss, null);
        inflate.findViewById(ViewIds.okButton).setOnClickListener(view -> onOkClick(view));
        setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
        return inflate;
    }

    @Override
    protected int getWidth() {
        return DensityUtil.dpToPx(context, DialogHelper.itemSpacing);
    }

    private void onOkClick(View view) {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OperationParam param = null;
        if (params != null) {
            // Uses the third parameter when there are at least three, otherwise the first. For
            // example, two params give params[0], four give params[2], and an empty array gives
            // null.
            param = params.length >= 3 ? params[2] : params.length >= 1 ? params[0] : null;
        }
        if (AppConfig.privacyDialogEnabled) {
            DialogHelper.showSimpleDialog((BaseActivity) context, param);
        } else {
            DialogHelper.openPrivacyPolicy((BaseActivity) context);
        }
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        MainThreadScheduler.getInstance().removeCallbacks(dismissRunnable);
    }

    private void dismissIfShowing() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setParams(OperationParam... operationParams) {
        this.params = operationParams;
        // A single parameter is used directly, and with two or more the second wins, e.g. [a, b,
        // c] sets param to b. Null or empty input leaves the previous param in place.
        if (operationParams != null && operationParams.length >= 1) {
            this.param = operationParams.length == 1 ? operationParams[0] : operationParams[1];
        }
        if (param != null && param.isImmersive()) {
            Window window = getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(4098);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // After 3000 ms, dismissIfShowing closes the dialog unless it has already been dismissed.
        MainThreadScheduler.getInstance().postDelayed(dismissRunnable, 3000L);
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }
}
