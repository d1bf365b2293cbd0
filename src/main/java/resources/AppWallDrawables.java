package resources;

import com.prisario.gallery.R;

/**
 * Holds the drawable resource ids the code reads by name, taken from the generated R.
 */
public abstract class AppWallDrawables {
    public static int primaryBadge = R.drawable.primaryBadge;
    public static int secondaryBadge = R.drawable.secondaryBadge;
}
