package app.color;

/**
 * One swatch of the editor's colour lists: an ARGB colour.
 */
public class ColorEntry {
    private final int color;

    public ColorEntry(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColorEntry && ((ColorEntry) o).color == color;
    }

    @Override
    public int hashCode() {
        return color;
    }
}
