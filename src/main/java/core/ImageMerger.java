package core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Composes a background-material picture: the photo with a decoration laid across its top edge
 * and another across its bottom edge, each scaled to the photo's width.
 */
public final class ImageMerger {

    private ImageMerger() {
    }

    /**
     * A new bitmap the size of {@code background} with {@code top} drawn at its top and
     * {@code bottom} at its bottom, both scaled to its width keeping their aspect ratio. Missing
     * overlays are skipped; a missing background gives null.
     */
    public static Bitmap merge(Bitmap background, Bitmap top, Bitmap bottom) {
        if (background == null) {
            return null;
        }
        int width = background.getWidth();
        int height = background.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(background, 0, 0, paint);
        if (top != null && top.getWidth() > 0) {
            int h = Math.round(top.getHeight() * (width / (float) top.getWidth()));
            canvas.drawBitmap(top, null, new Rect(0, 0, width, h), paint);
        }
        if (bottom != null && bottom.getWidth() > 0) {
            int h = Math.round(bottom.getHeight() * (width / (float) bottom.getWidth()));
            canvas.drawBitmap(bottom, null, new Rect(0, height - h, width, height), paint);
        }
        return result;
    }
}
