package app.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Opens and closes the soft keyboard for an input view. */
public final class KeyboardUtil {

    /** Delay before asking for the keyboard, so a view that was just attached can take focus. */
    private static final long SHOW_DELAY_MS = 100;

    private KeyboardUtil() {
    }

    /** Focuses {@code view} and shows the soft keyboard for it. */
    public static void showKeyboard(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (!imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)) {
            view.postDelayed(() -> {
                view.requestFocus();
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }, SHOW_DELAY_MS);
        }
    }

    /** Same as {@link #showKeyboard(View, Context)}. */
    public static void show(View view, Context context) {
        showKeyboard(view, context);
    }

    /** Hides the soft keyboard shown for {@code view}'s window. */
    public static void hideKeyboard(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.clearFocus();
    }

    /** Same as {@link #hideKeyboard(View, Context)}. */
    public static void hide(View view, Context context) {
        hideKeyboard(view, context);
    }
}
