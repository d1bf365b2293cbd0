package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/** Loads drawables, vector ones included, on every supported Android version. */
public final class DrawableLoader {

    private DrawableLoader() {
    }

    /** The drawable {@code resId}, or null when it cannot be loaded. */
    public static Drawable getDrawable(Context context, int resId) {
        if (context == null || resId == 0) {
            return null;
        }
        return AppCompatResources.getDrawable(context, resId);
    }
}
