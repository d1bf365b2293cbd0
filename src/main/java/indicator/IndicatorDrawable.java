/*
 * Draws a rounded bar along the bottom edge of its bounds, centred horizontally, no wider than the
 * given width and exactly the given height, in the theme colour or a fixed colour when no theme is
 * set.
 */
package indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import theme.ThemeManager;

/**
 * The line under the selected tab: a rounded bar of a fixed width, centred under the tab, in the
 * theme colour.
 */
public class IndicatorDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final int width;
    private final int height;

    public IndicatorDrawable(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        // The colour is read once here, so a later theme change only shows through setTint.
        paint.setColor(ThemeManager.getInstance().getTheme() != null
                ? ThemeManager.getInstance().getTheme().getThemeColor() : 0xFF3399FF);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Clamped to the bounds: width 40 in bounds 100 wide centred at 50 gives a bar from 30 to
        // 70; in bounds 30 wide the bar fills all 30.
        float w = Math.min(width, bounds.width());
        float left = bounds.exactCenterX() - w / 2f;
        float bottom = bounds.bottom;
        bar.set(left, bottom - height, left + w, bottom);
        // A radius of half the height makes both ends fully round.
        canvas.drawRoundRect(bar, height / 2f, height / 2f, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public void setTint(int tintColor) {
        // Replaces the paint colour outright, overriding the theme colour.
        paint.setColor(tintColor);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
