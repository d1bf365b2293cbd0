package language;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Applies the program's language: the system language, or English when the user chose English in
 * the settings. Activities wrap their base context with it, and an activity made under another
 * language is recreated when it comes back to the front.
 */
public class LanguageHelper {

    /** Tells whether the user chose English for the program. */
    public interface UseEnglishProvider {
        boolean isUseEnglish();
    }

    private static UseEnglishProvider useEnglishProvider;
    private static final Map<Activity, Locale> activityLocales = new WeakHashMap<>();

    private LanguageHelper() {
    }

    public static void setUseEnglishProvider(UseEnglishProvider provider) {
        useEnglishProvider = provider;
    }

    private static boolean useEnglish() {
        return useEnglishProvider != null && useEnglishProvider.isUseEnglish();
    }

    /** The system's first language, whatever the program shows. */
    public static Locale getSystemLocale() {
        Configuration config = Resources.getSystem().getConfiguration();
        if (!config.getLocales().isEmpty()) {
            return config.getLocales().get(0);
        }
        return Locale.getDefault();
    }

    /** The language the program shows. */
    public static Locale getLocale() {
        return useEnglish() ? Locale.ENGLISH : getSystemLocale();
    }

    /**
     * The context with the program's language, for Activity.attachBaseContext. With the system
     * language the context is returned as it is.
     */
    public static Context wrapContext(Context base) {
        if (base == null || !useEnglish()) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(getLocale());
        return base.createConfigurationContext(config);
    }

    /** Puts the program's language into the resources of the context, after a configuration change. */
    @SuppressWarnings("deprecation")
    public static void applyLanguage(Context context, Configuration newConfig) {
        Resources resources = context.getResources();
        Configuration config = new Configuration(newConfig != null ? newConfig : resources.getConfiguration());
        config.setLocale(getLocale());
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** Applies a newly chosen language at once: the application's resources, then the activity anew. */
    public static void apply(Activity activity) {
        Context app = activity.getApplicationContext();
        applyLanguage(app, app.getResources().getConfiguration());
        activityLocales.put(activity, getLocale());
        activity.recreate();
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        activityLocales.put(activity, getLocale());
    }

    /** Recreates the activity when the language changed while it was in the background. */
    public static void onResume(Activity activity) {
        Locale made = activityLocales.get(activity);
        Locale now = getLocale();
        if (made != null && !made.equals(now)) {
            activityLocales.put(activity, now);
            activity.recreate();
        }
    }

    /** Keeps the program's language in the activity's resources when the configuration changes. */
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        applyLanguage(activity, newConfig);
        activityLocales.put(activity, getLocale());
    }

    public static void onDestroy(Activity activity) {
        activityLocales.remove(activity);
    }
}
