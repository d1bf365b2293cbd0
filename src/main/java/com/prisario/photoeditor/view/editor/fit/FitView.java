package com.prisario.photoeditor.view.editor.fit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.view.FitSquare;

/**
 * The "fit" editor's canvas: the photo fitted whole into a square, on a background that is a
 * colour or a (blurred) image (at first the photo itself at blur level 2, the Blur entry that
 * BackgroundGroupPanel starts on), with an optional frame around the photo. Frame mode 0 is none,
 * 1 a colour border of {@link #getFrameAlpha()} percent opacity, 2 a frame already merged into
 * the photo. {@link #getResultBitmap(int)} renders the same picture at any size.
 */
public class FitView extends View {

    /** Border width in mode 1, as a share of the square's side. */
    private static final float FRAME_SCALE = 0.025f;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap photo;
    private boolean colorBg = false;
    private int bgColor = Color.WHITE;
    private boolean bgColorPicked;
    private Bitmap bgBitmap;
    private String bgPath;
    private int blurLevel = 2;
    private Bitmap blurredBg;
    private int frameMode;
    private int frameColor;
    private int frameAlpha = 100;
    private boolean frameColorPicked;
    private boolean frameColorFromList;

    public FitView(Context context) {
        this(context, null);
    }

    public FitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
    }

    // ---- photo ----

    public void setPhoto(Bitmap bitmap, boolean refresh) {
        this.photo = bitmap;
        if (colorBg || bgBitmap == null) {
            blurredBg = null;
        }
        if (refresh) {
            invalidate();
        }
    }

    public Bitmap getPhoto() {
        return photo;
    }

    // ---- background ----

    public boolean isColorBg() {
        return colorBg;
    }

    /** The background: its colour (Integer) when it is a colour, else the image path (String). */
    public Object getBgValue() {
        return colorBg ? (Object) bgColor : bgPath;
    }

    public boolean isBgColorPicked() {
        return bgColorPicked;
    }

    public void setBgColor(int color, boolean picked) {
        colorBg = true;
        bgColor = color;
        bgColorPicked = picked;
        invalidate();
    }

    /** Makes {@code bitmap} the background image (blurred by the current blur level). */
    public void setBgBitmap(Bitmap bitmap) {
        colorBg = false;
        bgBitmap = bitmap;
        blurredBg = null;
        invalidate();
    }

    public void setBgPath(String path) {
        this.bgPath = path;
    }

    public String getBgPath() {
        return bgPath;
    }

    /** 0 shows the background image sharp; each level blurs it more (radius 5 per level). */
    public void setBlurLevel(int level) {
        if (level != blurLevel) {
            blurLevel = Math.max(0, level);
            blurredBg = null;
        }
        invalidate();
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    private Bitmap backgroundImage() {
        Bitmap source = bgBitmap != null ? bgBitmap : photo;
        if (source == null || source.isRecycled()) {
            return null;
        }
        if (blurLevel <= 0) {
            return source;
        }
        if (blurredBg == null) {
            blurredBg = FitSquare.blur(source, blurLevel);
        }
        return blurredBg;
    }

    // ---- frame ----

    public int getFrameMode() {
        return frameMode;
    }

    public void setFrameMode(int frameMode) {
        this.frameMode = frameMode;
        invalidate();
    }

    public int getFrameColor() {
        return frameColor;
    }

    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
        invalidate();
    }

    /** Opacity of the colour frame, 0 to 100. */
    public int getFrameAlpha() {
        return frameAlpha;
    }

    public void setFrameAlpha(int frameAlpha) {
        this.frameAlpha = Math.max(0, Math.min(100, frameAlpha));
        invalidate();
    }

    public boolean isFrameColorPicked() {
        return frameColorPicked;
    }

    public void setFrameColorPicked(boolean picked) {
        this.frameColorPicked = picked;
    }

    public boolean isFrameColorFromList() {
        return frameColorFromList;
    }

    public void setFrameColorFromList(boolean fromList) {
        this.frameColorFromList = fromList;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        FitSquare.drawCentred(this, canvas, Math.min(getWidth(), getHeight()), this::drawContent);
    }

    /** Renders the picture as a {@code size} x {@code size} bitmap. */
    public Bitmap getResultBitmap(int size) {
        return FitSquare.render(size, this::drawContent);
    }

    private void drawContent(Canvas canvas, float side) {
        Paint border = null;
        if (frameMode == 1 && frameColor != 0) {
            framePaint.setStrokeWidth(side * FRAME_SCALE);
            framePaint.setColor(frameColor);
            framePaint.setAlpha(Color.alpha(frameColor) * frameAlpha / 100);
            border = framePaint;
        }
        FitSquare.drawFit(canvas, side, colorBg ? null : backgroundImage(), colorBg ? bgColor : Color.WHITE, photo, bitmapPaint, border);
    }
}
