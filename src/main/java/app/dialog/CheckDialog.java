/*
 * Shows a dialog with a single checkbox whose label describes an item count, and reports whether
 * the box was ticked when the user confirms. The label is built from itemCount and itemLabel,
 * using plural strings when the count exceeds one. It is rewritten each time the box toggles.
 * Confirm dismisses first and then passes the box's selected state to the listener; cancel only
 * dismisses, with no callback.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.BaseDialog;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;
import app.res.ResourceIds3;

import com.prisario.gallery.module.theme.view.ColorImageView;

public class CheckDialog extends BaseDialog {
    private final int itemCount;
    private final String itemLabel;
    private final OnCheckResultListener listener;

    public CheckDialog(Context context, int itemCount, String itemLabel, OnCheckResultListener listener) {
        super(context);
        this.itemCount = itemCount;
        this.itemLabel = itemLabel;
        this.listener = listener;
    }

    /**
     * The view's selected flag is the single source of truth and is mirrored into setChecked, so
     * confirm can read isSelected later. Example: itemCount 3 when ticked gives
     * checkSelectedPlural formatted with 3 and the label, while itemCount 1 gives checkSelected.
     */
    private void toggleChecked(ColorImageView checkView, TextView labelView, View view) {
        boolean selected = !checkView.isSelected();
        checkView.setSelected(selected);
        checkView.setChecked(selected);
        String text;
        if (selected) {
            text = context.getString(itemCount > 1 ? ResourceIds3.checkSelectedPlural : ResourceIds3.checkSelected, itemCount, itemLabel);
        } else {
            text = context.getString(itemCount > 1 ? ResourceIds3.checkUnselectedPlural : ResourceIds3.checkUnselected, itemCount, itemLabel);
        }
        labelView.setText(text);
    }

    private void confirm(ColorImageView checkView, View view) {
        dismiss();
        if (listener != null) {
            listener.onResult(checkView.isSelected());
        }
    }

    private void cancel(View view) {
        dismiss();
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdBlockG.dialogCheck, null);
        TextView labelView = view.findViewById(ResourceIds2.checkMessage);
        TextView titleView = view.findViewById(ResourceIds2.checkTitle);
        titleView.setText(context.getString(ResourceIds3.checkTitle));
        // Starts with the unticked wording to match setChecked(false) below; a count of 0 or 1
        // takes the singular string.
        labelView.setText(context.getString(itemCount > 1 ? ResourceIds3.checkUnselectedPlural : ResourceIds3.checkUnselected, itemCount, itemLabel));
        ColorImageView checkView = view.findViewById(ResourceIds2.checkBox);
        checkView.setChecked(false);
        checkView.setOnClickListener(view1 -> toggleChecked(checkView, labelView, view1));
        view.findViewById(ResourceIds2.dialogPositive).setOnClickListener(view1 -> confirm(checkView, view1));
        view.findViewById(ResourceIds2.dialogNegative).setOnClickListener(view1 -> cancel(view1));
        return view;
    }

    /**
     * Called only on confirm; success is true when the box was ticked.
     */
    public interface OnCheckResultListener {
        void onResult(boolean success);
    }
}
