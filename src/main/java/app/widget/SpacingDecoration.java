package app.widget;

import decoration.SpaceItemDecoration;

/**
 * A gap between items and edge space at both ends of the list (see SpaceItemDecoration).
 */
public class SpacingDecoration extends SpaceItemDecoration {

    public SpacingDecoration(int spacing, int edge) {
        super(spacing, edge);
    }
}
