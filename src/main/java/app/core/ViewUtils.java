package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.prisario.gallery.entity.GroupEntity;

/**
 * Small view helpers shared by the gallery screens: guarding against double taps, filling the
 * empty-state and group-header views with a group's title, and building the rounded progress bar
 * drawable used by the progress dialogs.
 */
public final class ViewUtils {

    /** Taps closer together than this count as one. */
    private static final long FAST_CLICK_MS = 500;
    /** Stroke color of the progress bar when the theme has no accent color. */
    private static final int DEFAULT_ACCENT = 0xff02865f;

    private static long lastClickTime;

    private ViewUtils() {
    }

    /**
     * True when the previous tap accepted by this check was less than half a second ago; the
     * caller then ignores this tap. A tap that is let through becomes the new reference.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime >= 0 && now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Same as {@link #isFastClick()}. */
    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null && view.getAlpha() != alpha) {
            view.setAlpha(alpha);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }

    /** Hides the soft keyboard of the activity's focused view (or its window). */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Rebuilds the activity's options menu, e.g. after switching tabs. */
    public static void refreshView(Activity activity) {
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Shows the group's name in the empty-state view: the view itself when it is a TextView,
     * otherwise its first TextView.
     */
    public static void bindEmptyView(View emptyView, GroupEntity group) {
        if (emptyView == null || group == null) {
            return;
        }
        TextView text = findText(emptyView);
        String name = group.getBucketName();
        if (text != null && name != null) {
            text.setText(name);
        }
    }

    /** Same as {@link #bindEmptyView(View, GroupEntity)}. */
    public static void setupEmptyView(View emptyView, GroupEntity group) {
        bindEmptyView(emptyView, group);
    }

    /** Same as {@link #bindEmptyView(View, GroupEntity)}. */
    public static void initEmptyView(View emptyView, GroupEntity group) {
        bindEmptyView(emptyView, group);
    }

    /** Same as {@link #bindEmptyView(View, GroupEntity)}. */
    public static void setEmptyEntity(View emptyView, GroupEntity group) {
        bindEmptyView(emptyView, group);
    }

    /** Shows the group's name as the title of a group header view. */
    public static void bindGroupHeader(View header, GroupEntity group) {
        bindEmptyView(header, group);
    }

    /** A rounded horizontal progress drawable in the theme's accent color on a faint track. */
    public static Drawable createProgressDrawable(Context context) {
        float radius = 2 * context.getResources().getDisplayMetrics().density;
        int accent = themeAccent(context);
        GradientDrawable track = new GradientDrawable();
        track.setCornerRadius(radius);
        track.setColor((accent & 0x00ffffff) | 0x33000000);
        GradientDrawable bar = new GradientDrawable();
        bar.setCornerRadius(radius);
        bar.setColor(accent);
        ClipDrawable progress = new ClipDrawable(bar, Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{track, progress});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }

    /** Same as {@link #createProgressDrawable(Context)}. */
    public static Drawable getProgressDrawable(Context context) {
        return createProgressDrawable(context);
    }

    private static int themeAccent(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return a.getColor(0, DEFAULT_ACCENT);
        } finally {
            a.recycle();
        }
    }

    /** The view itself when it is a TextView, else the first TextView in its tree, or null. */
    public static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
