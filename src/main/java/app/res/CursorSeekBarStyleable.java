package app.res;

/**
 * Holds the attributes of CursorSeekBar as declared in values/attrs.xml, taken from the generated R.
 */
public abstract class CursorSeekBarStyleable {
    public static int[] attrs = R.styleable.CursorSeekBar;
    public static int fadeEnabled = R.styleable.CursorSeekBar_fadeEnabled;
}
