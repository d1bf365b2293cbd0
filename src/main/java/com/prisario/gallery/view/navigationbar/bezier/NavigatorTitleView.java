package com.prisario.gallery.view.navigationbar.bezier;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The title of one tab of a BezierNavigator: full opacity while its page is selected, faded
 * otherwise, blending between the two while the pager scrolls.
 */
public class NavigatorTitleView extends AppCompatTextView {

    private static final float FADED = 0.5f;

    public NavigatorTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = Math.round(10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setSingleLine(true);
        setAlpha(FADED);
    }

    /** How much this tab is the selected one: 1 selected, 0 not. */
    public void setSelectedFraction(float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        setAlpha(FADED + (1f - FADED) * f);
    }
}
