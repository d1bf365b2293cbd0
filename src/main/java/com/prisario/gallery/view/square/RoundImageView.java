/*
 * Clips the image to a rounded rectangle when rounding is on and plays a short press animation.
 * onDraw rebuilds the clip from the current size on every draw, so a resize needs no extra call.
 */
package com.prisario.gallery.view.square;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;


/**
 * An album cover with rounded corners (when rounding is on) and the press feedback of the other
 * covers.
 */
public class RoundImageView extends AppCompatImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final float radius;
    private boolean roundEnabled = true;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Corner radius of 6dp in pixels. At density 3 this is 18px.
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    public void setRoundEnabled(boolean enabled) {
        if (roundEnabled != enabled) {
            roundEnabled = enabled;
            // Redraws only on a real change, since the clip is applied only inside onDraw.
            invalidate();
        }
    }

    public void playClickAnim() {
        // Same shrink-and-spring as the other covers.
        animate().cancel();
        // Resets the scale after cancelling, so a quick second tap starts again from full size.
        // The view shrinks to 92% over 90ms, then returns over another 90ms.
        setScaleX(1f);
        setScaleY(1f);
        animate().scaleX(0.92f).scaleY(0.92f).setDuration(90)
                .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(90).start()).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (roundEnabled) {
            bounds.set(0, 0, getWidth(), getHeight());
            clip.reset();
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            // save and restore keep the rounded clip limited to the image drawing, so later
            // drawing on the canvas is not clipped.
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
