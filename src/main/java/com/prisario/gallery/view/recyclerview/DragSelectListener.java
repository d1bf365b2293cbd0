package com.prisario.gallery.view.recyclerview;

/**
 * Hears a drag selection over a grid (start cell, each new range, end); the same callbacks as
 * SlidingSelectLayout's listener, whose layout drives it.
 */
public interface DragSelectListener extends SlidingSelectLayout.SlideListener {
}
