/*
 * Plain confirm or cancel dialog whose text comes from the layout. Confirm dismisses and then
 * calls the optional listener with the confirm button view; cancel only dismisses.
 */
package app.dialog;

import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.base.BaseDialog;

public class SimpleConfirmDialog extends BaseDialog {

    private final View.OnClickListener clickListener;

    public SimpleConfirmDialog(Context context, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    private void onOkClicked(View clickedView) {
        dismiss();
        // With a null listener, confirm only closes the dialog, the same as cancel.
        if (clickListener != null) clickListener.onClick(clickedView);
    }

    private void onCancelClicked(View clickedView) {
        dismiss();
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdBlockG.simpleConfirmDialog, null);
        View okButton = contentView.findViewById(ResourceIds2.dialogConfirm);
        View cancelButton = contentView.findViewById(ResourceIds2.dialogCancel);
        okButton.setOnClickListener(clickedView -> onOkClicked(clickedView));
        cancelButton.setOnClickListener(clickedView -> onCancelClicked(clickedView));
        return contentView;
    }
}
