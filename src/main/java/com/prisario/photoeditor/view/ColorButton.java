/*
 * Draws a square swatch button filled inside a rounded-rectangle or circle path, in one of four
 * modes: a color-picker icon button, a selectable swatch with a check mark, a checkerboard, or a
 * plain color fill. onMeasure forces a square from the smaller side, and onSizeChanged rebuilds
 * the path and the icon bounds. The setters store state and request a redraw. setColor tints the
 * check mark only when mode is already 1, so setMode(1) has to come before setColor for that tint
 * to apply.
 */
package com.prisario.photoeditor.view;

import app.res.ColorIds;
import app.res.ResourceIds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import util.DensityUtil;

public class ColorButton extends View {
    // 0: rounded rectangle, otherwise circle
    private int shape = 0;
    // 0, 1, 2 (checkerboard) or any other value (plain color)
    private int mode = 3;

    private int color;
    private boolean checked;
    /**
     * Side length of each checkerboard square, 4dp.
     */
    private final int checkerSize;
    private final Path path = new Path();
    /**
     * Light and dark checker squares. The Pair is raw, so onDraw casts the values back to int.
     */
    private final Pair checkerColors = new Pair<>(
            0xFFFFFFFF,
            0xFFD8D8D8
    );
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Corner radius for shape 0, 4dp until setRadius is called.
     */
    private int radius;
    private final Drawable colorDrawable;
    private final Drawable selectedDrawable;

    public ColorButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        radius = DensityUtil.dp2px(context, 4);
        checkerSize = DensityUtil.dp2px(context, 4);
        colorDrawable = ContextCompat.getDrawable(context, ResourceIds.colorPickerIcon);
        // A multiplier of 1 all but zeroes the icon's own RGB, so the added icon color takes its
        // place while the icon's alpha stays.
        colorDrawable.setColorFilter(new LightingColorFilter(1, ContextCompat.getColor(getContext(), ColorIds.iconColor)));
        selectedDrawable = ContextCompat.getDrawable(context, ResourceIds.selectedIcon);
        // Starts as opaque white (-1 as an ARGB int), unchecked. Mode is still 3 here, so no
        // check-mark tint is applied.
        setColor(-1, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mode == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ContextCompat.getColor(getContext(), ColorIds.buttonBackground));
            canvas.drawPath(path, paint);
            colorDrawable.draw(canvas);
        } else if (mode == 1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(checked ? color : ContextCompat.getColor(getContext(), ColorIds.buttonBackground));
            canvas.drawPath(path, paint);
            selectedDrawable.draw(canvas);
        } else if (mode == 2) {
            paint.setStyle(Paint.Style.FILL);
            canvas.save();
            canvas.clipPath(path);
            // Squares alternate because x and y step by checkerSize. With checkerSize 8, (0,0) and
            // (8,8) give sums divisible by 16 and are light, while (8,0) and (0,8) are dark.
            // clipPath trims them to the button shape.
            for (int x = 0; x < getWidth(); x += checkerSize) {
                for (int y = 0; y < getHeight(); y += checkerSize) {
                    paint.setColor((int) ((x + y) % (checkerSize * 2) == 0 ? checkerColors.first : checkerColors.second));
                    canvas.drawRect(x, y, x + checkerSize, y + checkerSize, paint);
                }
            }
            canvas.restore();
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawPath(path, paint);
            // A white swatch gets a 1dp outline in the button background color, so its edge shows.
            if (color == -1) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1));
                paint.setColor(ContextCompat.getColor(getContext(), ColorIds.buttonBackground));
                canvas.drawPath(path, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec size for EXACTLY or AT_MOST and 0 for UNSPECIFIED. The
        // smaller side then fixes both, so 48x60 becomes 48x48.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int minSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        super.onMeasure(MeasureSpec.makeMeasureSpec(minSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(minSize, MeasureSpec.EXACTLY));
    }

    private void updatePath() {
        // A 0.5dp inset keeps the anti-aliased edge from being cut off at the view bounds.
        int padding = DensityUtil.dp2px(getContext(), 0.5f);
        if (shape == 0) {
            RectF rectF = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
            path.reset();
            path.addRoundRect(rectF, radius, radius, Path.Direction.CCW);
        } else {
            path.reset();
            // The circle uses only the width for its radius, which matches the height because
            // onMeasure keeps the view square.
            path.addCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f - padding, Path.Direction.CCW);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath();
        // Insets the icons by a sixth per side, so on a 48px button they occupy 8..40, two thirds
        // of the width.
        int padding = w / 6;
        colorDrawable.setBounds(padding, padding, w - padding, h - padding);
        selectedDrawable.setBounds(padding, padding, w - padding, h - padding);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color, boolean checked) {
        this.color = color;
        this.checked = checked;
        if (mode == 1) {
            if (checked) {
                // The check mark is black on swatches with luminance of 0.5 or more and white on
                // darker ones. It takes the icon color when unchecked.
                selectedDrawable.setColorFilter(new LightingColorFilter(1, ColorUtils.calculateLuminance(color) >= 0.5 ? Color.BLACK : Color.WHITE));
            } else {
                selectedDrawable.setColorFilter(new LightingColorFilter(1, ContextCompat.getColor(getContext(), ColorIds.iconColor)));
            }
        }
        invalidate();
    }

    /**
     * The radius affects only shape 0. The circle path ignores it.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        updatePath();
        invalidate();
    }

    public void setShape(int shape) {
        this.shape = shape;
        updatePath();
        invalidate();
    }

    /**
     * Does not retint the check mark, so an earlier setColor call leaves the tint it set while
     * mode was different.
     */
    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }
}
