/*
 * Holds one shared locale receiver and a weak link to the screen that registered last. The
 * receiver is registered on the application context only once, and later register calls just point
 * it at the newer activity.
 */
package com.prisario.gallery.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;

import app.core.DateGroups;

/**
 * Registered by the main screen while it lives: when the system language changes, the date
 * group titles are reset and the screen is recreated in the new language.
 */
public class LocaleChangeReceiver extends BroadcastReceiver {
    private static final LocaleChangeReceiver INSTANCE = new LocaleChangeReceiver();

    /**
     * Weak so the receiver, which outlives any screen, does not keep a destroyed activity in
     * memory.
     */
    private WeakReference<Activity> activityRef;

    public static LocaleChangeReceiver getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        boolean first = activityRef == null;
        activityRef = new WeakReference<>(activity);
        if (first) {
            try {
                activity.getApplicationContext().registerReceiver(this, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
            } catch (Exception e) {
                activityRef = null;
            }
        }
    }

    public synchronized void unregister(Activity activity) {
        // Only the activity that registered last can unregister; an older screen calling after a
        // newer one registered is ignored, so the receiver stays active.
        if (activityRef == null || activityRef.get() != activity) {
            return;
        }
        activityRef = null;
        try {
            activity.getApplicationContext().unregisterReceiver(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DateGroups.reset();
        Activity activity = activityRef == null ? null : activityRef.get();
        // The date groups are reset even when no live screen is left to recreate.
        if (activity != null && !activity.isFinishing()) {
            activity.recreate();
        }
    }
}
