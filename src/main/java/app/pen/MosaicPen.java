package app.pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import app.draw.PenConfig;

/**
 * Mosaic pen of the draw view: the stroke shows a shader bitmap instead of a colour, as wide as
 * the whole brush. Mode 0 (mosaic) and mode 1 (blur) take a shrunken copy of the picture that is
 * stretched back over it, hard-edged blocks for mode 0 and smooth for mode 1; mode 2 repeats a
 * pattern tile.
 */
public class MosaicPen extends DoodlePen {
    public static final int MODE_MOSAIC = 0;
    public static final int MODE_BLUR = 1;
    public static final int MODE_PATTERN = 2;

    private int mode;
    private Bitmap shader;

    public MosaicPen(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setShader(Bitmap shader) {
        this.shader = shader;
    }

    @Override
    public float getStrokeWidth(PenConfig config, float paintSize, float viewScale) {
        return Math.max(1f, paintSize / viewScale);
    }

    @Override
    public Paint createPaint(PenConfig config, float paintSize, float viewScale, int bitmapWidth, int bitmapHeight) {
        if (shader == null) {
            return super.createPaint(config, paintSize, viewScale, bitmapWidth, bitmapHeight);
        }
        Paint paint = basePaint(config);
        paint.setStrokeWidth(getStrokeWidth(config, paintSize, viewScale));
        Matrix matrix = new Matrix();
        BitmapShader bitmapShader;
        if (mode == MODE_PATTERN) {
            // The tile keeps its size on screen whatever the picture's size.
            bitmapShader = new BitmapShader(shader, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            matrix.setScale(1f / viewScale, 1f / viewScale);
            paint.setFilterBitmap(true);
        } else {
            bitmapShader = new BitmapShader(shader, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            matrix.setScale(bitmapWidth / (float) shader.getWidth(), bitmapHeight / (float) shader.getHeight());
            paint.setFilterBitmap(mode != MODE_MOSAIC);
        }
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        return paint;
    }
}
