package res;

/**
 * Holds the string resource ids the code reads by name, taken from the generated R.
 */
public abstract class ResourceString {
    public static int ID_ALBUM = R.string.ID_ALBUM;
    public static int ID_ALL_FILE_ACCESS = R.string.ID_ALL_FILE_ACCESS;
    public static int ID_NO_IMAGE_FOUND = R.string.ID_NO_IMAGE_FOUND;
    public static int ID_PASSWORD_SERCURITY = R.string.ID_PASSWORD_SERCURITY;
    public static int ID_PHOTO = R.string.ID_PHOTO;
    public static int ID_PRIVATE_ALBUM = R.string.ID_PRIVATE_ALBUM;
    public static int ID_SELECT_PHOTO = R.string.ID_SELECT_PHOTO;
    public static int ID_SETTING = R.string.ID_SETTING;
    public static int ID_TRASH = R.string.ID_TRASH;
}
