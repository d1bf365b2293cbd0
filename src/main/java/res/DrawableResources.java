package res;

/**
 * Holds the drawable resource ids the code reads by name, taken from the generated R.
 */
public abstract class DrawableResources {
    public static int addLabelIcon = R.drawable.addLabelIcon;
    public static int editLabelIcon = R.drawable.editLabelIcon;
}
