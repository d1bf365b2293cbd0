package app.res;

/**
 * Resource identifiers.
 */
public abstract class ResourceIdBlockH {
    /**
     * Eight consecutive values, 2131623937 to 2131623944, with no gaps.
     */
    public static int a = 2131623937;
    public static int b = 2131623938;
    public static int c = 2131623939;
    public static int d = 2131623940;
    public static int e = 2131623941;
    public static int f = 2131623942;
    public static int g = 2131623943;
    public static int h = 2131623944;

    // Names the code reads that the numbers above do not cover; valued from the generated R.
    public static int MENU_PRIVACY = app.res.R.menu.MENU_PRIVACY;
    public static int menu_security_setting = app.res.R.menu.menu_security_setting;
}
