package com.prisario.gallery.module.slide.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The container of the slideshow: a touch on it while the slideshow runs suspends the show (the
 * listener stops it and hands the screen back to the preview).
 */
public class SlideTouchLayout extends FrameLayout {

    /** The user touched the running slideshow. */
    public interface OnSuspendListener {
        void onSuspend();
    }

    private OnSuspendListener listener;

    public SlideTouchLayout(Context context) {
        super(context);
    }

    public SlideTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSuspendListener(OnSuspendListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null && getVisibility() == VISIBLE) {
            listener.onSuspend();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
