/*
 * Builds a tab row for a ViewPager and keeps it in step with the pager. setViewPager registers a
 * page-change listener and builds one equal-width TextView per adapter page inside a horizontal
 * LinearLayout. The listener updates currentPosition and currentOffset, which onDraw reads to
 * slide the indicator, while updateTabColors recolours the text. Tabs are rebuilt only in
 * notifyDataSetChanged, so that call must follow any change to the adapter's pages.
 */
package com.prisario.gallery.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The row of tabs above a ViewPager: one tab per page, titled with the adapter's page title and
 * sharing the width evenly; tapping a tab shows its page, and an indicator line under the tabs
 * follows the pager as it scrolls. The current tab's text has the selected colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * One TextView per page, with each child's index equal to its page position; updateTabColors
     * and onDraw rely on that.
     */
    private final LinearLayout tabs;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The indicator is 2 dp thick, rounded to whole pixels: for example 4 px at density 2.0.
     */
    private final int indicatorHeight;
    private ViewPager pager;
    /**
     * Set to the page the indicator starts from and the fraction (0 to 1) scrolled towards the
     * next page.
     */
    private int currentPosition;
    private float currentOffset;
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the strip's width, so the weight-1 tabs share the whole width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default, and clearing this flag lets the indicator be drawn.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = Math.round(2 * context.getResources().getDisplayMetrics().density);
        // setTextColors never changes the indicator's colour afterwards; only setIndicatorColor
        // does.
        indicatorPaint.setColor(selectedColor);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /** Text colours of the tabs: normal, and the current tab's. */
    public void setTextColors(int normal, int selected) {
        normalColor = normal;
        selectedColor = selected;
        updateTabColors();
    }

    /** Text colours of the tabs: the current tab's, and normal. */
    public void setTabTextColors(int selected, int normal) {
        setTextColors(normal, selected);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // Scrolling only moves the indicator; text colours change in onPageSelected.
                currentPosition = position;
                currentOffset = offset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentOffset = 0;
                updateTabColors();
                invalidate();
            }
        });
        // Seeds the position before any scroll callback, so the first draw starts at the pager's
        // current page.
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Old tabs always go first, so with no pager or adapter the strip is empty and onDraw
        // draws nothing.
        tabs.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each click listener captures its own final copy of the page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null title gives a blank tab that still takes its share of the width and still
            // switches pages.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabColors();
    }

    private void updateTabColors() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View child = tabs.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == currentPosition ? selectedColor : normalColor);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing when there are no tabs yet or the pager's position has outgrown the tab
        // count.
        if (tabs.getChildCount() == 0 || currentPosition >= tabs.getChildCount()) {
            return;
        }
        View tab = tabs.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // During a drag both edges move linearly towards the next tab. For example, with tabs at
        // 0..300 and 300..600 and an offset of 0.5, the indicator spans 150..450.
        if (currentOffset > 0 && currentPosition + 1 < tabs.getChildCount()) {
            View next = tabs.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // A quarter of the width is trimmed from each side, so the bar covers the middle half of
        // the tab: a 300 px tab gives a 150 px bar.
        float inset = (right - left) / 4f;
        canvas.drawRect(left + inset, getHeight() - indicatorHeight, right - inset, getHeight(), indicatorPaint);
    }
}
