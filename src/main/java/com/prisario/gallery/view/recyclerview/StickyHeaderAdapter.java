package com.prisario.gallery.view.recyclerview;

/**
 * An adapter whose section titles stick and show beside the fast-scroll thumb; its callbacks are those of ScrollIndexCallback.
 */
public interface StickyHeaderAdapter extends ScrollIndexCallback {
}
