package util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide access to the application and its live activities. After {@link #init(Application)}
 * it keeps the open activities in order of creation, counts the started ones and tells listeners
 * when the app comes to the foreground (state 1) or goes to the background (state 0), and about
 * every activity lifecycle step ({@link ActivityEvent}).
 */
public final class AppContext implements Application.ActivityLifecycleCallbacks {

    /** App state reported to {@link StateListener}: no activity of the app is started. */
    public static final int STATE_BACKGROUND = 0;
    /** App state reported to {@link StateListener}: at least one activity is started. */
    public static final int STATE_FOREGROUND = 1;

    /** Receives the app state, {@link #STATE_FOREGROUND} or {@link #STATE_BACKGROUND}. */
    public interface StateListener {
        void onStateChanged(int state);
    }

    /** Receives every lifecycle step of every activity of the app. */
    public interface ActivityListener {
        void onActivityEvent(ActivityEvent event);
    }

    /** One lifecycle step of one activity. */
    public static final class ActivityEvent {
        public static final int CREATED = 1;
        public static final int STARTED = 2;
        public static final int RESUMED = 3;
        public static final int PAUSED = 4;
        public static final int STOPPED = 5;
        public static final int DESTROYED = 6;
        public static final int SAVE_STATE = 7;

        private final int type;
        private final Activity activity;

        public ActivityEvent(int type, Activity activity) {
            this.type = type;
            this.activity = activity;
        }

        /** One of {@link #CREATED} .. {@link #SAVE_STATE}. */
        public int getType() {
            return type;
        }

        public Activity getActivity() {
            return activity;
        }
    }

    private static final AppContext INSTANCE = new AppContext();

    private Application application;
    private final List<Activity> activities = new ArrayList<>();
    private final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<ActivityListener> activityListeners = new CopyOnWriteArrayList<>();
    private int startedCount;
    private boolean initialized;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /** Same as {@link #getInstance()}. */
    public static AppContext instance() {
        return INSTANCE;
    }

    /** Binds the application; later calls with the same application do nothing. */
    public synchronized void init(Application app) {
        if (app == null || app == application) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
            // A new application is a new process: the old one's screens and count are gone.
            synchronized (this) {
                activities.clear();
            }
            startedCount = 0;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    /** Same as {@link #init(Application)} for callers holding a plain context. */
    public void init(Context context) {
        if (context != null) {
            init((Application) context.getApplicationContext());
        }
    }

    public Application getApp() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    /** A one-per-process flag the first activity sets after its first-launch checks. */
    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /** The most recently created activity that is still alive, or null. */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Same as {@link #getTopActivity()}. */
    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    /** Number of activities created and not yet destroyed. */
    public synchronized int getActivityCount() {
        return activities.size();
    }

    public void addStateListener(StateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void addListener(ActivityListener listener) {
        if (listener != null && !activityListeners.contains(listener)) {
            activityListeners.add(listener);
        }
    }

    public void removeListener(ActivityListener listener) {
        activityListeners.remove(listener);
    }

    /** Finishes every open activity and forgets them; used when the app exits. */
    public void clear() {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<>(activities);
            activities.clear();
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        initialized = false;
    }

    private void dispatch(int type, Activity activity) {
        if (activityListeners.isEmpty()) {
            return;
        }
        ActivityEvent event = new ActivityEvent(type, activity);
        for (ActivityListener listener : activityListeners) {
            listener.onActivityEvent(event);
        }
    }

    private void dispatchState(int state) {
        for (StateListener listener : stateListeners) {
            listener.onStateChanged(state);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (this) {
            activities.remove(activity);
            activities.add(activity);
        }
        dispatch(ActivityEvent.CREATED, activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            dispatchState(STATE_FOREGROUND);
        }
        dispatch(ActivityEvent.STARTED, activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatch(ActivityEvent.RESUMED, activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatch(ActivityEvent.PAUSED, activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                dispatchState(STATE_BACKGROUND);
            }
        }
        dispatch(ActivityEvent.STOPPED, activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        dispatch(ActivityEvent.SAVE_STATE, activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            activities.remove(activity);
        }
        dispatch(ActivityEvent.DESTROYED, activity);
    }
}
