package com.prisario.gallery.view.recyclerview;

/**
 * Tells a SlidingSelectLayout where a slide selection may start.
 */
public interface SlideSelectCallback {
    /** Whether a slide may start on (and select) this adapter position. */
    boolean canSlideSelect(int position);
}
