package com.prisario.gallery.module.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Behavior of a page's header (title bar) in a CoordinatorLayout: the header slides up out of
 * sight as the list below it is scrolled up, and slides back as the list is scrolled down.
 * setExpanded shows it fully again (when select mode starts, or the data reloads). Set in the
 * layout with app:layout_behavior on the header view.
 */
public class HeaderScrollViewBehavior extends CoordinatorLayout.Behavior<View> {

    private View child;

    public HeaderScrollViewBehavior() {
    }

    public HeaderScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        this.child = child;
        return false;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        this.child = child;
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        child.animate().cancel();
        float next = child.getTranslationY() - dy;
        child.setTranslationY(Math.max(-child.getHeight(), Math.min(0, next)));
    }

    /**
     * Shows the header fully (expanded) or hides it (collapsed), with a short slide when
     * animate is true.
     */
    public void setExpanded(boolean expanded, boolean animate) {
        if (child == null) {
            return;
        }
        float target = expanded ? 0 : -child.getHeight();
        child.animate().cancel();
        if (animate) {
            child.animate().translationY(target).setDuration(200).start();
        } else {
            child.setTranslationY(target);
        }
    }

    public void setExpandedState(boolean expanded, boolean animate) {
        setExpanded(expanded, animate);
    }
}
