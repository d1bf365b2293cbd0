package operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import callback.AccreditCallback;
import callback.OperationCallback;
import callback.ProgressDialogCallback;
import callback.ScopeAccreditCallback;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import manager.MediaDatabaseSync;

/**
 * Runs submitted MediaOperations one at a time on a worker thread. Before the items run it asks
 * for file access when an item cannot be written (all-files access through the accredit screen,
 * folder access for restricted folders through the scope screen), shows the progress screen for
 * batches of more than one item, and reports each item to the operation's callback and the
 * result to its listener on the main thread. The three screens draw themselves through the views
 * set here (MyApplication sets them at start).
 */
public class OperationManager {
    private static final OperationManager INSTANCE = new OperationManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Executor executor;
    private AccreditCallback accreditView;
    private ProgressDialogCallback progressView;
    private ScopeAccreditCallback scopeAccreditView;

    private volatile MediaOperation current;
    private volatile DialogProgress progressActivity;
    private volatile int progressCurrent;
    private volatile int progressTotal;
    private volatile CountDownLatch accessLatch;
    private volatile boolean accessGranted;

    public static OperationManager getInstance() {
        return INSTANCE;
    }

    private OperationManager() {
    }

    public OperationManager setAccreditView(AccreditCallback accreditView) {
        this.accreditView = accreditView;
        return this;
    }

    public OperationManager setProgressView(ProgressDialogCallback progressView) {
        this.progressView = progressView;
        return this;
    }

    public OperationManager setScopeAccreditView(ScopeAccreditCallback scopeAccreditView) {
        this.scopeAccreditView = scopeAccreditView;
        return this;
    }

    public AccreditCallback getAccreditView() {
        return accreditView;
    }

    public ProgressDialogCallback getProgressView() {
        return progressView;
    }

    public ScopeAccreditCallback getScopeAccreditView() {
        return scopeAccreditView;
    }

    private synchronized Executor getExecutor() {
        if (executor == null) {
            ExecutorService service = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "media-operation");
                thread.setDaemon(true);
                return thread;
            });
            executor = service;
        }
        return executor;
    }

    /** Queues the operation; operations run in the order they were submitted. */
    public void submit(MediaOperation operation) {
        if (operation == null) {
            return;
        }
        Context context = operation.getContext();
        if (context != null) {
            MediaDatabaseSync.getInstance().attach(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        getExecutor().execute(() -> run(operation));
    }

    /** The param of the running operation, for the progress and access screens. */
    public OperationParam getCurrentParam() {
        MediaOperation operation = current;
        return operation != null ? operation.getOperationParam() : new OperationParam(OperationParam.TYPE_DELETE);
    }

    /** Stops the running operation after the item in hand. */
    public void cancelCurrent() {
        MediaOperation operation = current;
        if (operation != null) {
            operation.cancel();
        }
    }

    private void run(MediaOperation operation) {
        current = operation;
        Context context = operation.getContext();
        OperationCallback callback = operation.getCallback();
        List<OperationItem> items = operation.getSortedItems();
        int total = items.size();
        int successCount = 0;
        try {
            if (total > 0 && operation.isUseSystemRequest() && !requestAccessIfNeeded(operation, items)) {
                items.clear();
            }
            boolean showProgress = progressView != null && !operation.isBackground() && items.size() > 1 && context != null;
            if (showProgress) {
                progressCurrent = 0;
                progressTotal = items.size();
                mainHandler.post(() -> DialogProgress.start(context));
            }
            OperationParam param = operation.getOperationParam();
            int done = 0;
            for (OperationItem item : items) {
                if (operation.isCancelled()) {
                    break;
                }
                boolean success = false;
                if (!item.isSourceReadable()) {
                    if (operation.getOnItemSkipped() != null) {
                        operation.getOnItemSkipped().onItemSkipped(item);
                    }
                } else {
                    if (callback != null) {
                        callback.onItemStart(context, item);
                    }
                    try {
                        success = item.execute(context, param);
                    } catch (Exception e) {
                        success = false;
                    }
                    if (callback != null) {
                        try {
                            callback.onItemFinished(context, item, success);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (success) {
                    successCount++;
                }
                done++;
                if (showProgress) {
                    postProgress(done, items.size());
                }
            }
            if (showProgress) {
                postProgress(-1, -1);
            }
        } finally {
            current = null;
        }
        final int count = successCount;
        final List<OperationItem> all = operation.getItems();
        mainHandler.post(() -> {
            if (operation.getListener() != null) {
                operation.getListener().onComplete(all, count);
            }
        });
    }

    /**
     * On Android 11 and later without all-files access, an item that cannot be written makes the
     * operation ask for access and wait for the answer. Returns false when the user refused.
     */
    private boolean requestAccessIfNeeded(MediaOperation operation, List<OperationItem> items) {
        boolean blocked = false;
        boolean restricted = false;
        for (OperationItem item : items) {
            if (!item.isWritable()) {
                blocked = true;
                restricted |= isRestrictedFolder(item.getSourcePath()) || isRestrictedFolder(item.getTargetPath());
            }
        }
        if (!blocked) {
            return true;
        }
        boolean scope = restricted && scopeAccreditView != null;
        if (!scope && (Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager() || accreditView == null)) {
            return true;
        }
        Context context = operation.getContext();
        if (context == null) {
            return true;
        }
        CountDownLatch latch = new CountDownLatch(1);
        accessLatch = latch;
        accessGranted = false;
        mainHandler.post(() -> {
            if (scope) {
                ActivityScopeAccredit.start(context);
            } else {
                ActivityAccredit.start(context);
            }
            operation.notifyRequestShown();
        });
        try {
            if (!latch.await(10, java.util.concurrent.TimeUnit.MINUTES)) {
                accessLatch = null;
                return false;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return accessGranted;
    }

    private static boolean isRestrictedFolder(String path) {
        return path != null && (path.contains("/Android/data/") || path.contains("/Android/obb/"));
    }

    /**
     * Asks for all-files access through the accredit screen (off the main thread) and hands the
     * answer to result on a worker thread; used before group actions that are not operations.
     */
    public void requestAccess(Context context, java.util.function.Consumer<Boolean> result) {
        getExecutor().execute(() -> {
            if (ActivityAccredit.hasAccess() || accreditView == null || context == null) {
                result.accept(ActivityAccredit.hasAccess());
                return;
            }
            CountDownLatch latch = new CountDownLatch(1);
            accessLatch = latch;
            accessGranted = false;
            mainHandler.post(() -> ActivityAccredit.start(context));
            boolean granted;
            try {
                granted = latch.await(10, java.util.concurrent.TimeUnit.MINUTES) && accessGranted;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                granted = false;
            }
            accessLatch = null;
            result.accept(granted);
        });
    }

    /** Called by the access screens with the user's answer; the waiting operation goes on. */
    public void onAccessResult(boolean granted) {
        CountDownLatch latch = accessLatch;
        accessGranted = granted;
        accessLatch = null;
        if (latch != null) {
            latch.countDown();
        }
    }

    private void postProgress(int done, int total) {
        if (done >= 0) {
            progressCurrent = done;
            progressTotal = total;
        }
        mainHandler.post(() -> {
            DialogProgress activity = progressActivity;
            if (activity != null && progressView != null) {
                progressView.updateProgress(activity, done, total);
            }
        });
    }

    /** The progress screen registers itself while it is shown and gets the latest count. */
    public void attachProgress(DialogProgress activity) {
        progressActivity = activity;
        if (activity != null && progressView != null) {
            if (current == null) {
                progressView.updateProgress(activity, -1, -1);
            } else if (progressTotal > 0) {
                progressView.updateProgress(activity, progressCurrent, progressTotal);
            }
        }
    }

    public void detachProgress(DialogProgress activity) {
        if (progressActivity == activity) {
            progressActivity = null;
        }
    }

    /** Starts a screen from any context (a new task when the context is not an activity). */
    public static void startScreen(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
