package com.prisario.gallery.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.lfj.common.view.viewpager.NoScrollViewPager;

/**
 * The pager of the main and picker screens; swiping between pages can be switched off (in select
 * mode, or while a page handles sideways drags itself). Pages still change through setCurrentItem.
 */
public class MyViewPager extends NoScrollViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enabled) {
        setScrollEnabled(enabled);
    }

    public void setScrollable(boolean scrollable) {
        setScrollEnabled(scrollable);
    }
}
