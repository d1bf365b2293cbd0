/*
 * Two-button message dialog with an optional title, an optional message and a flag that hides the
 * cancel button. Confirm dismisses and then runs the caller's listener; cancel only dismisses.
 */
package app.dialog;

import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.BaseDialog;

public class MessageDialog extends BaseDialog {

    private final View.OnClickListener clickListener;
    private final String title;
    private final String message;
    private final boolean hideSecondButton;

    public MessageDialog(Context context, String title, String message, View.OnClickListener onClickListener) {
        // Delegates with hideSecondButton set to false, so both buttons show.
        this(context, title, message, false, onClickListener);
    }

    /**
     * The listener runs after dismiss and only when it is non-null; it receives the confirm button
     * view.
     */
    private void onOkClicked(View clickedView) {
        dismiss();
        if (clickListener != null) clickListener.onClick(clickedView);
    }

    private void onCancelClicked(View clickedView) {
        dismiss();
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdBlockG.messageDialog, null);
        // A null or empty title or message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) contentView.findViewById(ResourceIds2.dialogTitle)).setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) contentView.findViewById(ResourceIds2.dialogMessage)).setText(message);
        }
        View okButton = contentView.findViewById(ResourceIds2.dialogConfirm);
        View cancelButton = contentView.findViewById(ResourceIds2.dialogCancel);
        // GONE removes the cancel button from the layout, leaving confirm as the only button.
        if (hideSecondButton) {
            cancelButton.setVisibility(View.GONE);
        }
        okButton.setOnClickListener(clickedView -> onOkClicked(clickedView));
        cancelButton.setOnClickListener(clickedView -> onCancelClicked(clickedView));
        return contentView;
    }

    public MessageDialog(Context context, String title, String message, boolean hideSecondButton, View.OnClickListener onClickListener) {
        super(context);
        this.clickListener = onClickListener;
        this.title = title;
        this.message = message;
        this.hideSecondButton = hideSecondButton;
    }
}
