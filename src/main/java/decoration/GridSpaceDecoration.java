package decoration;

/**
 * Equal gaps between the cells of a grid (see SpaceItemDecoration).
 */
public class GridSpaceDecoration extends SpaceItemDecoration {

    public GridSpaceDecoration(int spacing) {
        super(spacing, 0);
    }
}
