package menu;

/**
 * A divider between groups of entries in a popup menu or item list; it has no title and cannot be
 * chosen.
 */
public class HeaderItem extends ListItem {
    public HeaderItem() {
        super(0);
        setEnabled(false);
    }

    public static HeaderItem create() {
        return new HeaderItem();
    }

    public static HeaderItem createHeader() {
        return new HeaderItem();
    }

    public static HeaderItem divider() {
        return new HeaderItem();
    }

    @Override
    public boolean isHeader() {
        return true;
    }
}
