package group;

/**
 * One tab of the sticker and material picker: its title (a string resource), the code of the kind
 * of material it lists, its icon (a drawable resource) and its colour (ARGB).
 */
public class TabGroup {

    private final int title;
    private final String type;
    private final int icon;
    private final int color;

    public TabGroup(int title, String type, int icon, int color) {
        this.title = title;
        this.type = type;
        this.icon = icon;
        this.color = color;
    }

    /** The title's string resource. */
    public int getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /** The icon's drawable resource. */
    public int getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }
}
