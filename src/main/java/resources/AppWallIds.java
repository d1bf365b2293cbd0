package resources;

import com.prisario.gallery.R;

/**
 * Holds the view and menu item resource ids the code reads by name, taken from the generated R.
 */
public abstract class AppWallIds {
    public static int giftBadge = R.id.giftBadge;
    public static int giftDescription = R.id.giftDescription;
    public static int giftIcon = R.id.giftIcon;
    public static int giftTitle = R.id.giftTitle;
}
