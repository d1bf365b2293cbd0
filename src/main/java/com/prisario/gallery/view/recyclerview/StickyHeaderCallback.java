package com.prisario.gallery.view.recyclerview;

/**
 * An adapter with section headers for the fast scroller and sticky titles; its callbacks are those of ScrollIndexCallback.
 */
public interface StickyHeaderCallback extends ScrollIndexCallback {
}
