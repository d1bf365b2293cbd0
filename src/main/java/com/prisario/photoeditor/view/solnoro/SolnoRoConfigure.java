package com.prisario.photoeditor.view.solnoro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.prisario.photoeditor.view.FitSquare;

import java.util.HashMap;
import java.util.Map;

/**
 * The look shared by every photo of the multi-fit editor: each photo is fitted whole into a
 * square on a background, with an optional border around the photo. The background is a colour,
 * one image for all photos (blurred by {@link #getBlurProgress()}), or, after
 * {@link #setNotSameBg()}, each photo's own picture blurred behind it. {@link #draw} and
 * {@link #render} paint one photo with this look.
 */
public class SolnoRoConfigure {

    private boolean colorBg = true;
    private int bgColor = Color.WHITE;
    private boolean bgColorPicked;
    /** True while each photo is blurred behind itself rather than sharing one image. */
    private boolean notSameBg;
    private String blurImagePath;
    private Bitmap blurBg;
    private int blurProgress;
    /** Black, a swatch of the colour lists, so that the width alone draws a border. */
    private int borderColor = Color.BLACK;
    /** Border width, 0 to 100 (100 is a tenth of the square's side). */
    private int borderWidthRatio;

    private final Map<Bitmap, Bitmap> blurCache = new HashMap<>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SolnoRoConfigure() {
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    // ---- background ----

    public void setColorBg(int color, boolean picked) {
        colorBg = true;
        bgColor = color;
        bgColorPicked = picked;
    }

    public boolean isColorBg() {
        return colorBg;
    }

    public int getBgColor() {
        return bgColor;
    }

    public boolean isBgColorPicked() {
        return bgColorPicked;
    }

    /** Each photo gets its own blurred picture as background. */
    public void setNotSameBg() {
        colorBg = false;
        notSameBg = true;
    }

    public void setBlurImagePath(String path) {
        this.blurImagePath = path;
    }

    public String getBlurImagePath() {
        return blurImagePath;
    }

    /** One image behind every photo. */
    public void setBlurBg(Bitmap bitmap) {
        colorBg = false;
        notSameBg = false;
        blurBg = bitmap;
        clearBlurCache();
    }

    public void setBlurProgress(int progress) {
        if (progress != blurProgress) {
            blurProgress = Math.max(0, progress);
            clearBlurCache();
        }
    }

    public int getBlurProgress() {
        return blurProgress;
    }

    // ---- border ----

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public int getBorderWidthRatio() {
        return borderWidthRatio;
    }

    public void setBorderWidthRatio(int ratio) {
        this.borderWidthRatio = Math.max(0, Math.min(100, ratio));
    }

    // ---- drawing ----

    private void clearBlurCache() {
        blurCache.clear();
    }

    private Bitmap blurred(Bitmap source) {
        if (source == null || source.isRecycled() || blurProgress <= 0) {
            return source;
        }
        Bitmap cached = blurCache.get(source);
        if (cached == null) {
            cached = FitSquare.blur(source, blurProgress);
            blurCache.put(source, cached);
        }
        return cached;
    }

    /** Paints {@code photo} with this look into the square (0, 0, side, side) of {@code canvas}. */
    public void draw(Canvas canvas, float side, Bitmap photo) {
        Paint border = null;
        if (borderWidthRatio > 0 && borderColor != 0) {
            borderPaint.setStrokeWidth(side * 0.1f * borderWidthRatio / 100f);
            borderPaint.setColor(borderColor);
            border = borderPaint;
        }
        Bitmap background = colorBg ? null : blurred(notSameBg ? photo : blurBg);
        FitSquare.drawFit(canvas, side, background, colorBg ? bgColor : Color.WHITE, photo, bitmapPaint, border);
    }

    /** {@code photo} with this look as a {@code size} x {@code size} bitmap. */
    public Bitmap render(Bitmap photo, int size) {
        return FitSquare.render(size, (canvas, side) -> draw(canvas, side, photo));
    }
}
