package res;

/**
 * Holds the menu resource ids the code reads by name, taken from the generated R.
 */
public abstract class MenuIds {
    public static int addressAlbum = R.menu.addressAlbum;
    public static int main = R.menu.main;
}
