/*
 * Lays out one title view per adapter tab in a horizontal row and lays the adapter's indicator
 * over it, both filling the frame. rebuild discards and recreates every child whenever the adapter
 * or adjust mode changes, then replays the stored position. All updates go through onPageScrolled,
 * which stores position and offset, sets each title's highlight and moves the indicator between
 * the centres of the current and next titles. onLayout replays the last position and offset,
 * because title centres are known only after layout.
 */
package com.prisario.gallery.view.navigationbar.bezier;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab titles of the main screen (from a NavigatorAdapter) in a row, with the bezier indicator
 * under them following the pager. In adjust mode the titles share the width evenly, otherwise
 * they keep their own widths from the start.
 */
public class BezierNavigator extends FrameLayout {

    private final LinearLayout titles;
    private final List<NavigatorTitleView> titleViews = new ArrayList<>();
    private NavigatorAdapter adapter;
    private BezierIndicator indicator;
    private boolean adjustMode;
    private int position;
    private float offset;

    public BezierNavigator(Context context) {
        super(context);
        titles = new LinearLayout(context);
        titles.setOrientation(LinearLayout.HORIZONTAL);
        addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether the titles share the width evenly. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        rebuild();
    }

    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    private void rebuild() {
        titles.removeAllViews();
        titleViews.clear();
        if (indicator != null) {
            removeView(indicator);
            indicator = null;
        }
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            NavigatorTitleView title = adapter.getTitleView(getContext(), i);
            titleViews.add(title);
            // Width 0 with weight 1 makes every title take an equal share of the row.
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titles.addView(title, lp);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Replays the stored page with offset 0 so the new titles and indicator match it; before
        // the first layout every centre is still 0, so onLayout corrects it.
        onPageScrolled(position, 0);
    }

    private float centerOf(int index) {
        if (index < 0 || index >= titleViews.size()) {
            // An index with no title, such as any index while there are no titles, gives centre 0.
            return 0;
        }
        View view = titleViews.get(index);
        return (view.getLeft() + view.getRight()) / 2f;
    }

    /** The pager scrolled offset (0..1) of the way from page position to the next. */
    public void onPageScrolled(int position, float offset) {
        this.position = position;
        this.offset = offset;
        for (int i = 0; i < titleViews.size(); i++) {
            // Position 2 at offset 0.3 gives tab 2 a fraction of 0.7, tab 3 a fraction of 0.3 and
            // every other tab 0.
            float fraction = i == position ? 1f - offset : i == position + 1 ? offset : 0f;
            titleViews.get(i).setSelectedFraction(fraction);
        }
        if (indicator != null) {
            // Clamped so the last tab scrolls towards itself: with 4 titles, position 3 gives next
            // 3.
            int next = Math.min(position + 1, titleViews.size() - 1);
            indicator.update(centerOf(position), centerOf(next), offset);
        }
    }

    public void onPageSelected(int position) {
        onPageScrolled(position, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Title left and right edges change with layout, so the indicator is placed again from the
        // new centres.
        onPageScrolled(position, offset);
    }
}
