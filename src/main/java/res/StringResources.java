package res;

/**
 * Holds the string resource ids the code reads by name, taken from the generated R.
 */
public abstract class StringResources {
    public static int addLabelHint = R.string.addLabelHint;
    public static int detailTitle = R.string.detailTitle;
    public static int editLabelHint = R.string.editLabelHint;
    public static int excludeAlbumTitle = R.string.excludeAlbumTitle;
    public static int imageCountPlural = R.string.imageCountPlural;
    public static int imageCountSingle = R.string.imageCountSingle;
    public static int itemCountFormat = R.string.itemCountFormat;
    public static int resolutionFormat = R.string.resolutionFormat;
    public static int videoCountPlural = R.string.videoCountPlural;
    public static int videoCountSingle = R.string.videoCountSingle;
}
