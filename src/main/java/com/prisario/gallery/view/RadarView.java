/*
 * Draws three concentric rings and a gradient wedge that rotates by a fixed step on each animation
 * frame while running. start posts a frame runnable that advances the angle, invalidates the view
 * and reposts itself until stop clears the flag and removes it. Detaching from the window also
 * stops it. The colour comes from the theme when one is set; otherwise a default blue is used.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import theme.ThemeManager;

/**
 * The animation of the media scan: rings with a sweep that turns while the scan runs.
 */
public class RadarView extends View {

    /**
     * At 4 degrees per frame, a full turn takes 90 frames.
     */
    private static final float DEGREES_PER_FRAME = 4f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;
    private boolean running;
    private int sweepColor = Color.rgb(0x33, 0x99, 0xFF);

    /**
     * Reposts only while running, so clearing the flag ends the loop even if a frame is already
     * queued.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (running) {
                angle = (angle + DEGREES_PER_FRAME) % 360f;
                invalidate();
                postOnAnimation(this);
            }
        }
    };

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        if (ThemeManager.getInstance().getTheme() != null) {
            sweepColor = ThemeManager.getInstance().getTheme().getThemeColor();
        }
        // Keeps the colour's RGB and replaces its alpha with 0x66, so the rings are a faint copy
        // of the sweep colour.
        ringPaint.setColor((sweepColor & 0x00FFFFFF) | 0x66000000);
    }

    public void start() {
        // Prevents a second frame loop from being posted, which would double the turning speed.
        if (!running) {
            running = true;
            postOnAnimation(frame);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(frame);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centred on the view and rebuilt on every size change. The gradient is transparent up to
        // 0.7 of the turn and fades into the colour over the last 30 percent (about 108 degrees),
        // leaving a tail behind the leading edge.
        sweepPaint.setShader(new SweepGradient(w / 2f, h / 2f,
                new int[]{Color.TRANSPARENT, (sweepColor & 0x00FFFFFF) | 0xAA000000}, new float[]{0.7f, 1f}));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the stroke width keeps the outer ring inside the view; the rings sit at one,
        // two and three thirds of this radius.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        canvas.save();
        canvas.rotate(angle, cx, cy);
        canvas.drawCircle(cx, cy, radius, sweepPaint);
        canvas.restore();
    }
}
