/*
 * Copies view ids from the generated R.id into fields of the same names, so code can reach them
 * through this class. The fields are public, static and not final: each is set when the class is
 * first initialized, and any code may assign it another value afterwards. An id renamed or removed
 * from the layouts stops this class from compiling.
 */
package res;

/**
 * Holds the view and menu item resource ids the code reads by name, taken from the generated R.
 */
public abstract class IdResources {
    /**
     * Fields are sorted by name. Those ending in Row and Text form pairs with a shared prefix,
     * such as addressRow and addressText; keep a new pair together in the same way.
     */
    public static int addLabelButton = R.id.addLabelButton;
    public static int addressRow = R.id.addressRow;
    public static int addressText = R.id.addressText;
    public static int badgeView = R.id.badgeView;
    public static int countText = R.id.countText;
    public static int countView = R.id.countView;
    public static int dateRow = R.id.dateRow;
    public static int dateText = R.id.dateText;
    public static int deviceNameRow = R.id.deviceNameRow;
    public static int deviceNameText = R.id.deviceNameText;
    public static int durationRow = R.id.durationRow;
    public static int durationText = R.id.durationText;
    public static int emptyView = R.id.emptyView;
    public static int fNumberRow = R.id.fNumberRow;
    public static int fNumberText = R.id.fNumberText;
    public static int flashRow = R.id.flashRow;
    public static int flashText = R.id.flashText;
    public static int focalLengthRow = R.id.focalLengthRow;
    public static int focalLengthText = R.id.focalLengthText;
    public static int hideCheck = R.id.hideCheck;
    public static int hintText = R.id.hintText;
    public static int isoRow = R.id.isoRow;
    public static int isoText = R.id.isoText;
    public static int labelIcon = R.id.labelIcon;
    public static int labelText = R.id.labelText;
    public static int loadingView = R.id.loadingView;
    public static int nameText = R.id.nameText;
    public static int nameView = R.id.nameView;
    public static int pathLabel = R.id.pathLabel;
    public static int pathText = R.id.pathText;
    public static int recyclerView = R.id.recyclerView;
    public static int resolutionRow = R.id.resolutionRow;
    public static int resolutionText = R.id.resolutionText;
    public static int shutterSpeedRow = R.id.shutterSpeedRow;
    public static int shutterSpeedText = R.id.shutterSpeedText;
    public static int sizeRow = R.id.sizeRow;
    public static int sizeText = R.id.sizeText;
    /**
     * takenText has no matching Row field, unlike the Text fields around it.
     */
    public static int takenText = R.id.takenText;
    public static int thumbView = R.id.thumbView;
    public static int toolbar = R.id.toolbar;
    public static int whiteBalanceRow = R.id.whiteBalanceRow;
    public static int whiteBalanceText = R.id.whiteBalanceText;
}
