package group;

/**
 * One tab of the sticker and material picker, as {@code StickerListProvider} builds it (title,
 * kind code, icon, colour); {@code TextOptionAdapter} shows its title (a string resource).
 */
public class TabGroup {

    private final int title;

    public TabGroup(int title, String type, int icon, int color) {
        this.title = title;
    }

    /** The title's string resource. */
    public int getTitle() {
        return title;
    }
}
