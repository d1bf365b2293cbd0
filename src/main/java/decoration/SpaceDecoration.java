package decoration;

/**
 * A gap between items and edge space at both ends of the list (see SpaceItemDecoration).
 */
public class SpaceDecoration extends SpaceItemDecoration {

    public SpaceDecoration(int spacing, int edge) {
        super(spacing, edge);
    }
}
