/*
 * Shows a yes/no dialog that dismisses on either button and, on the positive one, then forwards
 * the click to the listener given at construction; with a null listener, confirm just closes the
 * dialog.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.base.BaseDialog;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;

public class ConfirmDialog extends BaseDialog {
    private final View.OnClickListener listener;

    public ConfirmDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Dismisses before the callback, so the listener runs after the dialog has started closing.
     */
    private void onConfirmClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onClick(view);
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdBlockG.dialogConfirm, null);
        view.findViewById(ResourceIds2.dialogPositive).setOnClickListener(v -> onConfirmClick(v));
        view.findViewById(ResourceIds2.dialogNegative).setOnClickListener(v -> onCancelClick(v));
        return view;
    }
}
