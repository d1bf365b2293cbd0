package gallery;

/**
 * Whether the preview's bars (title and bottom actions) are showing; the full-screen preview
 * flips it when the photo is tapped, and screens opened from the preview (video cut) match it.
 */
public final class OverlayState {

    public static boolean visible = true;

    private OverlayState() {
    }

    /** Flips the state and returns the new one. */
    public static boolean toggle() {
        visible = !visible;
        return visible;
    }
}
