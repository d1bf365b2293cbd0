package app.dialog;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import util.AppContext;
import theme.Theme;

/**
 * Backgrounds and sizes shared by the sort and column dialogs.
 */
public class Themes {

    private Themes() {
    }

    /** The dialog background of a light (true) or dark (false) theme. */
    public static Drawable getIconDrawable(boolean light) {
        return DialogHelper.getIconDrawable(!light);
    }

    /** The dialog background of a theme's dialog style (Theme.getDialogStyle()). */
    public static Drawable getIconDrawable(int dialogStyle) {
        return DialogHelper.getIconDrawable(dialogStyle == Theme.DIALOG_STYLE_DARK);
    }

    /** A background of the given colour with 8 dp rounded corners. */
    public static Drawable createDialogBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        float density = AppContext.getInstance().getContext().getResources().getDisplayMetrics().density;
        drawable.setCornerRadius(8 * density);
        return drawable;
    }

    /** The window animation of these dialogs: 0, the platform's dialog animation. */
    public static int getDialogStyle() {
        return 0;
    }

    /** 80% of the screen width. */
    public static int getDialogWidth() {
        return DialogHelper.getDialogWidth();
    }
}
