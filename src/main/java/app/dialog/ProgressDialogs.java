package app.dialog;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.AppContext;

/**
 * Keeps track of the app's shared, activity-bound dialogs (the update prompt, the "checking"
 * progress, the short busy indicator), so code that did not open them can close them: the current
 * one, those of one activity, or all of them (e.g. when the activity pauses).
 */
public final class ProgressDialogs {
    private static final List<Dialog> DIALOGS = new ArrayList<>();

    private ProgressDialogs() {
    }

    /**
     * Remembers {@code dialog} as the current shared dialog; it is forgotten once dismissed.
     */
    public static synchronized void register(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        DIALOGS.remove(dialog);
        DIALOGS.add(dialog);
    }

    static synchronized void unregister(Dialog dialog) {
        DIALOGS.remove(dialog);
    }

    /**
     * Shows a busy indicator over the top activity until {@link #dismiss()} or {@link #hide()}.
     */
    public static void showProgress() {
        Activity activity = AppContext.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogBuilder.DialogParams params = DialogBuilder.DialogParams.obtain(activity);
        params.progress = true;
        params.cancelable = false;
        DialogBuilder.show(activity, params);
    }

    /**
     * Closes the most recently shown shared dialog.
     */
    public static void dismiss() {
        Dialog dialog;
        synchronized (ProgressDialogs.class) {
            dialog = DIALOGS.isEmpty() ? null : DIALOGS.remove(DIALOGS.size() - 1);
        }
        close(dialog);
    }

    /**
     * Closes the current busy indicator; the same as {@link #dismiss()}.
     */
    public static void hide() {
        dismiss();
    }

    /**
     * Closes every shared dialog shown over {@code activity}.
     */
    public static void dismissFor(Activity activity) {
        List<Dialog> closing = new ArrayList<>();
        synchronized (ProgressDialogs.class) {
            for (Iterator<Dialog> it = DIALOGS.iterator(); it.hasNext(); ) {
                Dialog dialog = it.next();
                if (ownerOf(dialog) == activity) {
                    it.remove();
                    closing.add(dialog);
                }
            }
        }
        for (Dialog dialog : closing) {
            close(dialog);
        }
    }

    /**
     * Closes every shared dialog.
     */
    public static void dismissAll() {
        List<Dialog> closing;
        synchronized (ProgressDialogs.class) {
            closing = new ArrayList<>(DIALOGS);
            DIALOGS.clear();
        }
        for (Dialog dialog : closing) {
            close(dialog);
        }
    }

    private static Activity ownerOf(Dialog dialog) {
        return dialog.getOwnerActivity();
    }

    private static void close(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException ignored) {
            // The window is already gone with its activity.
        }
    }
}
