package loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import executor.BackgroundExecutor;

/**
 * Base of the editor panels that load their list in the background: {@link #startLoad()} runs
 * {@link #loadData} on a worker thread and hands its result to {@link #onDataLoaded} on the main
 * thread. A newer load supersedes one still running, and nothing is delivered once the screen is
 * finishing.
 */
public abstract class BaseLoaderPanel {
    protected final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int generation;

    protected BaseLoaderPanel(Activity activity) {
        this.activity = activity;
    }

    /** Loads with no request parameter. */
    public void startLoad() {
        startLoad(null);
    }

    public void startLoad(final Object request) {
        final int current = ++generation;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Object data;
                try {
                    data = loadData(request);
                } catch (RuntimeException e) {
                    data = null;
                }
                final Object result = data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current == generation && !activity.isFinishing() && !activity.isDestroyed()) {
                            onDataLoaded(request, result);
                        }
                    }
                });
            }
        });
    }

    /** Runs in the background; the result may be null. */
    protected abstract Object loadData(Object request);

    /** Runs on the main thread with the result of {@link #loadData}. */
    protected abstract void onDataLoaded(Object request, Object result);
}
