package com.prisario.gallery.view.recyclerview;

/**
 * An adapter that names the section of each position for the fast scroller; its callbacks are those of ScrollIndexCallback.
 */
public interface SectionTitleProvider extends ScrollIndexCallback {
}
