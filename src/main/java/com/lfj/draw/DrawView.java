/*
 * Keeps two bitmaps: the untouched source and a mutable ARGB_8888 copy that finished strokes are
 * painted into through bitmapCanvas. A scale-and-centre matrix places the bitmap inside the padded
 * view. Its inverse turns touch points into bitmap pixels, so every path is stored in bitmap
 * coordinates and drawn through the same matrix in onDraw. A stroke lives only in currentPath and
 * currentPaint until ACTION_UP commits it. The code that replaces, draws into or copies the canvas
 * bitmap locks on the view, so replays and result copies can run off the main thread.
 */
package com.lfj.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import app.draw.DrawHistory;
import app.draw.PenConfig;
import app.pen.DoodlePen;

/**
 * Paints doodle and mosaic strokes over a bitmap. The bitmap is shown fitted and centred; a
 * finger stroke is drawn with the current pen ({@link DoodlePen} or its mosaic kind) at the
 * size of the {@link PenConfig}, and each finished stroke goes into {@link DrawHistory}. Undo and
 * redo hand the applied strokes back to {@link #restoreState}, which repaints them over the
 * original bitmap. {@link #getResultBitmap()} is the painted picture at full size.
 */
public class DrawView extends View {

    /** One finished stroke: its path in bitmap pixels and the paint it was drawn with. */
    public static final class Stroke {
        /**
         * Coordinates are bitmap pixels, because onTouchEvent maps each touch through
         * inverseMatrix before adding it.
         */
        final Path path;
        final Paint paint;

        Stroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * viewMatrix maps bitmap pixels to view pixels and inverseMatrix maps them back; bounds is the
     * on-screen rectangle of the bitmap, empty before layout or without a bitmap.
     */
    private final Matrix viewMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final RectF bounds = new RectF();

    private Bitmap source;
    /**
     * Null whenever source is null; otherwise a mutable copy of source holding the committed
     * strokes.
     */
    private Bitmap canvasBitmap;
    private Canvas bitmapCanvas;
    private PenConfig penConfig = new PenConfig();
    private DoodlePen pen;
    private boolean drawEnabled;

    private Path currentPath;
    private Paint currentPaint;
    /**
     * Last point added to the path, in bitmap pixels; it becomes the control point of the next
     * quadratic segment.
     */
    private float lastX;
    private float lastY;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawEnabled(boolean enabled) {
        drawEnabled = enabled;
    }

    public void setPenConfig(PenConfig config) {
        penConfig = config == null ? new PenConfig() : config;
    }

    public void setPen(DoodlePen pen) {
        this.pen = pen;
    }

    /** Shows a new picture with no strokes on it. */
    public synchronized void setBitmap(Bitmap bitmap) {
        source = bitmap;
        // Recopying the source drops all strokes; the matrix is rebuilt because the new bitmap may
        // have another size.
        resetCanvas();
        updateMatrix();
        invalidate();
    }

    /** Repaints the original picture with the given strokes (as DrawHistory returns them). */
    public void restoreState(List<Object> steps) {
        synchronized (this) {
            // Starts again from a fresh copy of the source and replays the list in order, so later
            // strokes paint over earlier ones; entries that are not Stroke are skipped.
            resetCanvas();
            if (bitmapCanvas != null && steps != null) {
                for (Object step : steps) {
                    if (step instanceof Stroke) {
                        bitmapCanvas.drawPath(((Stroke) step).path, ((Stroke) step).paint);
                    }
                }
            }
        }
        // postInvalidate, unlike invalidate, may be called from a non-UI thread, so this can run
        // from a background caller.
        postInvalidate();
    }

    /** A copy of the painted picture at the original size; safe to call off the main thread. */
    public synchronized Bitmap getResultBitmap() {
        // Without a bitmap this returns the source, which is then null; otherwise a new bitmap, so
        // later strokes don't change what the caller holds.
        if (canvasBitmap == null) {
            return source;
        }
        return canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    private void resetCanvas() {
        if (source == null) {
            canvasBitmap = null;
            bitmapCanvas = null;
            return;
        }
        // The copy is mutable because a Canvas can only draw into a mutable bitmap.
        canvasBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        bitmapCanvas = new Canvas(canvasBitmap);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        viewMatrix.reset();
        bounds.setEmpty();
        // Before layout the size is zero; the identity matrix and empty bounds make onTouchEvent
        // ignore touches until onSizeChanged runs this again.
        if (source == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a 1080x1920 view with no padding and a 2000x1000 bitmap gives scale min(0.54,
        // 1.92) = 0.54, dx 0 and dy (1920 - 540) / 2 = 690, so bounds span 0,690 to 1080,1230.
        float scale = Math.min(availableWidth / source.getWidth(), availableHeight / source.getHeight());
        float dx = getPaddingLeft() + (availableWidth - source.getWidth() * scale) / 2;
        float dy = getPaddingTop() + (availableHeight - source.getHeight() * scale) / 2;
        viewMatrix.setScale(scale, scale);
        viewMatrix.postTranslate(dx, dy);
        viewMatrix.invert(inverseMatrix);
        bounds.set(dx, dy, dx + source.getWidth() * scale, dy + source.getHeight() * scale);
    }

    /** View pixels per bitmap pixel. */
    private float viewScale() {
        // In the example above this returns 1080 / 2000 = 0.54; before layout it falls back to 1.
        return source == null || bounds.isEmpty() ? 1f : bounds.width() / source.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read once into a local so the null check and the draw use the same bitmap even if
        // another thread swaps it meanwhile.
        Bitmap shown = canvasBitmap;
        if (shown == null) {
            return;
        }
        canvas.save();
        // Clipping keeps the live stroke, whose points may lie outside the bitmap, off the padding
        // and letterbox area.
        canvas.clipRect(bounds);
        canvas.concat(viewMatrix);
        canvas.drawBitmap(shown, 0, 0, bitmapPaint);
        if (currentPath != null && currentPaint != null) {
            canvas.drawPath(currentPath, currentPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means the rest of this gesture is not delivered to the
        // view.
        if (!drawEnabled || pen == null || canvasBitmap == null || bounds.isEmpty()) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        inverseMatrix.mapPoints(point);
        float x = point[0];
        float y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the gesture over while drawing.
                getParent().requestDisallowInterceptTouchEvent(true);
                currentPath = new Path();
                currentPath.moveTo(x, y);
                // A tap leaves a dot.
                currentPath.lineTo(x + 0.1f, y);
                // The paint is made once per stroke, so a pen or config change during a stroke
                // applies from the next one.
                currentPaint = pen.createPaint(penConfig, penConfig.getPaintSize(), viewScale(),
                        canvasBitmap.getWidth(), canvasBitmap.getHeight());
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentPath == null) {
                    return false;
                }
                // Tolerance is in bitmap pixels: with a stroke scale of 3 and a view scale of 0.54
                // the finger must move about 5.6 bitmap pixels before a segment is added.
                float tolerance = penConfig.getStrokeScale() / viewScale();
                if (Math.abs(x - lastX) >= tolerance || Math.abs(y - lastY) >= tolerance) {
                    // Using the previous point as control and the midpoint as end gives a smooth
                    // curve; the last stretch is closed by lineTo on ACTION_UP.
                    currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentPath == null) {
                    return false;
                }
                currentPath.lineTo(x, y);
                commitStroke();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped without being painted or recorded.
                currentPath = null;
                currentPaint = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void commitStroke() {
        Stroke stroke = new Stroke(currentPath, currentPaint);
        // Only the draw into the shared canvas is locked; history is updated afterwards.
        synchronized (this) {
            if (bitmapCanvas != null) {
                bitmapCanvas.drawPath(stroke.path, stroke.paint);
            }
        }
        currentPath = null;
        currentPaint = null;
        // History keeps these same Path and Paint objects, which restoreState later replays, so
        // they must not be reused for another stroke.
        DrawHistory.getInstance().add(stroke);
        invalidate();
    }
}
