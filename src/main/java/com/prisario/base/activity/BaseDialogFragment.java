package com.prisario.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the dialogs shown as fragments (they survive rotation with their host). A subclass
 * builds its content in one of {@link #onCreateView}, {@link #createView} or
 * {@link #onCreateContentView}; the base styles the dialog window when it starts: background,
 * width and height per orientation, dimming, outside touch and immersive mode. The host screen is
 * available as {@link #activity} (also named {@link #context}) from attach on.
 */
public class BaseDialogFragment extends DialogFragment {
    /**
     * The host screen, set when the fragment attaches.
     */
    protected BActivity activity;
    /**
     * The host screen under the name some dialogs use.
     */
    protected BActivity context;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * The options the dialog was opened with; an immersive origin keeps the bars hidden.
     */
    protected app.model.OperationParam param;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BActivity) {
            this.activity = (BActivity) context;
            this.context = (BActivity) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    // ---- content hooks: a subclass overrides one of them ----

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    // ---- window hooks ----

    /**
     * The drawable behind the content. The default asks {@link #createBackgroundDrawable()}.
     */
    protected Drawable createBackground() {
        return createBackgroundDrawable();
    }

    protected Drawable createBackgroundDrawable() {
        return getBackgroundDrawable();
    }

    /**
     * The default background: {@link #getBackgroundColor()} with 8 dp rounded corners.
     */
    protected Drawable getBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getBackgroundColor());
        drawable.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        return drawable;
    }

    /**
     * The dialog's background colour: the host theme's window colour.
     */
    public int getBackgroundColor() {
        Context themed = activity != null ? activity : getContext();
        if (themed == null) {
            return 0xFFFFFFFF;
        }
        android.content.res.TypedArray a = themed.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        try {
            return a.getColor(0, 0xFFFFFFFF);
        } finally {
            a.recycle();
        }
    }

    /**
     * The window width for the given configuration: 80% of the screen's shorter side.
     * -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) are allowed.
     */
    protected int getWindowWidth(Configuration configuration) {
        android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.8f);
    }

    /**
     * The window height for the given configuration; wraps the content by default.
     */
    protected int getWindowHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * True keeps the host's hidden system bars hidden while the dialog shows.
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Whether a touch outside the dialog closes it.
     */
    public boolean isCancelableOutside() {
        return false;
    }

    /**
     * Whether the screen behind the dialog is dimmed.
     */
    protected boolean isDimBehind() {
        return true;
    }

    /**
     * Last change to the window attributes before they are applied.
     */
    protected void onApplyWindowParams(WindowManager.LayoutParams layoutParams) {
    }

    /**
     * Re-applies the window style, for example after a configuration change.
     */
    public void refreshView() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        Drawable background = createBackground();
        if (background != null) {
            window.setBackgroundDrawable(background);
        }
        Configuration configuration = getResources().getConfiguration();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getWindowWidth(configuration);
        lp.height = getWindowHeight(configuration);
        if (isDimBehind()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        onApplyWindowParams(lp);
        window.setAttributes(lp);
        if (param != null && param.isImmersive()) {
            window.getDecorView().setSystemUiVisibility(
                    android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (isFullScreen() && activity != null) {
            window.getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility());
        }
        dialog.setCanceledOnTouchOutside(isCancelableOutside());
    }

    /**
     * Keeps the first of the options the dialog was opened with; applied when the window starts.
     */
    public void setParams(app.model.OperationParam... params) {
        param = params != null && params.length > 0 ? params[0] : null;
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshView();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshView();
    }

    /**
     * Called once the dialog goes away, however it was closed.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Shows the dialog unless the manager has already saved its state.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        if (manager.isStateSaved()) {
            return;
        }
        super.show(manager, tag);
    }

    /**
     * Closes the dialog; safe after the host has saved its state.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
