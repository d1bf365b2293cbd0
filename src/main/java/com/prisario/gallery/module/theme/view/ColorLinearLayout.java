package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import theme.ThemeManager;

/**
 * A row or tile whose background is tinted with the theme colour when tinting is on (the
 * highlighted choice of a menu or option dialog).
 */
public class ColorLinearLayout extends LinearLayout {

    private boolean tintEnabled;

    public ColorLinearLayout(Context context) {
        super(context);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroundTintEnabled(boolean enabled) {
        tintEnabled = enabled;
        Drawable background = getBackground();
        if (enabled && ThemeManager.getInstance().getTheme() != null) {
            ViewCompat.setBackgroundTintList(this,
                    ColorStateList.valueOf(ThemeManager.getInstance().getTheme().getThemeColor()));
        } else {
            ViewCompat.setBackgroundTintList(this, null);
        }
        if (background != null) {
            background.invalidateSelf();
        }
    }

    public void setThemeBackground(boolean enabled) {
        setBackgroundTintEnabled(enabled);
    }
}
