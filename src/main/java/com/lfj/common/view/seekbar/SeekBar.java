/*
 * Draws a horizontal slider and turns touches into a clamped integer value from 0 to max. Every
 * value change goes through the private setProgress, which clamps the value, skips unchanged
 * values, redraws and tells the listener. The geometry helpers (thumbRadius, trackLeft,
 * trackRight, thumbX, centerY) are shared by onDraw and trackTo, and subclasses override them to
 * move the track. A touch sequence starts tracking on down, moves the value on each move, and ends
 * tracking on up or cancel.
 */
package com.lfj.common.view.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import theme.ThemeManager;

/**
 * The editor's slider: a track with the part up to the value in the theme colour and a round
 * thumb. Dragging or tapping sets the value (0..max, from android:max and android:progress in the
 * layout, 100 and 0 by default); the listener hears each change and the start and end of a drag.
 */
public class SeekBar extends View {

    /** Hears the slider. */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    protected final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    private OnSeekBarChangeListener listener;
    private int max = 100;
    private int progress;
    private boolean dragging;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max, android.R.attr.progress});
            // Max is kept at 1 or more, because thumbX divides by it.
            max = Math.max(1, a.getInt(0, 100));
            progress = Math.max(0, Math.min(max, a.getInt(1, 0)));
            a.recycle();
        }
        trackPaint.setColor(0x55888888);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, density, 0x44000000);
        // Software rendering lets the thumb paint's shadow layer show on drawn shapes, not only on
        // text.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setListener(OnSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(listener);
    }

    public int getMax() {
        return max;
    }

    /**
     * The progress is lowered to fit a smaller max without telling the listener.
     */
    public void setMax(int max) {
        this.max = Math.max(1, max);
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int value, boolean fromUser) {
        int clamped = Math.max(0, Math.min(max, value));
        // Setting the same value again returns here, so the listener only hears real changes. With
        // max 100, a value of 150 is clamped to 100.
        if (clamped == progress) {
            return;
        }
        progress = clamped;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    protected float thumbRadius() {
        return 8 * density;
    }

    protected float trackLeft() {
        // Inset by 1.5 thumb radii on each side, so the thumb stays inside the view at 0 and at
        // max.
        return getPaddingLeft() + thumbRadius() * 1.5f;
    }

    protected float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius() * 1.5f;
    }

    protected float thumbX() {
        // Example: the radius is 16, the padding is 0 and the width is 348, so the track runs from
        // 24 to 324. At progress 50 of 100 the thumb is at 24 + 300 * 0.5 = 174.
        return trackLeft() + (trackRight() - trackLeft()) * progress / (float) max;
    }

    protected float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Four radii leave room for the thumb, which grows to 1.25 radii while dragged, and for
        // its shadow.
        int height = Math.round(thumbRadius() * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The accent colour is read from the theme on every draw, so a theme change shows on the
        // next redraw. Without a theme a fixed blue is used.
        int accent = ThemeManager.getInstance().getTheme() != null
                ? ThemeManager.getInstance().getTheme().getThemeColor() : Color.rgb(0x33, 0x99, 0xFF);
        progressPaint.setColor(accent);
        float cy = centerY();
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, trackPaint);
        canvas.drawLine(trackLeft(), cy, thumbX(), cy, progressPaint);
        canvas.drawCircle(thumbX(), cy, thumbRadius() * (dragging ? 1.25f : 1f), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // This stops a scrolling parent from taking over a horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release point is applied too, and a cancel also moves the value to its last
                // x.
                trackTo(event.getX());
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    private void trackTo(float x) {
        // The width is at least 1, so a view narrower than the thumb insets cannot divide by zero
        // or a negative number. Example: x is 75 px right of trackLeft on a 300 px track, so the
        // fraction is 0.25 and the value becomes 25 of 100.
        float width = Math.max(1f, trackRight() - trackLeft());
        float fraction = Math.max(0f, Math.min(1f, (x - trackLeft()) / width));
        setProgress(Math.round(fraction * max), true);
    }
}
