package privacy;

import android.content.Context;

import options.PrivacyOptions;

/**
 * Entry point of the private vault module: the application calls {@link #init} once at start
 * with its options; the module's parts read the context, the options and the data source here.
 */
public final class PrivacyModule {

    private static Context appContext;
    private static PrivacyOptions options = new PrivacyOptions();

    private PrivacyModule() {
    }

    public static synchronized void init(Context context, PrivacyOptions privacyOptions) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        options = privacyOptions != null ? privacyOptions : new PrivacyOptions();
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    public static Context getContext() {
        return appContext;
    }

    public static PrivacyOptions getOptions() {
        return options;
    }

    public static PrivacyDataSource getDataSource() {
        return options.getDataSource();
    }
}
