/*
 * Copies drawable ids out of R into mutable static fields at class initialisation;
 * ic_album_collage, ic_album_privacy and ic_album_recent are also held by Drawables, read from the
 * same R fields, so each pair is equal until either copy is reassigned.
 */
package app.res;

/**
 * Holds the drawable resource ids the code reads by name, taken from the generated R.
 */
public abstract class DrawableIds {
    public static int accreditBgDark = R.drawable.accreditBgDark;
    public static int accreditBgLight = R.drawable.accreditBgLight;
    public static int checkMark = R.drawable.checkMark;
    public static int coverBackground = R.drawable.coverBackground;
    public static int extraGroupIcon = R.drawable.extraGroupIcon;
    public static int ic_album_builtin = R.drawable.ic_album_builtin;
    public static int ic_album_collage = R.drawable.ic_album_collage;
    public static int ic_album_privacy = R.drawable.ic_album_privacy;
    public static int ic_album_recent = R.drawable.ic_album_recent;
    public static int primaryGroupIcon = R.drawable.primaryGroupIcon;
    public static int secondaryGroupIcon = R.drawable.secondaryGroupIcon;
    public static int toolbarItemBackground = R.drawable.toolbarItemBackground;
}
