package com.prisario.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * The top bar of the settings screens: the same toolbar as CustomToolbarLayout (action bar, title,
 * back arrow that finishes the activity).
 */
public class ToolbarLayout extends CustomToolbarLayout {

    public ToolbarLayout(Context context) {
        super(context);
    }

    public ToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Activity activity, int titleRes) {
        super.setup(activity, titleRes);
    }
}
