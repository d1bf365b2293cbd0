package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image (a thumbnail, a cover) that gives a short press feedback when tapped: it shrinks a
 * little and springs back.
 */
public class ClickAnimImageView extends AppCompatImageView {

    private static final float PRESSED_SCALE = 0.92f;
    private static final long HALF_DURATION = 90;

    public ClickAnimImageView(Context context) {
        super(context);
    }

    public ClickAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shrinks and springs back. */
    public void performClickAnim() {
        playPressAnim(this);
    }

    public void playClickAnim() {
        performClickAnim();
    }

    public void playClickAnimation() {
        performClickAnim();
    }

    public void startClickAnim() {
        performClickAnim();
    }

    static void playPressAnim(android.view.View view) {
        view.animate().cancel();
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(HALF_DURATION)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(HALF_DURATION).start())
                .start();
    }
}
