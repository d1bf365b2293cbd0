package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short messages as toasts, from any thread. A new message replaces the one still on screen,
 * so quick repeated actions do not queue up a row of toasts.
 */
public final class ToastUtil {

    /** Durations up to this many milliseconds show as a short toast, longer ones as a long toast. */
    private static final int SHORT_LIMIT_MS = 2000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    private ToastUtil() {
    }

    /** Shows the string resource {@code resId} briefly. */
    public static void show(Context context, int resId) {
        showText(context, text(context, resId), Toast.LENGTH_SHORT);
    }

    /** Shows the string resource {@code resId} for about {@code durationMs} milliseconds. */
    public static void show(Context context, int resId, int durationMs) {
        showText(context, text(context, resId), durationMs > SHORT_LIMIT_MS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /** Shows {@code text} briefly. */
    public static void show(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    /** Same as {@link #show(Context, int)}. */
    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    /** Same as {@link #show(Context, CharSequence)}. */
    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    /** Shows a text that is already built. */
    public static void showText(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    /** Same as {@link #showText(Context, CharSequence)}. */
    public static void showToastText(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    /** Shows the string resource {@code resId} briefly. */
    public static void showResource(Context context, int resId) {
        show(context, resId);
    }

    /** Shows the string resource {@code resId} briefly. */
    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    /** Shows {@code text} briefly. */
    public static void showShort(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    /** Shows the string resource {@code resId} for the long toast duration. */
    public static void showLong(Context context, int resId) {
        showText(context, text(context, resId), Toast.LENGTH_LONG);
    }

    /** Shows {@code text} for the long toast duration. */
    public static void showLong(Context context, CharSequence text) {
        showText(context, text, Toast.LENGTH_LONG);
    }

    /** Shows the error message {@code resId}; errors stay a little longer than plain notices. */
    public static void showError(Context context, int resId) {
        showLong(context, resId);
    }

    /** Shows the error message {@code text}. */
    public static void showError(Context context, CharSequence text) {
        showLong(context, text);
    }

    private static CharSequence text(Context context, int resId) {
        if (context == null || resId == 0) {
            return null;
        }
        return context.getText(resId);
    }

    private static void showText(Context context, CharSequence text, int length) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable task = () -> {
            if (current != null) {
                current.cancel();
            }
            current = Toast.makeText(app, text, length);
            current.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
