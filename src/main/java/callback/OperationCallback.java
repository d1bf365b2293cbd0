package callback;

import android.content.Context;

import operation.OperationItem;

/**
 * Told around each item of a running file operation (on the operation's worker thread), so the
 * caller can prepare the item's target and update the app's records once it is done.
 */
public interface OperationCallback {
    /**
     * The operation is about to process {@code item}.
     */
    default void onItemStart(Context context, OperationItem item) {
    }

    /**
     * The operation has processed {@code item}; {@code success} says whether it worked.
     */
    default void onItemFinished(Context context, OperationItem item, boolean success) {
    }
}
