package menu;

import java.util.List;

/**
 * Supplies the entries of a menu at the moment it opens, so they can follow the current state.
 */
public interface ItemProvider {
    /**
     * The entries ({@link ListItem}s, {@link HeaderItem} for dividers) to show now.
     */
    List getItems();
}
