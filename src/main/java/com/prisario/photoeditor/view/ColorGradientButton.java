/*
 * Paints a square button filled with a GradientDrawable in the given colors, clipped to a circle
 * or a rounded rectangle. The constructor, every setter and onSizeChanged all call updateDrawable,
 * which reapplies every setting and sizes the drawable to the view. The constructor's call runs at
 * zero size, so the drawable gets real bounds and a real radial radius only after layout. Until
 * setters are called, the drawable uses a white-to-black gradient of type 0 (linear in
 * GradientDrawable), orientation 0 and 4dp corners.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import core.GradientUtils;

import util.DensityUtil;

public class ColorGradientButton extends View {
    // 1: circle, otherwise rounded rectangle
    private int shape = 0;
    private int[] colors;
    private int orientation;
    private int gradientType;
    private final GradientDrawable drawable = new GradientDrawable();
    private int cornerRadius;

    public ColorGradientButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorGradientButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawable.setShape(GradientDrawable.RECTANGLE);
        cornerRadius = DensityUtil.dp2px(getContext(), 4);
        colors = new int[]{0xFFFFFFFF, 0xFF000000};
        updateDrawable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec size when it is bounded and 0 when unspecified, then makes the view square
        // at the smaller side.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int minSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        super.onMeasure(MeasureSpec.makeMeasureSpec(minSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(minSize, MeasureSpec.EXACTLY));
    }

    private void updateDrawable() {
        drawable.setGradientType(gradientType);
        drawable.setOrientation(GradientUtils.toOrientation(orientation));
        drawable.setColors(colors);
        // A radial gradient starts at the bottom center and reaches one view width. Other types
        // are centered.
        if (gradientType == GradientDrawable.RADIAL_GRADIENT) {
            drawable.setGradientCenter(0.5f, 1);
            drawable.setGradientRadius(getWidth());
        } else {
            drawable.setGradientCenter(0.5f, 0.5f);
        }
        // Half the width on a square view rounds the rectangle into a full circle. Any other shape
        // value uses cornerRadius.
        drawable.setCornerRadius(shape == 1 ? (int) (getWidth() / 2f) : cornerRadius);
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDrawable();
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        updateDrawable();
        invalidate();
    }

    public void setGradientType(int gradientType) {
        this.gradientType = gradientType;
        updateDrawable();
        invalidate();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        updateDrawable();
        invalidate();
    }

    /**
     * Has no visible effect while shape is 1, since the circle radius replaces it.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        updateDrawable();
        invalidate();
    }
}
