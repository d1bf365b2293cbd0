/*
 * A horizontal dial for a value from -25 to 25. Fifty-one ticks, each tickSpacing + gap apart,
 * slide past a fixed dot at the center. onMeasure fixes the size and calls computeTicks, which
 * places tick 25 at the center. onDraw shifts every tick by the current progress, labels every
 * fifth tick with its value, and, when fadeEnabled, fades ticks outside a central window. Drags
 * change progress and notify the listener with fromTouch true; setProgress clamps, optionally
 * animates, and notifies with fromTouch false.
 */
package com.prisario.photoeditor.view;

import app.res.ColorIds;
import app.res.CursorSeekBarStyleable;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import core.RtlUtils;

import util.DensityUtil;

public class CursorSeekBar extends View {
    private CursorSeekBarListener listener;
    private int height;
    private int width;
    private float progress = 0;
    private int labelY;
    private int tickLength;
    private int gap;
    private int tickSpacing;
    private int color;
    private Paint tickPaint;
    private int thumbHeight;
    private int dotRadius;
    private TextPaint textPaint;
    /**
     * tickX is sized from this count at construction, and the code indexes tick 25 as the middle,
     * so the count and that index have to change together.
     */
    private int tickCount = 51;
    private float[] tickX = new float[tickCount];
    private Rect textBounds = new Rect();
    private String currentLabel;
    private float lastTouchX;
    private boolean fadeEnabled;
    private float leftBound;
    private float rightBound;
    private float halfSpan;
    private ObjectAnimator animator;

    public interface CursorSeekBarListener {
        void onTouchStart(CursorSeekBar seekBar);

        void onTouchEnd(CursorSeekBar seekBar);

        void onProgressChanged(CursorSeekBar seekBar, float progress, boolean fromTouch);
    }

    public CursorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, CursorSeekBarStyleable.attrs);
        // Fading is off unless the XML attribute turns it on.
        fadeEnabled = a.getBoolean(CursorSeekBarStyleable.fadeEnabled, false);
        a.recycle();
        setBackground(null);
        labelY = DensityUtil.dp2px(context, 15);
        tickLength = DensityUtil.dp2px(context, 20);
        gap = DensityUtil.dp2px(context, 1.5f);
        tickSpacing = DensityUtil.dp2px(context, 8);
        thumbHeight = DensityUtil.dp2px(context, 14);
        dotRadius = DensityUtil.dp2px(context, 2.5f);
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setStrokeWidth(gap);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(gap);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.sp2px(context, 10));
        color = ContextCompat.getColor(context, ColorIds.iconColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < tickCount; i++) {
            // halfSpan equals 25 tick steps, so progress p shifts every tick by p steps. At p =
            // 10, tick 35 (label 10) sits under the center dot. In RTL the shift runs the other
            // way.
            float x = tickX[i] - progress / 25f * halfSpan * (RtlUtils.isRtl() ? -1 : 1);
            updateTickColor(x);
            float start, end;
            if (i % 5 == 0) {
                start = labelY;
                end = start + tickLength;
                // LTR labels read -25 to 25 left to right. RTL labels reverse, and negatives are
                // written with the minus after the digits, for example "5-".
                int tickValue = RtlUtils.isRtl() ? 25 - i : i - 25;
                boolean isRtNegative = RtlUtils.isRtl() && tickValue < 0;
                currentLabel = isRtNegative ? (Math.abs(tickValue) + "-") : String.valueOf(tickValue);
                textPaint.getTextBounds(currentLabel, 0, currentLabel.length(), textBounds);
                // Puts the text's bottom at labelY - (labelY - textHeight)/2, which centers the
                // label vertically in the top labelY band.
                canvas.drawText(currentLabel, x, labelY - (labelY - textBounds.height()) / 2f, textPaint);
            } else {
                // Minor ticks cover the middle half of a major tick's length.
                start = labelY + tickLength / 4f;
                end = labelY + tickLength * 3 / 4f;
            }
            canvas.drawLine(x, start, x, end, tickPaint);
        }
        // This colors the dot. The next frame's updateTickColor resets the paint before each tick,
        // so the indicator color never reaches a tick.
        tickPaint.setColor(ContextCompat.getColor(getContext(), ColorIds.indicatorColor));
        canvas.drawCircle(getWidth() / 2f, labelY + tickLength + thumbHeight / 2f, dotRadius, tickPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size comes from 30 tick steps and ignores the parent's measure specs. Ticks more
        // than 15 steps from the center fall outside the view.
        width = 30 * (tickSpacing + gap);
        height = labelY + tickLength + thumbHeight;
        setMeasuredDimension(width, height);
        computeTicks();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                if (listener != null) listener.onTouchStart(this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onTouchEnd(this);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastTouchX;
                onDrag(dx);
                lastTouchX = event.getX();
                break;
        }
        // Returning true for every action keeps the view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    private void computeTicks() {
        tickX[25] = width / 2f;
        for (int i = 0; i < tickCount; i++) {
            if (i < 25) tickX[i] = tickX[25] - (25 - i) * (tickSpacing + gap);
            else if (i > 25) tickX[i] = tickX[25] + (i - 25) * (tickSpacing + gap);
        }
        // halfSpan is the distance from the center to either end tick. The fade window runs 10
        // steps to each side of the center.
        halfSpan = (tickSpacing + gap) * 25;
        leftBound = width / 2f - (tickSpacing + gap) * 10;
        rightBound = width / 2f + (tickSpacing + gap) * 10;
    }

    private void updateTickColor(float x) {
        if (!fadeEnabled) {
            tickPaint.setColor(color);
            textPaint.setColor(color);
            return;
        }
        // The fade width is halfSpan/4, about 6.25 steps. Inside the window alpha is 1. Just past
        // a bound it drops to 0.5 and falls linearly to 0 at the fade width. Beyond that it stays
        // 0.
        float fade = halfSpan / 4f;
        float alpha = 0f;
        if (x <= leftBound - fade) {
            alpha = 0f;
        } else if (x > leftBound - fade && x < leftBound) {
            float d = Math.abs(leftBound - x);
            alpha = (1 - (d / fade)) / 2f;
        } else if (x >= leftBound && x <= rightBound) {
            alpha = 1f;
        } else if (x > rightBound && x < rightBound + fade) {
            float d = Math.abs(x - rightBound);
            alpha = (1 - (d / fade)) / 2f;
        }
        tickPaint.setColor(ColorUtils.setAlphaComponent(color, (int) (alpha * 255)));
        textPaint.setColor(ColorUtils.setAlphaComponent(color, (int) (alpha * 255)));
    }

    private void setProgressValue(float progress) {
        this.progress = progress;
        invalidate();
    }

    private void onDrag(float dx) {
        // Progress changes by -dx·50/halfSpan, inverted in RTL. Dragging one tick step left in LTR
        // raises progress by 2. The result is then clamped to [-25, 25].
        progress += -dx / 2f / halfSpan * 100 * (RtlUtils.isRtl() ? -1 : 1);
        if (progress < -25) progress = -25;
        if (progress > 25) progress = 25;
        invalidate();
        if (listener != null) listener.onProgressChanged(this, progress, true);
    }

    public void setListener(CursorSeekBarListener listener) {
        this.listener = listener;
    }

    public void setProgress(float value, boolean animate) {
        if (value < -25) value = -25;
        if (value > 25) value = 25;
        if (animate) {
            // The animator goes through setProgressValue, so each frame only stores the value and
            // redraws. No listener calls happen per frame.
            animator = ObjectAnimator.ofFloat(this, new Property<CursorSeekBar, Float>(Float.class, "progress") {
                @Override
                public Float get(CursorSeekBar seekBar) {
                    return seekBar.progress;
                }

                @Override
                public void set(CursorSeekBar seekBar, Float v) {
                    seekBar.setProgressValue(v);
                }
            }, progress, value);
            animator.setDuration(200);
            animator.start();
            // The listener gets the final clamped value at once, before the animation has moved
            // the ticks.
            if (listener != null) listener.onProgressChanged(this, value, false);
        } else {
            setProgressValue(value);
            if (listener != null) listener.onProgressChanged(this, value, false);
        }
    }
}
