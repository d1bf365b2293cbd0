/*
 * A SeekBar that, in bidirectional mode (which the constructor turns on), draws its own centered
 * track. A copy of the stock progress drawable forms the background, and a solid fill runs from
 * the middle to the current position on either side. The displayed number is the progress relative
 * to the midpoint. When the bar is enabled, a circle with that number is drawn above the thumb
 * position in colors whose alpha colorAnimator drives. Both colors start fully transparent.
 * Otherwise the superclass draws the bar and the number is plain progress.
 */
package com.prisario.photoeditor.view;

import app.res.ColorIds;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import util.DensityUtil;

public class DoubleOriSeekBar extends AppCompatSeekBar implements ValueAnimator.AnimatorUpdateListener {
    private Drawable progressDrawable;
    private Drawable fillDrawable;
    private int barHeight;
    private int circleRadius;
    private boolean bidirectional;
    private Paint textPaint;
    private int labelColor;
    private int valueColor;
    private Rect textBounds;
    private ValueAnimator colorAnimator;

    public DoubleOriSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixes the layout to left-to-right, which the fill bounds, thumb translation and bubble
        // position all assume.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        // newDrawable gives a separate instance, so the bounds set in onDraw leave the
        // superclass's own progress drawable untouched.
        progressDrawable = getProgressDrawable().getConstantState().newDrawable();
        fillDrawable = new ColorDrawable(context.getResources().getColor(ColorIds.progressColor));
        barHeight = DensityUtil.dp2px(context, 6);
        bidirectional = true;
        textPaint = new Paint();
        textPaint.setTextSize(DensityUtil.sp2px(context, 12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff00ffff);
        textPaint.setAntiAlias(true);
        textBounds = new Rect();
        colorAnimator = ValueAnimator.ofInt();
        colorAnimator.addUpdateListener(this);
        labelColor = 0x00414141;
        valueColor = 0x00ffffff;
        circleRadius = DensityUtil.dp2px(context, 14);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated int is used as an alpha from 0 to 255 for both bubble colors. While
        // pressed, no redraw is requested here.
        int value = (int) animation.getAnimatedValue();
        valueColor = Color.argb(value, 255, 255, 255);
        labelColor = Color.argb(value, 65, 65, 65);
        if (!isPressed()) {
            invalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (bidirectional) {
            int wid = getWidth() - getPaddingRight() - getPaddingLeft();
            int top = (getHeight() - barHeight) >> 1;
            progressDrawable.setBounds(getPaddingLeft(), top, getPaddingLeft() + wid, barHeight + top);
            progressDrawable.draw(canvas);
            // With max 100 and progress 75, the fill runs from the middle to 0.75 of the width.
            // With progress 20 it runs from 0.2 of the width to the middle.
            float progress = (float) getProgress() / getMax();
            if (getProgress() > getMax() / 2) {
                fillDrawable.setBounds(wid / 2 + getPaddingLeft(), top, (int) (progress * wid) + getPaddingLeft(), barHeight + top);
            } else {
                fillDrawable.setBounds((int) (progress * wid) + getPaddingLeft(), top, wid / 2 + getPaddingLeft(), barHeight + top);
            }
            fillDrawable.draw(canvas);
            if (getThumb() != null) {
                int sc = canvas.save();
                // Applies the same offset the superclass uses when it draws the thumb, since the
                // thumb's bounds are relative to the padded track.
                canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
                getThumb().draw(canvas);
                canvas.restoreToCount(sc);
            }
        } else {
            super.onDraw(canvas);
        }
        if (isEnabled()) {
            // In bidirectional mode the midpoint reads 0, so max 100 with progress 30 shows "-20".
            String text = "" + (bidirectional ? (getProgress() - getMax() / 2) : getProgress());
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            textPaint.setColor(labelColor);
            // Maps progress over the width minus twice the left padding. With width 300, padding
            // 20, max 100 and progress 50, x is 150.
            float textPos = (float) ((getWidth() - getPaddingLeft() * 2) * getProgress()) / (float) getMax() + (float) getPaddingLeft();
            // The circle sits two radii plus half the text height above the middle, and the text
            // baseline sits two radii above it. The same paint draws both, first in labelColor and
            // then in valueColor.
            canvas.drawCircle(textPos, (float) getHeight() / 2 - circleRadius * 2 - textBounds.height() / 2f, circleRadius, textPaint);
            textPaint.setColor(valueColor);
            canvas.drawText(text, textPos, (float) getHeight() / 2 - circleRadius * 2, textPaint);
        }
    }
}
