package com.prisario.gallery.module.video.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline of the video cutter: frames of the video in a strip, two handles that set the
 * start and end of the cut (as fractions 0..1 of the length), the part outside them dimmed, and a
 * marker at the playback position. Dragging a handle changes the range (never shorter than the
 * scale, one second of the video); tapping or dragging inside the range seeks.
 */
public class VideoCutRangeView extends View {

    /** Hears changes of the range and of the position. */
    public interface Listener {
        void onRangeSeek(VideoCutRangeView view, boolean fromUser, float fraction);

        void onRangeChanged(VideoCutRangeView view, boolean fromUser, float start, float end);
    }

    private static final int DRAG_NONE = 0;
    private static final int DRAG_START = 1;
    private static final int DRAG_END = 2;
    private static final int DRAG_SEEK = 3;

    private final List<Bitmap> frames = new ArrayList<>();
    private final Paint dimPaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect src = new Rect();
    private final RectF dst = new RectF();
    private final float handleWidth;
    private Listener listener;
    private float start;
    private float end = 1f;
    private float position;
    private float scale;
    private int dragging = DRAG_NONE;

    public VideoCutRangeView(Context context) {
        this(context, null);
    }

    public VideoCutRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = 12 * context.getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x99000000);
        handlePaint.setColor(Color.WHITE);
        markerPaint.setColor(Color.WHITE);
        markerPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Adds the next frame of the strip (frames arrive in order along the video). */
    public void setFrameBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            frames.add(bitmap);
            invalidate();
        }
    }

    /** How many frames fill the strip: one per frame-height of width. */
    public int getFrameCount() {
        int h = Math.max(1, getHeight());
        return Math.max(1, (int) Math.ceil((getWidth() - 2 * handleWidth) / h));
    }

    /** The shortest range, as a fraction of the length (1000 ms over the duration). */
    public void setScale(float scale) {
        this.scale = Math.max(0f, Math.min(1f, scale));
    }

    public float getStartFraction() {
        return start;
    }

    public float getEndFraction() {
        return end;
    }

    /** Moves the playback marker; the listener hears it as a seek from the user or not. */
    public void setPosition(float fraction, boolean fromUser) {
        position = Math.max(0f, Math.min(1f, fraction));
        invalidate();
        if (listener != null) {
            listener.onRangeSeek(this, fromUser, position);
        }
    }

    /** Sets the range, as fractions of the length. */
    public void setRange(float start, float end, boolean fromUser) {
        this.start = Math.max(0f, Math.min(start, 1f));
        this.end = Math.max(this.start, Math.min(end, 1f));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, fromUser, this.start, this.end);
        }
    }

    private float trackLeft() {
        return handleWidth;
    }

    private float trackWidth() {
        return Math.max(1f, getWidth() - 2 * handleWidth);
    }

    private float xOf(float fraction) {
        return trackLeft() + trackWidth() * fraction;
    }

    private float fractionAt(float x) {
        return Math.max(0f, Math.min(1f, (x - trackLeft()) / trackWidth()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float width = trackWidth();
        float h = getHeight();
        if (!frames.isEmpty()) {
            float frameWidth = width / frames.size();
            for (int i = 0; i < frames.size(); i++) {
                Bitmap frame = frames.get(i);
                if (frame.isRecycled()) {
                    continue;
                }
                // Centre-crops each frame to its cell.
                float cellRatio = frameWidth / h;
                int fw = frame.getWidth();
                int fh = frame.getHeight();
                if (fw / (float) fh > cellRatio) {
                    int cw = Math.round(fh * cellRatio);
                    src.set((fw - cw) / 2, 0, (fw + cw) / 2, fh);
                } else {
                    int ch = Math.round(fw / cellRatio);
                    src.set(0, (fh - ch) / 2, fw, (fh + ch) / 2);
                }
                dst.set(left + i * frameWidth, 0, left + (i + 1) * frameWidth, h);
                canvas.drawBitmap(frame, src, dst, null);
            }
        }
        float sx = xOf(start);
        float ex = xOf(end);
        canvas.drawRect(left, 0, sx, h, dimPaint);
        canvas.drawRect(ex, 0, left + width, h, dimPaint);
        handlePaint.setAlpha(isEnabled() ? 255 : 100);
        canvas.drawRect(sx - handleWidth, 0, sx, h, handlePaint);
        canvas.drawRect(ex, 0, ex + handleWidth, h, handlePaint);
        canvas.drawRect(sx, 0, ex, markerPaint.getStrokeWidth(), handlePaint);
        canvas.drawRect(sx, h - markerPaint.getStrokeWidth(), ex, h, handlePaint);
        float px = xOf(position);
        canvas.drawLine(px, 0, px, h, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float sx = xOf(start);
                float ex = xOf(end);
                if (Math.abs(x - (sx - handleWidth / 2)) <= handleWidth * 1.5f) {
                    dragging = DRAG_START;
                } else if (Math.abs(x - (ex + handleWidth / 2)) <= handleWidth * 1.5f) {
                    dragging = DRAG_END;
                } else {
                    dragging = DRAG_SEEK;
                    seekTo(x);
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float fraction = fractionAt(x);
                if (dragging == DRAG_START) {
                    setRange(Math.min(fraction, end - scale), end, true);
                } else if (dragging == DRAG_END) {
                    setRange(start, Math.max(fraction, start + scale), true);
                } else if (dragging == DRAG_SEEK) {
                    seekTo(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = DRAG_NONE;
                return true;
            default:
                return true;
        }
    }

    private void seekTo(float x) {
        float fraction = Math.max(start, Math.min(end, fractionAt(x)));
        setPosition(fraction, true);
    }
}
