package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The gallery's list: a RecyclerView with a fast-scroll thumb on the right edge (drag it to jump
 * through a long list; while it is held, the title of the section in view, from an adapter that
 * is a ScrollIndexCallback, shows beside it), an empty view shown while the adapter has no rows (and a group header
 * shown only while it has some), a bottom space kept clear of the navigation bar, and switches
 * that stop scrolling or the thumb's answer to touch.
 */
public class GalleryRecyclerView extends RecyclerView {

    private final float density;
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubbleRect = new RectF();
    private boolean fastScrollEnabled = true;
    private boolean thumbPressed;
    private float thumbGrabOffset;
    private boolean scrollEnabled = true;
    private boolean touchEnabled = true;
    private int bottomInset;
    private int itemSpacing;
    private View emptyView;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public GalleryRecyclerView(Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        thumbPaint.setColor(0x99808080);
        bubblePaint.setColor(0xCC333333);
        bubbleTextPaint.setColor(0xFFFFFFFF);
        bubbleTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        setWillNotDraw(false);
    }

    // ---- empty view and group header ----

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    /** The view shown instead of the list while the adapter has no rows. */
    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyView();
    }

    /**
     * The vault album page's header view with its add button: like {@link #setEmptyView(View)},
     * shown in place of the list while the list has no rows, and the list shown once it has.
     */
    public void setGroupHeader(View view) {
        setEmptyView(view);
    }

    private void updateEmptyView() {
        Adapter adapter = getAdapter();
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        if (emptyView != null) {
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    // ---- spacing ----

    /** Space left free below the last row (under a bottom bar); the thumb stays above it. */
    public void setBottomInset(int inset) {
        bottomInset = Math.max(0, inset);
        setClipToPadding(false);
        invalidate();
    }

    public void setBottomSpace(int space) {
        setBottomInset(space);
    }

    /** The gap between grid cells, kept for the decorations and span sizing that ask for it. */
    public void setItemSpacing(int spacing) {
        itemSpacing = spacing;
        invalidateItemDecorations();
    }

    public int getItemSpacing() {
        return itemSpacing;
    }

    // ---- touch switches ----

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
        setNestedScrollingEnabled(enabled);
    }

    /** Whether the fast-scroll thumb can be grabbed (the list itself stays touchable). */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        thumbPressed = false;
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
        thumbPressed = false;
        invalidate();
    }

    /** True while the finger holds the fast-scroll thumb. */
    public boolean isThumbPress() {
        return thumbPressed;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return scrollEnabled && super.canScrollVertically(direction);
    }

    // ---- fast-scroll thumb ----

    private boolean hasThumb() {
        return fastScrollEnabled && computeVerticalScrollRange() > getHeight() * 2;
    }

    private void computeThumb() {
        float width = 6 * density;
        float length = 48 * density;
        float track = getHeight() - bottomInset - length;
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        float fraction = range <= 0 ? 0 : computeVerticalScrollOffset() / (float) range;
        float top = Math.max(0, track) * Math.min(1f, Math.max(0f, fraction));
        thumbRect.set(getWidth() - width - 2 * density, top, getWidth() - 2 * density, top + length);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (hasThumb() && (thumbPressed || getScrollState() != SCROLL_STATE_IDLE)) {
            computeThumb();
            canvas.drawRoundRect(thumbRect, thumbRect.width() / 2, thumbRect.width() / 2, thumbPaint);
            if (thumbPressed) {
                drawSectionBubble(canvas);
            }
        }
    }

    /** The title of the section at the top of the list, beside the held thumb. */
    private void drawSectionBubble(Canvas canvas) {
        if (!(getAdapter() instanceof ScrollIndexCallback) || getChildCount() == 0) {
            return;
        }
        int position = getChildAdapterPosition(getChildAt(0));
        if (position == NO_POSITION) {
            return;
        }
        String title = ((ScrollIndexCallback) getAdapter()).getSectionTitle(position);
        if (title == null || title.isEmpty()) {
            return;
        }
        float pad = 10 * density;
        float textWidth = bubbleTextPaint.measureText(title);
        float height = bubbleTextPaint.getTextSize() + pad * 2;
        float right = thumbRect.left - pad;
        float top = Math.max(0, thumbRect.centerY() - height / 2);
        bubbleRect.set(right - textWidth - pad * 2, top, right, top + height);
        canvas.drawRoundRect(bubbleRect, height / 2, height / 2, bubblePaint);
        canvas.drawText(title, bubbleRect.left + pad,
                bubbleRect.centerY() - (bubbleTextPaint.descent() + bubbleTextPaint.ascent()) / 2, bubbleTextPaint);
    }

    private boolean onThumb(MotionEvent e) {
        if (!hasThumb()) {
            return false;
        }
        computeThumb();
        float slop = 16 * density;
        return e.getX() >= thumbRect.left - slop && e.getY() >= thumbRect.top - slop
                && e.getY() <= thumbRect.bottom + slop;
    }

    private void dragThumbTo(float y) {
        float length = thumbRect.height();
        float track = getHeight() - bottomInset - length;
        if (track <= 0) {
            return;
        }
        float fraction = Math.min(1f, Math.max(0f, (y - thumbGrabOffset) / track));
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        int target = Math.round(range * fraction);
        scrollBy(0, target - computeVerticalScrollOffset());
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (touchEnabled && e.getActionMasked() == MotionEvent.ACTION_DOWN && onThumb(e)) {
            thumbPressed = true;
            thumbGrabOffset = e.getY() - thumbRect.top;
            return true;
        }
        return scrollEnabled && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (thumbPressed) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    dragThumbTo(e.getY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    thumbPressed = false;
                    invalidate();
                    break;
                default:
                    break;
            }
            return true;
        }
        return scrollEnabled ? super.onTouchEvent(e) : false;
    }
}
