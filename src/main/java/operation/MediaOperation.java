package operation;

import android.content.Context;

import callback.OperationCallback;

import com.prisario.file.entity.OperationParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sort.OperationSorter;

/**
 * A batch of file items run one after another by OperationManager. The callback hears of each
 * item before and after it runs (on the worker thread); the listener hears the result once, on
 * the main thread, with the number of items that succeeded.
 */
public class MediaOperation {

    /** Told once, on the main thread, when every item has run (or the user cancelled). */
    public static abstract class OperationListener {
        public abstract void onComplete(List list, int successCount);
    }

    /** Told about an item that was not run because its file could not be read. */
    public interface OnItemSkippedListener {
        void onItemSkipped(OperationItem item);
    }

    private final Context context;
    private final List<OperationItem> items;
    private OperationSorter sorter;
    private OperationCallback callback;
    private OperationListener listener;
    private OnItemSkippedListener onItemSkipped;
    private Runnable onRequestShown;
    private OperationParam operationParam;
    private boolean background;
    private boolean useSystemRequest;
    private volatile boolean cancelled;

    public MediaOperation(Context context, List<OperationItem> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<>() : items;
    }

    public Context getContext() {
        return context;
    }

    public List<OperationItem> getItems() {
        return items;
    }

    public MediaOperation setSorter(OperationSorter sorter) {
        this.sorter = sorter;
        return this;
    }

    public MediaOperation setCallback(OperationCallback callback) {
        this.callback = callback;
        return this;
    }

    public OperationCallback getCallback() {
        return callback;
    }

    public MediaOperation setListener(OperationListener listener) {
        this.listener = listener;
        return this;
    }

    public OperationListener getListener() {
        return listener;
    }

    public MediaOperation setOnItemSkipped(OnItemSkippedListener onItemSkipped) {
        this.onItemSkipped = onItemSkipped;
        return this;
    }

    public OnItemSkippedListener getOnItemSkipped() {
        return onItemSkipped;
    }

    /** Run when the screen asking for file access is shown for this operation. */
    public MediaOperation setOnRequestShown(Runnable onRequestShown) {
        this.onRequestShown = onRequestShown;
        return this;
    }

    void notifyRequestShown() {
        if (onRequestShown != null) {
            onRequestShown.run();
        }
    }

    public MediaOperation setOperationParam(OperationParam operationParam) {
        this.operationParam = operationParam;
        return this;
    }

    /** The operation's param: the one set, else one built from the first item's type. */
    public OperationParam getOperationParam() {
        OperationParam param = operationParam;
        if (param == null) {
            param = new OperationParam(items.isEmpty() ? OperationParam.TYPE_DELETE : items.get(0).getOperationType());
        }
        return param;
    }

    /** A background operation runs without showing the progress screen. */
    public MediaOperation setBackground(boolean background) {
        this.background = background;
        return this;
    }

    public boolean isBackground() {
        return background;
    }

    /** Whether the operation may ask the user for file access when it lacks it. */
    public MediaOperation setUseSystemRequest(boolean useSystemRequest) {
        this.useSystemRequest = useSystemRequest;
        return this;
    }

    public boolean isUseSystemRequest() {
        return useSystemRequest;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The items in run order: sorted when the sorter is a comparator of items. */
    @SuppressWarnings("unchecked")
    List<OperationItem> getSortedItems() {
        List<OperationItem> sorted = new ArrayList<>(items);
        Object s = sorter;
        if (s instanceof Comparator) {
            Collections.sort(sorted, (Comparator<OperationItem>) s);
        }
        return sorted;
    }
}
