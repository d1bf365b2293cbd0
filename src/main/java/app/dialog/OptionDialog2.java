/*
 * Two-button dialog whose image, title and message come from one of two resource sets. The dark
 * flag passed at construction chooses the set. Confirm dismisses and then calls the optional
 * listener with the confirm button view; cancel only dismisses.
 */
package app.dialog;

import app.res.ResourceIdBlockG;
import app.res.ResourceIds;
import app.res.ResourceIds2;
import app.res.ResourceIds3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.BaseDialog;

public class OptionDialog2 extends BaseDialog {

    private final boolean dark;
    private final View.OnClickListener clickListener;

    public OptionDialog2(Context context, boolean dark, View.OnClickListener clickListener) {
        super(context);
        this.dark = dark;
        this.clickListener = clickListener;
    }

    private void onOkClicked(View view) {
        dismiss();
        // With a null listener, confirm only closes the dialog, the same as cancel.
        if (clickListener != null) clickListener.onClick(view);
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdBlockG.optionDialog, null);
        View imageView = contentView.findViewById(ResourceIds2.dialogImage);
        TextView titleView = contentView.findViewById(ResourceIds2.dialogTitle);
        TextView messageView = contentView.findViewById(ResourceIds2.dialogMessage);
        // Each branch sets all three resources together, so image and text always come from the
        // same set.
        if (dark) {
            imageView.setBackgroundResource(ResourceIds.optionImageDark);
            titleView.setText(context.getString(ResourceIds3.optionTitleDark));
            messageView.setText(context.getString(ResourceIds3.optionMessageDark));
        } else {
            imageView.setBackgroundResource(ResourceIds.optionImage);
            titleView.setText(context.getString(ResourceIds3.optionTitle));
            messageView.setText(context.getString(ResourceIds3.optionMessage));
        }

        contentView.findViewById(ResourceIds2.dialogConfirm).setOnClickListener(clickedView -> onOkClicked(clickedView));
        contentView.findViewById(ResourceIds2.dialogCancel).setOnClickListener(clickedView -> onCancelClicked(clickedView));
        return contentView;
    }
}
