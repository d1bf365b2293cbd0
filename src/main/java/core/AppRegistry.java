package core;

import android.app.Application;

import util.AppContext;

/**
 * Holds the running application for code that needs it before any activity exists. Registering
 * also binds {@link AppContext}, so activity tracking starts with the application.
 */
public final class AppRegistry {

    private static final AppRegistry INSTANCE = new AppRegistry();

    private volatile Application application;

    private AppRegistry() {
    }

    public static AppRegistry getInstance() {
        return INSTANCE;
    }

    /** Called once from the application's onCreate. */
    public void register(Application app) {
        this.application = app;
        AppContext.getInstance().init(app);
    }

    /** The registered application, or null before {@link #register(Application)}. */
    public Application getApplication() {
        return application;
    }
}
