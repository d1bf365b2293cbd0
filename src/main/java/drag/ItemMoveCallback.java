package drag;

/**
 * An adapter whose rows can be reordered by dragging: told each time the dragged row passes over
 * another, so it can move the item in its data and persist the new order.
 */
public interface ItemMoveCallback {

    /** The row at from was dragged onto the place of the row at to (adapter positions). */
    default void onItemMove(int from, int to) {
        onMove(from, to);
    }

    default void onMove(int from, int to) {
    }
}
