/*
 * Hosts at most one BezierNavigator, filling the frame, and forwards a ViewPager's scroll and
 * selection callbacks to it. The listener reads the navigator field at each callback, so a
 * navigator set or replaced after setViewPager still receives later pager events.
 */
package com.prisario.gallery.view.navigationbar.bezier;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Holds the main screen's tab navigator and keeps it in step with the pager: scrolls and page
 * changes of the pager move the indicator and the title highlight.
 */
public class BezierNavigatorLayout extends FrameLayout {

    private BezierNavigator navigator;

    public BezierNavigatorLayout(Context context) {
        super(context);
    }

    public BezierNavigatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(BezierNavigator navigator) {
        if (this.navigator != null) {
            removeView(this.navigator);
        }
        this.navigator = navigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // With no navigator set, pager events are dropped.
                if (navigator != null) {
                    navigator.onPageScrolled(position, offset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (navigator != null) {
                    navigator.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if (navigator != null) {
            // Brings the navigator to the pager's current page at once instead of waiting for the
            // first scroll; with no navigator yet, this step is skipped.
            navigator.onPageSelected(pager.getCurrentItem());
        }
    }
}
