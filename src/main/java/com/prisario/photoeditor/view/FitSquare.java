package com.prisario.photoeditor.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import core.BlurUtil;

/**
 * Square pictures as the editors paint them: centred in a view or rendered to a bitmap, and the
 * fit look (a photo fitted whole into the square on a colour or an image background).
 */
public final class FitSquare {

    /** The photo takes this share of the square's side. */
    private static final float PHOTO_SCALE = 0.86f;

    /** Paints a picture into the square (0, 0, side, side). */
    public interface Painter {
        void paint(Canvas canvas, float side);
    }

    private FitSquare() {
    }

    /** Paints {@code painter} into a square of {@code side} centred in {@code view}. */
    public static void drawCentred(View view, Canvas canvas, float side, Painter painter) {
        if (side <= 0) {
            return;
        }
        canvas.save();
        canvas.translate((view.getWidth() - side) / 2f, (view.getHeight() - side) / 2f);
        painter.paint(canvas, side);
        canvas.restore();
    }

    /** {@code painter}'s picture as a {@code size} x {@code size} bitmap. */
    public static Bitmap render(int size, Painter painter) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        painter.paint(new Canvas(result), size);
        return result;
    }

    /** {@code source} blurred by {@code level} (radius 5 a level, at most 25). */
    public static Bitmap blur(Bitmap source, int level) {
        // Blurred on a small copy: cheap, and the blur scales up smoothly.
        float scale = Math.min(1f, 200f / Math.max(source.getWidth(), source.getHeight()));
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, (int) (source.getWidth() * scale)),
                Math.max(1, (int) (source.getHeight() * scale)), true);
        return BlurUtil.blur(small, Math.min(25, level * 5));
    }

    /**
     * Paints the square (0, 0, side, side): {@code background} centre-cropped into it, or {@code fill}
     * without one, then {@code photo} fitted whole in the middle, edged with {@code border} (its
     * stroke width and colour set; null: no edge).
     */
    public static void drawFit(Canvas canvas, float side, Bitmap background, int fill, Bitmap photo, Paint paint, Paint border) {
        canvas.save();
        canvas.clipRect(0, 0, side, side);
        if (background == null) {
            canvas.drawColor(fill);
        } else {
            float scale = Math.max(side / background.getWidth(), side / background.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((side - background.getWidth() * scale) / 2f, (side - background.getHeight() * scale) / 2f);
            canvas.drawBitmap(background, matrix, paint);
        }
        if (photo != null && !photo.isRecycled()) {
            float box = side * PHOTO_SCALE;
            float scale = Math.min(box / photo.getWidth(), box / photo.getHeight());
            float w = photo.getWidth() * scale;
            float h = photo.getHeight() * scale;
            RectF dst = new RectF((side - w) / 2f, (side - h) / 2f, (side + w) / 2f, (side + h) / 2f);
            canvas.drawBitmap(photo, null, dst, paint);
            if (border != null) {
                dst.inset(-border.getStrokeWidth() / 2f, -border.getStrokeWidth() / 2f);
                canvas.drawRect(dst, border);
            }
        }
        canvas.restore();
    }
}
