package res;

/**
 * Holds the colour resource ids the code reads by name, taken from the generated R.
 */
public abstract class Colors {
    public static int previewStatusBar = R.color.previewStatusBar;
}
