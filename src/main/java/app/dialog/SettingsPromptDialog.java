/*
 * Prompt dialog with two buttons: the secondary button dismisses and opens the settings screen,
 * and the primary button only dismisses. The protected constructor limits creation to this package
 * or a subclass.
 */
package app.dialog;

import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.activity.SettingActivity;

import app.base.BaseDialog;

public class SettingsPromptDialog extends BaseDialog {

    protected SettingsPromptDialog(Context context) {
        super(context);
    }

    private void onSettingsClicked(View clickedView) {
        dismiss();
        SettingActivity.startSettings(context);
    }

    private void onCancelClicked(View clickedView) {
        dismiss();
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdBlockG.settingsPromptDialog, null);
        // Here the secondary id carries the settings action and the primary id carries the cancel
        // action.
        contentView.findViewById(ResourceIds2.dialogSecondary).setOnClickListener(clickedView -> onSettingsClicked(clickedView));
        contentView.findViewById(ResourceIds2.dialogPrimary).setOnClickListener(clickedView -> onCancelClicked(clickedView));
        return contentView;
    }
}
