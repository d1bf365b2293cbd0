/*
 * String resource ids used by UpdateManager for its progress dialog and the toasts that report
 * check results.
 */
package app.update;

public abstract class UpdateStringIds {
    public static int updateAvailableMessageId = 2131886180;
    public static int downloadingMessageId = 2131886181;
    public static int noUpdateMessageId = 2131886182;
    public static int updateRetryMessageId = 2131886183;
    public static int progressDialogMessageId = 2131886228;
    public static int updateFailedMessageId = 2131887866;
}
