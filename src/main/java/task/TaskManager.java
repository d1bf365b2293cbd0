package task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs save tasks one after another: each task takes its picture on the UI thread, writes it on
 * the single save thread and reports on the UI thread. The last result stays readable (the share
 * screen shows the file just saved).
 */
public final class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile TaskResult lastResult;
    private volatile int pending;
    private final List<Runnable> idleActions = new ArrayList<>();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void submit(final BitmapSaveTask task) {
        pending++;
        Runnable prepare = () -> {
            task.prepare();
            executor.execute(() -> {
                final TaskResult result = task.save();
                mainHandler.post(() -> {
                    lastResult = result;
                    pending--;
                    task.deliver(result);
                    runIdleActions();
                });
            });
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            prepare.run();
        } else {
            mainHandler.post(prepare);
        }
    }

    /** The result of the last finished save, or null before any. */
    public TaskResult getLastResult() {
        return lastResult;
    }

    /**
     * Runs {@code action} on the UI thread once every submitted save has finished (at once when
     * none is running).
     */
    public void runWhenIdle(Runnable action) {
        idleActions.add(action);
        if (pending == 0) {
            mainHandler.post(this::runIdleActions);
        }
    }

    private void runIdleActions() {
        if (pending > 0) {
            return;
        }
        List<Runnable> actions = new ArrayList<>(idleActions);
        idleActions.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }

    /** True while a submitted save has not finished. */
    public boolean isBusy() {
        return pending > 0;
    }
}
