/*
 * Builds and styles a bottom-anchored permission sheet for ActivityAccredit. createView inflates
 * the layout, keeps the sheet view in a field, pins it to the bottom with no bottom margin, picks
 * a light or dark background from the current theme and forwards each button click to the caller's
 * runnable. applyStyle sets up the status bar, window bars and navigation color. updateLayout
 * reapplies the same bottom placement to the stored sheet, so it does nothing until createView has
 * run.
 */
package app.gallery;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.dialog.DialogHelper;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.entity.OperationParam;

import util.StatusBarUtil;
import util.WindowUtil;

import theme.ThemeManager;

import callback.AccreditCallback;

import theme.Theme;

public class AccreditView implements AccreditCallback {
    /**
     * Set by createView and read by updateLayout; null before the first createView call.
     */
    private View sheetView;

    @Override
    public View createView(ActivityAccredit activity, final Runnable primaryAction, final Runnable secondaryAction) {
        // Inflated with no parent, so the sheet's layout params come from its parent inside this
        // layout, not from any container of the activity.
        View root = LayoutInflater.from(activity).inflate(LayoutIds.accreditLayout, null);
        sheetView = root.findViewById(ViewIds.accreditSheet);
        ViewGroup.LayoutParams params = sheetView.getLayoutParams();
        // A sheet with no params gets plain MATCH_PARENT by WRAP_CONTENT params (-1, -2); that
        // type is neither a gravity type nor MarginLayoutParams, so neither later adjustment
        // applies to it.
        if (params == null) {
            params = new ViewGroup.LayoutParams(-1, -2);
        }
        // Gravity is set only for CoordinatorLayout or FrameLayout params; any other params type
        // keeps its own placement.
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.BOTTOM;
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.BOTTOM;
        }
        sheetView.setLayoutParams(params);
        // The params are read back after setLayoutParams so the margin change works on the object
        // the view now holds.
        if (sheetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) sheetView.getLayoutParams();
            marginParams.bottomMargin = 0;
            sheetView.setLayoutParams(marginParams);
        }
        // isDark picks the background here, while applyStyle checks isLight for the navigation
        // color.
        if (ThemeManager.getInstance().getTheme().isDark()) {
            sheetView.setBackgroundResource(DrawableIds.accreditBgDark);
        } else {
            sheetView.setBackgroundResource(DrawableIds.accreditBgLight);
        }
        root.findViewById(ViewIds.accreditPrimaryButton).setOnClickListener(v -> primaryAction.run());
        root.findViewById(ViewIds.accreditSecondaryButton).setOnClickListener(v -> secondaryAction.run());
        return root;
    }

    @Override
    public void applyStyle(ActivityAccredit activity, OperationParam param) {
        StatusBarUtil.setTransparentStatusBar(activity);
        WindowUtil.initWindow(activity);
        WindowUtil.setWindowBars(activity, false, 0, false, 0);
        Theme theme = (Theme) ThemeManager.getInstance().getTheme();
        // A light theme uses DialogHelper.textColor for the navigation bar; otherwise the fixed
        // int -14408409 is passed as the color.
        WindowUtil.setNavigationColor(activity, theme.isLight() ? DialogHelper.textColor : -14408409, true);
    }

    @Override
    public void updateLayout(ActivityAccredit activity, boolean widthPriority) {
        // Repeats the placement steps of createView so the bottom gravity and zero bottom margin
        // hold after a layout update.
        if (sheetView != null) {
            ViewGroup.LayoutParams params = sheetView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(-1, -2);
            }
            if (params instanceof CoordinatorLayout.LayoutParams) {
                ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.BOTTOM;
            } else if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).gravity = Gravity.BOTTOM;
            }
            sheetView.setLayoutParams(params);
            if (sheetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) sheetView.getLayoutParams();
                marginParams.bottomMargin = 0;
                sheetView.setLayoutParams(marginParams);
            }
        }
    }
}
