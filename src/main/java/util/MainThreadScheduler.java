package util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Runs work on the main (UI) thread, now or after a delay, and cancels work posted earlier. */
public final class MainThreadScheduler implements Executor {

    private static final MainThreadScheduler INSTANCE = new MainThreadScheduler();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadScheduler() {
    }

    public static MainThreadScheduler getInstance() {
        return INSTANCE;
    }

    /** Same as {@link #getInstance()}. */
    public static MainThreadScheduler instance() {
        return INSTANCE;
    }

    /** Runs {@code task} at once when called on the main thread, otherwise posts it there. */
    @Override
    public void execute(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    /** Queues {@code task} on the main thread. */
    public void post(Runnable task) {
        handler.post(task);
    }

    /** Runs {@code task} on the main thread after {@code delayMs} milliseconds. */
    public void postDelayed(Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }

    /** Cancels {@code task} if it has not run yet. */
    public void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }

    /** Same as {@link #removeCallbacks(Runnable)}. */
    public void remove(Runnable task) {
        handler.removeCallbacks(task);
    }
}
