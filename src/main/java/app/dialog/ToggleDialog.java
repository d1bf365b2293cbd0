/*
 * Lets the user pick between two options and reports the choice, on confirm, only if it differs
 * from the current one. The initial choice is read from ToggleCallback.isChecked when the content
 * view is built. The yes and no rows only flip the local checked flag and the selected state of
 * the two icons, and confirm or cancel close the dialog. mode selects the pair of labels.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseDialog;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import theme.ThemeManager;

public class ToggleDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The pending choice shown in the dialog; it is committed only through onChoiceChanged on
     * confirm.
     */
    private boolean checked;
    private ImageView yesView;
    private ImageView noView;
    /**
     * 1 and 2 select specific label pairs; any other value uses the default yes label with the
     * plain no label.
     */
    private final int mode;
    private final ToggleCallback callback;

    public interface ToggleCallback {
        boolean isChecked();

        void onChoiceChanged(boolean isChecked);
    }

    public ToggleDialog(Context context, int mode, ToggleCallback callback) {
        super(context);
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    protected Drawable createBackground() {
        return DialogHelper.getIconDrawable(ThemeManager.getInstance().getTheme().isNightMode());
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(context).inflate(LayoutIds.layoutToggle, null);
        inflate.findViewById(ViewIds.yesOption).setOnClickListener(this);
        inflate.findViewById(ViewIds.noOption).setOnClickListener(this);
        inflate.findViewById(ViewIds.confirmButton).setOnClickListener(this);
        inflate.findViewById(ViewIds.cancelButton).setOnClickListener(this);
        yesView = inflate.findViewById(ViewIds.yesIcon);
        noView = inflate.findViewById(ViewIds.noIcon);
        TextView yesLabel = inflate.findViewById(ViewIds.yesLabel);
        TextView noLabel = inflate.findViewById(ViewIds.noLabel);
        if (mode == 1) {
            yesLabel.setText(context.getString(StringIds.stringYesLabel));
            noLabel.setText(context.getString(StringIds.stringNoLabel));
        } else if (mode == 2) {
            yesLabel.setText(context.getString(StringIds.stringDefaultLabel));
            noLabel.setText(context.getString(StringIds.stringNoLabelAlt));
        } else {
            yesLabel.setText(context.getString(StringIds.stringDefaultLabel));
            noLabel.setText(context.getString(StringIds.stringNoLabel));
        }
        // Must come after yesView and noView are assigned, because updateSelection dereferences
        // both.
        checked = callback.isChecked();
        updateSelection();
        return inflate;
    }

    private void updateSelection() {
        yesView.setSelected(checked);
        noView.setSelected(!checked);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ViewIds.yesOption) {
            checked = true;
            updateSelection();
        } else if (viewId == ViewIds.noOption) {
            checked = false;
            updateSelection();
        } else {
            // Clicks from any other view are ignored and keep the dialog open.
            if (viewId != ViewIds.confirmButton && viewId != ViewIds.cancelButton) {
                return;
            }
            // Confirming an unchanged choice, e.g. true while isChecked already returns true, just
            // closes without calling onChoiceChanged, and cancel never calls it.
            if (viewId == ViewIds.confirmButton && checked != callback.isChecked()) {
                callback.onChoiceChanged(checked);
            }
            dismiss();
        }
    }

    @Override
    protected boolean isTransparentBackground() {
        return true;
    }
}
