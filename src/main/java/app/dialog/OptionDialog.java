/*
 * Shows two actions, save and remove, and hands each click to a CollageActionListener, closing the
 * dialog only when that callback returns true. In dark themes, both section layouts are told not
 * to draw their theme background.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.base.BaseDialog;
import app.model.CollageActionListener;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;
import theme.ThemeManager;

import com.prisario.gallery.module.theme.view.ColorLinearLayout;

public class OptionDialog extends BaseDialog implements View.OnClickListener {
    private final CollageActionListener callback;

    public OptionDialog(Context context, CollageActionListener callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdBlockG.dialogOption, null);
        view.findViewById(ResourceIds2.optionSave).setOnClickListener(this);
        view.findViewById(ResourceIds2.optionRemove).setOnClickListener(this);
        ColorLinearLayout saveSection = view.findViewById(ResourceIds2.optionSaveLayout);
        ColorLinearLayout removeSection = view.findViewById(ResourceIds2.optionRemoveLayout);
        if (ThemeManager.getInstance().getTheme().isDark()) {
            saveSection.setThemeBackground(false);
            removeSection.setThemeBackground(false);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // With no callback, clicks do nothing and the dialog stays open.
        if (callback == null) {
            return;
        }
        boolean shouldDismiss;
        if (view.getId() == ResourceIds2.optionRemove) {
            shouldDismiss = callback.onRemoveClick();
        } else {
            shouldDismiss = callback.onSaveClick();
        }
        if (shouldDismiss) {
            dismiss();
        }
    }
}
