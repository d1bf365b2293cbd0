/*
 * Dialog for choosing one of two date view modes, applied on confirm. The pending choice is held
 * in selectedMode, which is seeded from AppConfig.dateViewType when the content view is built.
 * updateSelection mirrors it onto the two check images, so the view must exist before any click
 * arrives. Confirming a changed mode updates the global config, persists it and notifies
 * subscribers over the event bus.
 */
package app.dialog;

import app.core.AppConfig;
import app.core.PreferenceStore;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.base.BaseDialog;

import theme.ThemeManager;

import event.ImageColumnsChangeEvent;
import event.DateViewEvent;
import event.EventBus;

public class DisplayModeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Pending choice, written back to AppConfig only through the primary button.
     */
    private int selectedMode;
    private ImageView firstOption;
    private ImageView secondOption;

    public DisplayModeDialog(Context context) {
        super(context);
    }

    private void updateSelection() {
        firstOption.setSelected(selectedMode == AppConfig.MODE_FIRST);
        secondOption.setSelected(selectedMode == AppConfig.MODE_SECOND);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DialogHelper.getIconDrawable(ThemeManager.getInstance().getCurrentTheme().isDarkTheme());
    }

    @Override
    protected boolean isCancelable() {
        return true;
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdBlockG.displayModeDialog, null);
        contentView.findViewById(ResourceIds2.modeFirstItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.modeSecondItem).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.dialogPrimary).setOnClickListener(this);
        contentView.findViewById(ResourceIds2.dialogSecondary).setOnClickListener(this);
        firstOption = contentView.findViewById(ResourceIds2.modeFirstCheck);
        secondOption = contentView.findViewById(ResourceIds2.modeSecondCheck);

        selectedMode = AppConfig.dateViewType;
        updateSelection();
        return contentView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds2.modeFirstItem) {
            selectedMode = AppConfig.MODE_FIRST;
            updateSelection();
        } else if (id == ResourceIds2.modeSecondItem) {
            selectedMode = AppConfig.MODE_SECOND;
            updateSelection();
        } else if (id == ResourceIds2.dialogSecondary || id == ResourceIds2.dialogPrimary) {
            // The secondary button, or the primary button with an unchanged mode, only dismisses,
            // so no events are posted when nothing changed.
            if (id == ResourceIds2.dialogPrimary && selectedMode != AppConfig.dateViewType) {
                // Global state is updated before DateViewEvent is posted, so AppConfig already
                // holds the new mode at the moment of posting.
                AppConfig.dateViewType = selectedMode;
                PreferenceStore.getInstance().setDateViewType(AppConfig.dateViewType);
                EventBus.getInstance().post(new DateViewEvent());
                // The first mode restores the column count saved in preferences and sets the
                // stored auto column to 0. The other mode fixes both the live column count and the
                // stored auto column at 5. ImageColumnsChangeEvent is posted only after
                // AppConfig.imageColumn holds the new value.
                if (selectedMode == AppConfig.MODE_FIRST) {
                    AppConfig.imageColumn = PreferenceStore.getInstance().getImageColumn();
                    PreferenceStore.getInstance().setImageAutoColumn(0);
                } else {
                    AppConfig.imageColumn = 5;
                    PreferenceStore.getInstance().setImageAutoColumn(5);
                }
                EventBus.getInstance().post(new ImageColumnsChangeEvent());
            }
            dismiss();
        }
    }
}
