package decoration;

/**
 * Space before the first and after the last item of a list, none between them (see SpaceItemDecoration).
 */
public class EdgeSpaceDecoration extends SpaceItemDecoration {

    public EdgeSpaceDecoration(int edge) {
        super(0, edge);
    }
}
