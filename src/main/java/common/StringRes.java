package common;

import app.res.R;

/**
 * Holds the ids of the result messages (operation succeeded / failed) that the screens toast,
 * taken from the generated R.
 */
public abstract class StringRes {
    public static int failed = R.string.failed;
    public static int operationFailed = R.string.operationFailed;
    public static int operationSuccess = R.string.operationSuccess;
    public static int operation_failed = R.string.operation_failed;
    public static int operation_succeeded = R.string.operation_succeeded;
}
