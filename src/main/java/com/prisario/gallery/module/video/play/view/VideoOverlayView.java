/*
 * Draws, on each invalidate after setStyle or setProgress, a thin progress line along the bottom
 * edge and, in the full style, an elapsed/total time label just above it. Nothing is drawn in the
 * none style or while the length is zero or unknown.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/**
 * What the video player shows over the picture while it plays, in the style the user chose: the
 * elapsed and total time with a progress line (full), only the progress line (simple), or nothing.
 */
public class VideoOverlayView extends View {

    /**
     * The style values also index OVERLAY_NAMES, so their order must match that array.
     */
    public static final int STYLE_FULL = 0;
    public static final int STYLE_SIMPLE = 1;
    public static final int STYLE_NONE = 2;

    /** Names of the overlay styles, by style index. */
    public static final int[] OVERLAY_NAMES = {
            com.prisario.gallery.R.string.video_overlay_full,
            com.prisario.gallery.R.string.video_overlay_simple,
            com.prisario.gallery.R.string.video_overlay_none,
    };

    /** The same names, as the overlay dialog calls them. */
    public static final int[] STYLE_NAMES = OVERLAY_NAMES;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint();
    private final Paint trackPaint = new Paint();
    private int style = STYLE_FULL;
    private long position;
    private long duration;

    public VideoOverlayView(Context context) {
        this(context, null);
    }

    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setShadowLayer(2f, 0, 1f, Color.BLACK);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        barPaint.setColor(Color.WHITE);
        trackPaint.setColor(0x66FFFFFF);
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    /** The playback position and the length, in milliseconds. */
    public void setProgress(long position, long duration) {
        // Negative inputs clamp to zero, and a zero duration then makes onDraw skip drawing, which
        // also avoids a division by zero.
        this.position = Math.max(0, position);
        this.duration = Math.max(0, duration);
        invalidate();
    }

    /**
     * Truncates to whole seconds and adds hours only when there are any. For example, 3725000 ms
     * is 3725 s, which gives "1:02:05", and 65000 ms gives "01:05". Locale.US keeps ASCII digits
     * whatever the device language.
     */
    static String formatTime(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (style == STYLE_NONE || duration <= 0) {
            return;
        }
        float barHeight = 3 * getResources().getDisplayMetrics().density;
        // Capped at 1 so a position past the length never draws the bar beyond the view's width;
        // 30000 of 120000 ms fills a quarter of it.
        float fraction = Math.min(1f, position / (float) duration);
        float top = getHeight() - barHeight;
        // The dim track spans the full width first, then the played part is drawn over it in
        // white.
        canvas.drawRect(0, top, getWidth(), getHeight(), trackPaint);
        canvas.drawRect(0, top, getWidth() * fraction, getHeight(), barPaint);
        if (style == STYLE_FULL) {
            String text = formatTime(position) + " / " + formatTime(duration);
            float pad = 8 * getResources().getDisplayMetrics().density;
            // The baseline sits one padding above the bar, so the label rests just over the
            // progress line.
            canvas.drawText(text, pad, top - pad, textPaint);
        }
    }
}
