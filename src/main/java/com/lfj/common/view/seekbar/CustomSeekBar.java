/*
 * Extends the base slider (SeekBar in this package) so there is room above the thumb for a round
 * bubble showing the current value. onMeasure asks for twice the base height, and centerY moves
 * the track down to two thumb radii above the bottom padding. onDraw draws the bubble while
 * touching is true, and both setters switch it.
 */
package com.lfj.common.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * The editor's slider (SeekBar) that shows its value in a bubble above the thumb while the user
 * holds it (setTouching / setTracking, from the drag callbacks).
 */
public class CustomSeekBar extends SeekBar {

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touching;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubblePaint.setColor(0xCC333333);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                context.getResources().getDisplayMetrics()));
    }

    /** Shows the value bubble while true. */
    public void setTouching(boolean touching) {
        this.touching = touching;
        invalidate();
    }

    public void setTracking(boolean tracking) {
        setTouching(tracking);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Eight radii against the base's four. With density 2 the radius is 16 px, so the view is
        // 128 px plus padding, and the track sits 32 px above the bottom.
        int height = Math.round(thumbRadius() * 8) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected float centerY() {
        return getHeight() - getPaddingBottom() - thumbRadius() * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!touching) {
            return;
        }
        float radius = thumbRadius() * 1.6f;
        float cx = thumbX();
        // With a 16 px radius the bubble's centre is 51.2 px above the track and its radius is
        // 25.6 px. Its top is therefore 76.8 px up, inside the 96 px left above the track.
        float cy = centerY() - thumbRadius() * 3.2f;
        canvas.drawCircle(cx, cy, radius, bubblePaint);
        // Offsetting the baseline by half of (descent + ascent) centres the digits vertically on
        // the bubble's centre.
        canvas.drawText(String.valueOf(getProgress()), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
