/*
 * Lets the user choose the theme mode: 0 follows the system, 1 is light and 2 is dark. The
 * constructor reads the stored mode into both the initial and the selected value; row clicks
 * change only selectedMode and redraw the ticks. Confirm with a changed mode saves it and reports
 * its display name to the listener. It then resolves the matching light or dark theme from the
 * current ThemeSet and applies it through ThemeManager before dismissing. An unchanged mode or
 * cancel just dismisses.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import app.base.BaseDialog;
import app.core.PreferenceStore;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;
import theme.ThemeManager;
import app.theme.ThemeModeNames;
import app.theme.ThemeSet;
import style.ThemeStyle;

import com.prisario.gallery.module.theme.view.ColorImageView;

public class ThemeModeDialog extends BaseDialog implements View.OnClickListener {
    private final OnModeSelectedListener listener;
    /**
     * Kept for comparison on confirm, so an unchanged choice skips saving and re-theming.
     */
    private int initialMode;
    private int selectedMode;
    private ColorImageView lightModeView;
    private ColorImageView darkModeView;
    private ColorImageView autoModeView;

    public ThemeModeDialog(Context context, OnModeSelectedListener listener) {
        super(context);
        this.listener = listener;
        // Read in the constructor, before createView, so the first updateSelection shows the
        // stored mode.
        initialMode = PreferenceStore.getInstance().getThemeMode();
        selectedMode = initialMode;
    }

    /**
     * A mode outside 0 to 2 leaves all three rows unticked after clearSelection.
     */
    private void updateSelection() {
        clearSelection();
        switch (selectedMode) {
            case 0:
                autoModeView.setSelected(true);
                break;
            case 1:
                lightModeView.setSelected(true);
                break;
            case 2:
                darkModeView.setSelected(true);
                break;
        }
    }

    private void clearSelection() {
        lightModeView.setSelected(false);
        darkModeView.setSelected(false);
        autoModeView.setSelected(false);
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdBlockG.dialogThemeMode, null);
        view.findViewById(ResourceIds2.themeLightLayout).setOnClickListener(this);
        view.findViewById(ResourceIds2.themeDarkLayout).setOnClickListener(this);
        view.findViewById(ResourceIds2.themeAutoLayout).setOnClickListener(this);
        view.findViewById(ResourceIds2.dialogConfirm).setOnClickListener(this);
        view.findViewById(ResourceIds2.dialogCancel).setOnClickListener(this);

        lightModeView = view.findViewById(ResourceIds2.themeLightCheck);
        darkModeView = view.findViewById(ResourceIds2.themeDarkCheck);
        autoModeView = view.findViewById(ResourceIds2.themeAutoCheck);
        updateSelection();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds2.themeLightLayout) {
            selectedMode = 1;
        } else if (v.getId() == ResourceIds2.themeDarkLayout) {
            selectedMode = 2;
        } else if (v.getId() == ResourceIds2.themeAutoLayout) {
            selectedMode = 0;
        } else if (v.getId() == ResourceIds2.dialogConfirm) {
            if (initialMode != selectedMode) {
                PreferenceStore.getInstance().setThemeMode(selectedMode);
                if (listener != null) {
                    // names is indexed by mode, so its order must match 0 auto, 1 light and 2
                    // dark.
                    listener.onSelected(context.getString(ThemeModeNames.names[selectedMode]));
                }

                ThemeStyle targetTheme = null;
                ThemeSet themeSet = (ThemeSet) ThemeManager.getInstance().getThemeSet();
                if (selectedMode == 2) {
                    targetTheme = themeSet.getDarkTheme();
                } else if (selectedMode == 1) {
                    targetTheme = themeSet.getLightTheme();
                } else {
                    // Follow the system night mode, read from the system: the app's own night
                    // mode overrides the dialog's configuration
                    int currentNight = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                    if (currentNight == Configuration.UI_MODE_NIGHT_YES) {
                        targetTheme = themeSet.getDarkTheme();
                    } else {
                        targetTheme = themeSet.getLightTheme();
                    }
                }
                // One of the three branches above always sets targetTheme before this call.
                ThemeManager.getInstance().setTheme(targetTheme);
                dismiss();
            } else {
                dismiss();
            }
            return;
        } else if (v.getId() == ResourceIds2.dialogCancel) {
            dismiss();
            return;
        } else {
            return;
        }
        // Reached only from the three mode rows.
        updateSelection();
    }

    /**
     * Receives the localized name of the newly chosen mode, and only when it differs from the
     * stored one.
     */
    public interface OnModeSelectedListener {
        void onSelected(String mode);
    }
}
