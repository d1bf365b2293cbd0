package app.pen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import app.draw.PenConfig;

/**
 * Free-hand pen of the draw view: a round line of one colour whose width is the brush size times
 * the config's stroke ratio. {@link MosaicPen} paints with the picture itself instead.
 */
public class DoodlePen {
    protected final Context context;
    private int color = Color.RED;

    public DoodlePen(Context context) {
        this.context = context;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Line width in bitmap pixels for a brush of {@code paintSize} view pixels, the view showing
     * the bitmap at {@code viewScale} view pixels per bitmap pixel.
     */
    public float getStrokeWidth(PenConfig config, float paintSize, float viewScale) {
        return Math.max(1f, paintSize * config.getStrokeRatio() / viewScale);
    }

    /** The paint of one stroke over a bitmap of the given size. */
    public Paint createPaint(PenConfig config, float paintSize, float viewScale, int bitmapWidth, int bitmapHeight) {
        Paint paint = basePaint(config);
        paint.setColor(color);
        paint.setStrokeWidth(getStrokeWidth(config, paintSize, viewScale));
        return paint;
    }

    protected Paint basePaint(PenConfig config) {
        Paint paint = new Paint();
        paint.setAntiAlias(config.isAntiAlias());
        paint.setDither(config.isDither());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }
}
