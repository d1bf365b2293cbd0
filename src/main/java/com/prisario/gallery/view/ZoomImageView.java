package com.prisario.gallery.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A preview page's picture that the user can zoom: a double tap zooms in at the tapped point (and
 * back out), a pinch scales between 1x and 4x around the fingers, and a drag pans while zoomed.
 * While zoomed the parent pager is kept from taking the drag; a single tap is a click.
 */
public class ZoomImageView extends ImageView {

    public static final float MAX_SCALE = 4f;
    public static final float DOUBLE_TAP_SCALE = 2.5f;

    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public ZoomImageView(Context context) {
        super(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() > 1f) {
                    zoomTo(1f, e.getX(), e.getY());
                } else {
                    zoomTo(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() <= 1f) {
                    return false;
                }
                float minX = -(getWidth() - getPivotX()) * (getScale() - 1f);
                float maxX = getPivotX() * (getScale() - 1f);
                float minY = -(getHeight() - getPivotY()) * (getScale() - 1f);
                float maxY = getPivotY() * (getScale() - 1f);
                setTranslationX(clamp(getTranslationX() - dx, minX, maxX));
                setTranslationY(clamp(getTranslationY() - dy, minY, maxY));
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** The current zoom, 1 when the picture fits the page. */
    public float getScale() {
        return getScaleX();
    }

    /** Zooms to the scale (kept within 1x..4x) around the point; at 1x the picture is centred again. */
    public void zoomTo(float scale, float x, float y) {
        float s = clamp(scale, 1f, MAX_SCALE);
        setPivotX(x);
        setPivotY(y);
        setScaleX(s);
        setScaleY(s);
        if (s == 1f) {
            setTranslationX(0f);
            setTranslationY(0f);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
