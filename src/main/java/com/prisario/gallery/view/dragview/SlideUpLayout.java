/*
 * onInterceptTouchEvent decides whether a gesture becomes a vertical drag. onTouchEvent then moves
 * and shrinks the target view, and on release springs it back and reports a dismiss or detail
 * request to whichever listener types are set. downY, recorded on the down event, is shared by
 * both methods. dragging links them: once intercept returns true, the rest of the gesture arrives
 * at onTouchEvent. attachViews and addIgnoredView set which view moves and which areas never start
 * a drag.
 */
package com.prisario.gallery.view.dragview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame of the full-screen preview: a vertical drag on the photo moves it with the finger;
 * released far enough down it closes the preview, released far enough up it opens the photo's
 * details, otherwise it springs back. Sideways drags stay with the pager, and touches that start
 * on an ignored view (the bottom bars) are left alone.
 */
public class SlideUpLayout extends FrameLayout {

    /** What a vertical drag asks for (preview screens). */
    public interface Callback {
        void onDismiss();

        void onDetail();
    }

    /** The same, under the names the single-photo screen uses. */
    public interface SlideListener {
        void onClose();

        void onPreview();
    }

    private Callback callback;
    private SlideListener slideListener;
    private View content;
    private ViewPager2 pager;
    /**
     * Views whose area vetoes a drag; nulls and duplicates are not added.
     */
    private final List<View> ignored = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean ignoreGesture;

    public SlideUpLayout(Context context) {
        this(context, null);
    }

    public SlideUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSlideListener(SlideListener listener) {
        this.slideListener = listener;
    }

    /** The view moved by the drag, and the pager whose sideways swipes are left to it. */
    public void attachViews(View content, ViewPager2 pager) {
        this.content = content;
        this.pager = pager;
    }

    /** Touches starting on this view are never taken for a drag. */
    public void addIgnoredView(ViewGroup view) {
        if (view != null && !ignored.contains(view)) {
            ignored.add(view);
        }
    }

    /**
     * Falls back to the first child, then to this layout itself, when no content view was
     * attached.
     */
    private View target() {
        if (content != null) {
            return content;
        }
        return getChildCount() > 0 ? getChildAt(0) : this;
    }

    /**
     * Adds this layout's screen position to the touch point, then tests that point against the
     * global visible rect of each visible ignored view.
     */
    private boolean onIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        int[] self = new int[2];
        getLocationOnScreen(self);
        int x = (int) ev.getX() + self[0];
        int y = (int) ev.getY() + self[1];
        for (View view : ignored) {
            if (view.getVisibility() == VISIBLE && view.getGlobalVisibleRect(rect) && rect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A gesture that starts on an ignored view or with several fingers is left alone
                // until the next down event; a second finger landing later has the same effect.
                ignoreGesture = onIgnoredView(ev) || ev.getPointerCount() > 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                ignoreGesture = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // No drag may start while the pager is being swiped or is settling, so sideways
                // paging is not interrupted.
                if (ignoreGesture || (pager != null && pager.getScrollState() != ViewPager2.SCROLL_STATE_IDLE)) {
                    break;
                }
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // The vertical distance must exceed twice the touch slop and twice the sideways
                // distance. With a slop of 8 px, 20 down and 9 across starts a drag; 20 down and
                // 11 across does not.
                if (dy > touchSlop * 2 && dy > dx * 2) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        View view = target();
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                view.setTranslationY(dy);
                // Shrinks by up to 30 percent as the drag nears the full height: at height 2000
                // and dy 500 the fraction is 0.25 and the scale 0.925. Max avoids dividing by zero
                // before layout.
                float fraction = Math.min(1f, Math.abs(dy) / Math.max(1, getHeight()));
                view.setScaleX(1f - fraction * 0.3f);
                view.setScaleY(1f - fraction * 0.3f);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // One sixth of the height: at 2000 px, a release more than about 333 px down
                // dismisses and more than that up opens the details.
                float threshold = getHeight() / 6f;
                springBack(view);
                // A cancel only springs back; no listener is told.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dy > threshold) {
                        dismiss();
                    } else if (-dy > threshold) {
                        detail();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void springBack(View view) {
        view.animate().translationY(0).scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    /**
     * Each listener that is set is told, so screens using either interface work with the same
     * layout.
     */
    private void dismiss() {
        if (callback != null) {
            callback.onDismiss();
        }
        if (slideListener != null) {
            slideListener.onClose();
        }
    }

    private void detail() {
        if (callback != null) {
            callback.onDetail();
        }
        if (slideListener != null) {
            slideListener.onPreview();
        }
    }
}
