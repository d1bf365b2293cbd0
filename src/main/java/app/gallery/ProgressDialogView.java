/*
 * Builds the view for a file-operation progress dialog and keeps references to its parts so later
 * calls can update them. createView inflates the layout, sizes the panel to the screen, sets a
 * title from the operation type and wires the buttons. showSpinner and showContent switch between
 * a spinner area and the progress content. updateProgress fills the bar, count and percent text
 * and finishes the activity when the work is done. showSpinner, showContent and updateWidth do
 * nothing before createView.
 */
package app.gallery;

import app.core.ViewUtils;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

import util.ScreenUtil;
import util.WindowUtil;

import java.text.NumberFormat;

import theme.ThemeManager;

import callback.ProgressDialogCallback;

import theme.Theme;

public class ProgressDialogView implements ProgressDialogCallback {
    private View panelView;
    private View spinnerView;
    private View contentView;
    private TextView percentText;
    private TextView countText;
    private ProgressBar progressBar;
    /**
     * Percent with no fraction digits in the default locale: 0.256 formats as 26%.
     */
    private final NumberFormat percentFormat = NumberFormat.getPercentInstance();

    public ProgressDialogView() {
        percentFormat.setMaximumFractionDigits(0);
    }

    @Override
    public View createView(DialogProgress activity, final OperationParam param, final Runnable cancelAction, final Runnable confirmAction) {
        View root = LayoutInflater.from(activity).inflate(LayoutIds.progressDialogLayout, null);
        panelView = root.findViewById(ViewIds.progressDialogPanel);
        Theme theme = (Theme) ThemeManager.getInstance().getTheme();
        panelView.setBackground(theme.getBackgroundDrawable());
        ViewGroup.LayoutParams params = panelView.getLayoutParams();
        // Panel width is 70% of the screen width in landscape and 95% in portrait, truncated to
        // int: a 1080-pixel portrait screen gives 1026.
        params.width = (int) (ScreenUtil.getScreenWidth(activity) * (ScreenUtil.isLandscape(activity) ? 0.7f : 0.95f));
        panelView.setLayoutParams(params);
        TextView title = (TextView) root.findViewById(ViewIds.progressDialogTitle);
        int type = param.getOperationType();
        // Delete and recycle share one title; a type matching none of these keeps whatever text
        // the layout gives the title.
        if (type == OperationParam.TYPE_DELETE || type == OperationParam.TYPE_RECYCLE) {
            title.setText(StringIds.titleDelete);
        } else if (type == OperationParam.TYPE_COPY) {
            title.setText(StringIds.titleCopy);
        } else if (type == OperationParam.TYPE_MOVE) {
            title.setText(StringIds.titleMove);
        } else if (type == OperationParam.TYPE_HIDE) {
            title.setText(StringIds.titleHide);
        } else if (type == OperationParam.TYPE_UNHIDE) {
            title.setText(StringIds.titleUnhide);
        } else if (type == OperationParam.TYPE_RESTORE) {
            title.setText(StringIds.titleRestore);
        }
        spinnerView = root.findViewById(ViewIds.progressDialogSpinner);
        contentView = root.findViewById(ViewIds.progressDialogContent);
        progressBar = (ProgressBar) root.findViewById(ViewIds.progressDialogProgressBar);
        percentText = (TextView) root.findViewById(ViewIds.progressDialogPercentText);
        countText = (TextView) root.findViewById(ViewIds.progressDialogCountText);
        // Cancel and hide both run cancelAction; only the background button runs confirmAction.
        root.findViewById(ViewIds.progressDialogCancelButton).setOnClickListener(v -> cancelAction.run());
        root.findViewById(ViewIds.progressDialogBackgroundButton).setOnClickListener(v -> confirmAction.run());
        root.findViewById(ViewIds.progressDialogHideButton).setOnClickListener(v -> cancelAction.run());
        Drawable progressDrawable = ViewUtils.getProgressDrawable(activity);
        progressBar.setProgressDrawable(progressDrawable);
        return root;
    }

    @Override
    public void setupWindow(DialogProgress activity, OperationParam param) {
        WindowUtil.initWindow(activity);
        WindowUtil.setWindowBars(activity, false, 0, false, 0);
        // System UI flags are applied only when the operation asks for full screen and the window
        // exists.
        if (param.isFullScreen()) {
            Window window = activity.getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(4098);
            }
        }
    }

    @Override
    public void updateWidth(DialogProgress activity, boolean landscape) {
        if (panelView != null) {
            ViewGroup.LayoutParams params = panelView.getLayoutParams();
            // Same width rule as createView, so a rotation resizes the panel.
            params.width = (int) (ScreenUtil.getScreenWidth(activity) * (ScreenUtil.isLandscape(activity) ? 0.7f : 0.95f));
            panelView.setLayoutParams(params);
        }
    }

    @Override
    public void showSpinner() {
        // Only spinnerView is checked; contentView is assigned in the same createView call.
        if (spinnerView != null) {
            // 0 is View.VISIBLE and 8 is View.GONE, so only one of the two areas takes up space.
            spinnerView.setVisibility(0);
            contentView.setVisibility(8);
        }
    }

    @Override
    public void showContent() {
        if (spinnerView != null) {
            spinnerView.setVisibility(8);
            contentView.setVisibility(0);
        }
    }

    @Override
    public void updateProgress(DialogProgress activity, int current, int total) {
        // -1 for both values means the operation is over, and the dialog closes even before
        // createView has run.
        if (current == -1 && total == -1) {
            activity.finish();
        } else if (total != 0 && progressBar != null) {
            // Reaching the total finishes the activity, but the bar and texts are still set for
            // this last call.
            if (current >= total) {
                activity.finish();
            }
            progressBar.setMax(total);
            progressBar.setProgress(current);
            // Example: current 1 and total 3 give the count 1/3 and the fraction 0.333, shown as
            // 33%.
            countText.setText(String.format("%1$d/%2$d", new Object[]{Integer.valueOf(current), Integer.valueOf(total)}));
            NumberFormat formatter = percentFormat;
            if (formatter != null) {
                percentText.setText(formatter.format(current / ((double) total)));
            } else {
                percentText.setText("");
            }
        }
    }
}
