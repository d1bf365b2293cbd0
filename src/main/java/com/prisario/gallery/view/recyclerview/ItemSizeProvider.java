package com.prisario.gallery.view.recyclerview;

/**
 * An adapter that gives the height of its rows by view type for the fast scroller; its callbacks are those of ScrollIndexCallback.
 */
public interface ItemSizeProvider extends ScrollIndexCallback {
}
