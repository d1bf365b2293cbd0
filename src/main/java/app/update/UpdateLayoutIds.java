/*
 * Holds the layout resource id that UpdateManager inflates for its update dialog.
 */
package app.update;

public abstract class UpdateLayoutIds {
    public static int updateDialogLayoutId = 2131558998;
}
