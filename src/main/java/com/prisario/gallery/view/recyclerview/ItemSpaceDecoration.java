package com.prisario.gallery.view.recyclerview;

import decoration.SpaceItemDecoration;

/**
 * Even gaps between grid cells (see SpaceItemDecoration).
 */
public class ItemSpaceDecoration extends SpaceItemDecoration {

    public ItemSpaceDecoration(int spacing) {
        super(spacing, 0);
    }
}
