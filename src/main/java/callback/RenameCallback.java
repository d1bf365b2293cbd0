package callback;

/**
 * Told the new name once a rename (of an album, a group or an item) has succeeded.
 */
public interface RenameCallback {
    void onSuccess(String newName);
}
