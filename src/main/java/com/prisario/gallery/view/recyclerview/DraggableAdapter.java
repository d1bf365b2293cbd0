package com.prisario.gallery.view.recyclerview;

/**
 * An adapter whose rows the fast-scroll thumb can be dragged through; its callbacks are those of ScrollIndexCallback.
 */
public interface DraggableAdapter extends ScrollIndexCallback {
}
