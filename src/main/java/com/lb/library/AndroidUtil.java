package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Library entry point and activity navigation shortcuts: {@link #init(Context, int)} keeps the
 * application context and the app's key for the library's other classes; {@link #start} opens an
 * activity and {@link #end} closes one.
 */
public final class AndroidUtil {

    private static Context appContext;
    private static int appKey;

    private AndroidUtil() {
    }

    /** Called once from the application's onCreate with the app's key. */
    public static void init(Context context, int key) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appKey = key;
    }

    public static Context getContext() {
        return appContext;
    }

    /** Opens {@code target}; from a non-activity context it starts in a new task. */
    public static void start(Context context, Class<? extends Activity> target) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, target);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Finishes {@code activity} unless it is already finishing. */
    public static void end(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
