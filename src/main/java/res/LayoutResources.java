package res;

/**
 * Holds the layout resource ids the code reads by name, taken from the generated R.
 */
public abstract class LayoutResources {
    public static int layoutDetailAlbum = R.layout.layoutDetailAlbum;
    public static int layoutDetailLabel = R.layout.layoutDetailLabel;
    public static int layoutExcludeAlbum = R.layout.layoutExcludeAlbum;
    public static int layoutExcludeAlbumItem = R.layout.layoutExcludeAlbumItem;
}
