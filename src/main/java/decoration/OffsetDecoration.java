package decoration;

/**
 * Space before the first and after the last item of a list, none between them (see SpaceItemDecoration).
 */
public class OffsetDecoration extends SpaceItemDecoration {

    public OffsetDecoration(int offset) {
        super(0, offset);
    }
}
