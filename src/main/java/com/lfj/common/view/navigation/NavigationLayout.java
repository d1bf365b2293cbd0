package com.lfj.common.view.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import db.NavigationListener;

/**
 * The editor's bottom row of tools: its children share the width, and tapping one tells the
 * listener the index of the child tapped (the child's tag says which tool it is).
 */
public class NavigationLayout extends LinearLayout {

    private NavigationListener listener;

    public NavigationLayout(Context context) {
        this(context, null);
    }

    public NavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setNavigationListener(NavigationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (lp != null && lp.weight == 0 && lp.width != 0) {
            lp.width = 0;
            lp.weight = 1f;
            child.setLayoutParams(lp);
        }
        child.setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View child) {
        int index = indexOfChild(child);
        if (index >= 0 && listener != null) {
            listener.onNavigationItemSelected(index);
        }
    }
}
