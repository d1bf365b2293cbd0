/*
 * Debounces update requests and runs the callback on a shared executor, one worker at a time.
 * Requests go through a delayed handler message, and the handler calls schedule on its looper
 * thread. A request that arrives while a worker runs only sets pending, and the finishing worker
 * posts the update again.
 */
package app.gallery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import executor.ExecutorHolder;

public class DelayedTask {
    private final Callback callback;
    private final Handler handler;
    private boolean pending;
    private Worker runTask;

    public interface Callback {
        void onTriggered();
    }

    public DelayedTask(Callback callback) {
        this.callback = callback;
        this.handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                schedule();
            }
        };
    }

    // Starts a new worker unless one is still running; a running one marks a rerun as pending.
    private synchronized void schedule() {
        // A worker still at state 0, submitted but not yet started, matches neither branch, so the
        // request is neither run nor marked pending.
        if (runTask == null || runTask.state == 2) {
            runTask = new Worker();
            ExecutorHolder.getExecutor().execute(runTask);
        } else if (runTask.getState() == 1) {
            pending = true;
        }
    }

    public synchronized boolean consumePending() {
        if (!pending) {
            return false;
        }
        scheduleUpdate();
        pending = false;
        return true;
    }

    public void scheduleUpdate() {
        Handler handler = this.handler;
        if (handler != null) {
            // Removing the queued message first collapses calls within 500 ms into one: calls at 0
            // ms and 300 ms lead to a single schedule at about 800 ms.
            handler.removeMessages(0);
            this.handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    public class Worker implements Runnable {
        /**
         * 0 before running, 1 while the callback runs, 2 after it; volatile so schedule, on the
         * looper thread, sees writes made on the executor thread.
         */
        private volatile int state = 0;

        public int getState() {
            return this.state;
        }

        @Override
        public void run() {
            this.state = 1;
            callback.onTriggered();
            synchronized (DelayedTask.this) {
                this.state = 2;
                if (pending) scheduleUpdate();
            }
        }
    }
}
