package com.prisario.photoeditor.base;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import app.dialog.BackPressedCallback;
import res.R;

/**
 * Base of the editing screens (photo editor, collage, freestyle, multi-fit, stitch): the prompt
 * that asks before leaving an unsaved edit and a loading overlay that blocks touches while work
 * runs in the background.
 */
public abstract class BaseEditorActivity extends BaseActivity {

    private View loadingOverlay;

    /** The top bar's back and save buttons, where a screen has them, go to its click handler. */
    @Override
    protected void onViewsInitialized() {
        super.onViewsInitialized();
        if (this instanceof View.OnClickListener) {
            for (int id : new int[]{R.id.back_button, R.id.save_button}) {
                View button = findViewById(id);
                if (button != null && !button.hasOnClickListeners()) {
                    button.setOnClickListener((View.OnClickListener) this);
                }
            }
        }
    }

    /**
     * Leaving an edit: when {@code saved} is true the callback runs at once; otherwise the user is
     * asked first and the callback runs only on confirmation.
     */
    public void showExitDialog(boolean saved, final BackPressedCallback callback) {
        if (saved) {
            if (callback != null) {
                callback.onConfirm();
            }
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.editor_exit_tip)
                .setPositiveButton(R.string.editor_exit, (dialog, which) -> {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** Shows or hides a spinner over the whole screen; while shown it swallows every touch. */
    public void showLoading(boolean show) {
        if (show) {
            if (loadingOverlay == null) {
                FrameLayout overlay = new FrameLayout(this);
                overlay.setClickable(true);
                overlay.setBackgroundColor(0x33000000);
                ProgressBar progressBar = new ProgressBar(this);
                overlay.addView(progressBar, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                ((ViewGroup) findViewById(android.R.id.content)).addView(overlay,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                loadingOverlay = overlay;
            }
            loadingOverlay.setVisibility(View.VISIBLE);
            loadingOverlay.bringToFront();
        } else if (loadingOverlay != null) {
            loadingOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * A part of an editing screen that a tool can hide for a moment (for example the frame panel
     * while the user picks a colour from the picture) and show again.
     */
    public static class MenuPanel {
        private final View view;

        public MenuPanel(View view) {
            this.view = view;
        }

        public void setVisible(boolean visible) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        public boolean isVisible() {
            return view.getVisibility() == View.VISIBLE;
        }

        public View getView() {
            return view;
        }
    }
}
