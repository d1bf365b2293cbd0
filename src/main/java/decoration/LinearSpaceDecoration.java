package decoration;

/**
 * Gaps between the items of a list or strip, with edge space before the first and after the last (see SpaceItemDecoration).
 */
public class LinearSpaceDecoration extends SpaceItemDecoration {

    public LinearSpaceDecoration(int spacing, boolean horizontal, boolean reverse, int startEdge, int endEdge) {
        super(spacing, horizontal, reverse, startEdge, endEdge);
    }
}
