package com.prisario.gallery.view.recyclerview;

import decoration.SpaceItemDecoration;

/**
 * Thin even gaps (dividers) between the cells of the gallery grids and the rows of its lists
 * (see SpaceItemDecoration).
 */
public class DividerDecoration extends SpaceItemDecoration {

    /** Two-pixel gaps. */
    public DividerDecoration() {
        this(2);
    }

    public DividerDecoration(int spacing) {
        super(spacing, 0);
    }

    /** Separate gaps across (horizontal) and along (vertical) the list. */
    public DividerDecoration(int horizontalSpace, int verticalSpace) {
        super(horizontalSpace, verticalSpace, 0, 0);
    }
}
