/*
 * View ids that UpdateManager looks up inside the inflated update dialog layout.
 */
package app.update;

public abstract class UpdateViewIds {
    public static int cancelButtonId = 2131363693;
    public static int updateButtonId = 2131363694;
    public static int messageViewId = 2131363695;
    public static int titleViewId = 2131363696;
}
