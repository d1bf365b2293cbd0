/*
 * Builds and styles a bottom-anchored sheet for ActivityScopeAccredit with a confirm and a cancel
 * button. createView inflates the layout, stores the sheet view, pins it to the bottom with a zero
 * bottom margin and wires each button to its runnable. updateLayout repeats that placement on the
 * stored sheet. Unlike AccreditView, no theme-based background is set and the navigation color
 * does not depend on the theme.
 */
package app.gallery;

import app.res.LayoutIds;
import app.res.ViewIds;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.dialog.DialogHelper;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;

import util.StatusBarUtil;
import util.WindowUtil;

import theme.ThemeManager;

import callback.ScopeAccreditCallback;

public class ScopeAccreditView implements ScopeAccreditCallback {
    /**
     * Null until createView runs; updateLayout checks it before touching params.
     */
    private View sheetView;

    @Override
    public View createView(ActivityScopeAccredit activity, final Runnable confirmAction, final Runnable cancelAction) {
        View root = LayoutInflater.from(activity).inflate(LayoutIds.scopeAccreditLayout, null);
        sheetView = root.findViewById(ViewIds.scopeAccreditSheet);
        ViewGroup.LayoutParams params = sheetView.getLayoutParams();
        // Missing params become plain MATCH_PARENT by WRAP_CONTENT params (-1, -2), which match
        // neither gravity type nor MarginLayoutParams, so only the set call has an effect.
        if (params == null) {
            params = new ViewGroup.LayoutParams(-1, -2);
        }
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.BOTTOM;
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.BOTTOM;
        }
        sheetView.setLayoutParams(params);
        // Reads back the params just set and zeroes the bottom margin so the sheet sits flush with
        // the bottom edge.
        if (sheetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) sheetView.getLayoutParams();
            marginParams.bottomMargin = 0;
            sheetView.setLayoutParams(marginParams);
        }
        TextView cancelButton = (TextView) root.findViewById(ViewIds.scopeAccreditCancelButton);
        TextView confirmButton = (TextView) root.findViewById(ViewIds.scopeAccreditConfirmButton);
        cancelButton.setOnClickListener(v -> cancelAction.run());
        confirmButton.setOnClickListener(v -> confirmAction.run());
        return root;
    }

    @Override
    public void applyStyle(ActivityScopeAccredit activity, OperationParam param) {
        StatusBarUtil.setTransparentStatusBar(activity);
        WindowUtil.initWindow(activity);
        WindowUtil.setWindowBars(activity, false, 0, false, 0);
        ThemeManager.getInstance().getTheme();
        // The navigation bar gets DialogHelper.textColor in every theme.
        WindowUtil.setNavigationColor(activity, DialogHelper.textColor, true);
    }

    @Override
    public void updateLayout(ActivityScopeAccredit activity, boolean widthPriority) {
        // Before createView the sheet is null and this call does nothing; after it, gravity and
        // margin are reapplied as in createView.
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
