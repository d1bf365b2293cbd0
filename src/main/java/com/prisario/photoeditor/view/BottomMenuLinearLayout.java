/*
 * A LinearLayout that draws a 1dp anti-aliased line, in the divider color, across its top edge.
 * The line is drawn before the children, so they paint over it wherever they overlap. The paint is
 * built once in each of the two constructors, and both of them take XML attributes.
 */
package com.prisario.photoeditor.view;

import app.res.ColorIds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import util.DensityUtil;

public class BottomMenuLinearLayout extends LinearLayout {
    private Paint paint;

    public BottomMenuLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1));
        paint.setColor(ContextCompat.getColor(getContext(), ColorIds.dividerColor));
    }

    public BottomMenuLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw so children land on top. The stroke is centered on y =
        // 0, so only its lower half falls inside the view.
        canvas.drawLine(0, 0, getWidth(), 0, paint);
        super.dispatchDraw(canvas);
    }
}
