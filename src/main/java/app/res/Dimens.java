package app.res;

/**
 * Holds the dimension resource ids the code reads by name, taken from the generated R.
 */
public abstract class Dimens {
    public static int item_spacing = R.dimen.item_spacing;
    public static int list_bottom_padding = R.dimen.list_bottom_padding;
}
