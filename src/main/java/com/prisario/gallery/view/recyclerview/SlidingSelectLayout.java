/*
 * Turns a mostly sideways drag over the wrapped list into a range selection reported to a
 * SlideListener. onInterceptTouchEvent records where a finger goes down and takes over the gesture
 * once it moves far enough sideways. onTouchEvent then reports each new range from the start cell
 * to the cell under the finger. The autoScroll runnable scrolls the list frame by frame while the
 * finger rests near the top or bottom edge. stopSliding ends the drag, whether the finger lifts or
 * the feature or select mode is switched off, and resets the shared start and last positions.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a grid (a RecyclerView child) and turns a sideways finger drag over it into a range
 * selection: the listener hears where the drag started, each new range from the start cell to the
 * cell under the finger, and the end. While the drag runs near the top or bottom edge the grid
 * scrolls. Dragging only starts while sliding is enabled and, when a selection drives it, while
 * that selection is in select mode.
 */
public class SlidingSelectLayout extends FrameLayout {

    /**
     * Hears a slide selection. The callbacks go by several names in the adapters; each name
     * forwards to the next, so an adapter overrides whichever it uses.
     */
    public interface SlideListener {
        /**
         * Each default forwards to the next name, so overriding any name in a chain replaces every
         * link below it. Here slideStarted ends at onDragStart, which does nothing until an
         * adapter overrides it.
         */
        default void slideStarted(int position) {
            onSlideStart(position);
        }

        default void slideRange(int start, int end) {
            onSlideRange(start, end);
        }

        /**
         * Reports the drop position first, through onSlideStop and onSlideTouchUp, and then the
         * end, through onSlideEnd, onSelectEnd and onDragEnd.
         */
        default void slideFinished(int position) {
            onSlideStop(position);
            onSlideEnd();
        }

        /** Whether a slide may start on this adapter position. */
        default boolean slideAllowedAt(int position) {
            // Falls through to canSlideSelect, which allows every position unless an adapter
            // overrides a link.
            return isSelectablePosition(position);
        }

        default void onSlideStart(int position) {
            onSelectStart(position);
        }

        default void onSelectStart(int position) {
            onDragStart(position);
        }

        default void onDragStart(int position) {
        }

        /**
         * The range chain runs onSlideSelect, onSelectRange, onRangeSelected and ends at
         * onSwapSelect, which does nothing.
         */
        default void onSlideRange(int start, int end) {
            onSlideSelect(start, end);
        }

        default void onSlideSelect(int start, int end) {
            onSelectRange(start, end);
        }

        default void onSelectRange(int start, int end) {
            onRangeSelected(start, end);
        }

        default void onRangeSelected(int start, int end) {
            onSwapSelect(start, end);
        }

        default void onSwapSelect(int start, int end) {
        }

        /** The finger left the screen over this position. */
        default void onSlideStop(int position) {
            onSlideTouchUp(position);
        }

        default void onSlideTouchUp(int position) {
        }

        default void onSlideEnd() {
            onSelectEnd();
        }

        default void onSelectEnd() {
            onDragEnd();
        }

        default void onDragEnd() {
        }

        default boolean isSelectablePosition(int position) {
            return canSlideSelect(position);
        }

        default boolean canSlideSelect(int position) {
            return true;
        }
    }

    /**
     * Height of the band at the top and bottom edges where auto-scroll runs, in dp.
     */
    private static final int EDGE_DP = 48;
    /**
     * Largest scroll step per frame, in dp, reached at the very edge of the view.
     */
    private static final int MAX_SCROLL_DP = 16;

    private SlideListener listener;
    private boolean enabled = true;
    /** Null while no selection drives this layout. */
    private Boolean active;
    private final int touchSlop;
    private final float density;

    private float downX;
    private float downY;
    /**
     * Adapter position under the finger at ACTION_DOWN. It stays fixed for the whole drag, so
     * every reported range starts there.
     */
    private int startPosition = RecyclerView.NO_POSITION;
    /**
     * Last cell reported to the listener. It lets updateRange skip moves within the same cell and
     * gives stopSliding a position when the finger lifts over a gap.
     */
    private int lastPosition = RecyclerView.NO_POSITION;
    private boolean sliding;
    /**
     * Last finger point in this layout's coordinates, kept so autoScroll can re-check the cell
     * under a finger that no longer moves.
     */
    private float lastX;
    private float lastY;
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (!sliding) {
                return;
            }
            RecyclerView rv = findRecyclerView();
            int dy = autoScrollDelta(lastY);
            // Scrolling moves new content under the still finger, so the range is recomputed after
            // each step. Reposting stops once the finger leaves the edge band (dy is 0) or no list
            // is found.
            if (rv != null && dy != 0) {
                rv.scrollBy(0, dy);
                updateRange(lastX, lastY);
                postOnAnimation(this);
            }
        }
    };

    public SlidingSelectLayout(Context context) {
        this(context, null);
    }

    public SlidingSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    public void setListener(SlideListener listener) {
        setSlideListener(listener);
    }

    public void setSelectListener(SlideListener listener) {
        setSlideListener(listener);
    }

    public void setOnSlideSelectListener(SlideListener listener) {
        setSlideListener(listener);
    }

    public void setOnSelectRangeListener(SlideListener listener) {
        setSlideListener(listener);
    }

    /** Turns slide selection on or off as a feature of this screen. */
    public void setSelectEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stopSliding(lastPosition);
        }
    }

    public void setSlidingEnabled(boolean enabled) {
        setSelectEnabled(enabled);
    }

    /** Set by the selection this layout works for: slides start only in select mode. */
    public void setSelectActive(boolean active) {
        this.active = active;
        if (!active) {
            stopSliding(lastPosition);
        }
    }

    private boolean canSlide() {
        // A drag needs all three: the feature switched on, a listener to report to, and select
        // mode if a selection drives this layout.
        return enabled && listener != null && (active == null || active);
    }

    private RecyclerView findRecyclerView() {
        return findRecyclerView(this);
    }

    /**
     * Depth-first search that returns the first RecyclerView among the descendants, in child
     * order.
     */
    private static RecyclerView findRecyclerView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecyclerView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The adapter position of the item under the point (in this layout's coordinates). */
    private int positionAt(float x, float y) {
        RecyclerView rv = findRecyclerView();
        if (rv == null) {
            return RecyclerView.NO_POSITION;
        }
        int[] self = new int[2];
        int[] other = new int[2];
        getLocationInWindow(self);
        rv.getLocationInWindow(other);
        // Shifts the point by the difference between the two window origins. For example, with
        // this layout at window y 100 and the list at window y 160, a touch at y 200 becomes 140
        // inside the list.
        float rx = x + self[0] - other[0];
        float ry = y + self[1] - other[1];
        View child = rv.findChildViewUnder(rx, ry);
        return child == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(child);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new gesture resets the drag, so a slide never carries over between
                // touches.
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                startPosition = positionAt(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!sliding && canSlide() && startPosition != RecyclerView.NO_POSITION) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    // The move must pass the system touch slop and be more sideways than vertical.
                    // A mostly vertical drag is left to the list to scroll.
                    if (dx > touchSlop && dx > dy && listener.slideAllowedAt(startPosition)) {
                        startSliding();
                        // Returning true steals the rest of the gesture from the list. The list
                        // gets ACTION_CANCEL and later events arrive in onTouchEvent.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                break;
            default:
                break;
        }
        return sliding;
    }

    private void startSliding() {
        sliding = true;
        lastPosition = startPosition;
        if (getParent() != null) {
            // Stops ancestors, such as a pager or a scrolling parent, from taking the gesture
            // while the drag runs.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        listener.slideStarted(startPosition);
        // Reports a one-cell range at once, so the start cell is selected before the finger
        // reaches a second cell.
        listener.slideRange(startPosition, startPosition);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!sliding) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastX = ev.getX();
                lastY = ev.getY();
                updateRange(ev.getX(), ev.getY());
                // Removed before it is posted again, so at most one auto-scroll chain runs at a
                // time.
                removeCallbacks(autoScroll);
                if (autoScrollDelta(lastY) != 0) {
                    postOnAnimation(autoScroll);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int position = positionAt(ev.getX(), ev.getY());
                // Lifting over no item, such as a gap or a point outside the list, reports the
                // last cell reached instead.
                stopSliding(position == RecyclerView.NO_POSITION ? lastPosition : position);
                return true;
            default:
                return true;
        }
    }

    private void updateRange(float x, float y) {
        int position = positionAt(x, y);
        // Reports only when the finger enters a different cell. Because the start stays fixed,
        // moving back toward it shrinks the range.
        if (position != RecyclerView.NO_POSITION && position != lastPosition && listener != null) {
            lastPosition = position;
            listener.slideRange(startPosition, position);
        }
    }

    /** Scroll step while the finger is within the edge band at the top or bottom; 0 elsewhere. */
    private int autoScrollDelta(float y) {
        float edge = EDGE_DP * density;
        float max = MAX_SCROLL_DP * density;
        if (y < edge) {
            // The step grows linearly toward the edge and is never below 1px. With density 2, edge
            // is 96px and max is 32px. At y 48 the step is 32 × 48 / 96 = 16, so -16. At y 0 it is
            // -32.
            return -(int) Math.max(1, max * (edge - y) / edge);
        }
        if (y > getHeight() - edge) {
            // This mirrors the top band. With a height of 1000 and density 2, the band starts at
            // 904, so at y 952 the step is 32 × 48 / 96 = 16.
            return (int) Math.max(1, max * (y - (getHeight() - edge)) / edge);
        }
        return 0;
    }

    private void stopSliding(int position) {
        // The guard means the listener hears slideFinished once per drag, even when a disable call
        // and a touch-up both arrive.
        if (!sliding) {
            return;
        }
        sliding = false;
        removeCallbacks(autoScroll);
        if (listener != null) {
            listener.slideFinished(position);
        }
        startPosition = RecyclerView.NO_POSITION;
        lastPosition = RecyclerView.NO_POSITION;
    }
}
