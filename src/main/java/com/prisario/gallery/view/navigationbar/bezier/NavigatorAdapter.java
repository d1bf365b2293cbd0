package com.prisario.gallery.view.navigationbar.bezier;

import android.content.Context;

/**
 * Supplies a BezierNavigator with its tabs: how many there are, the indicator drawn under the
 * selected one, and the title view of each.
 */
public abstract class NavigatorAdapter {

    public abstract int getCount();

    public abstract BezierIndicator getIndicator(Context context);

    public abstract NavigatorTitleView getTitleView(Context context, int index);
}
