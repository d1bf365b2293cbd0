/*
 * Keeps one shared receiver registered on the application context while any caller holds a
 * registration. Nested register and unregister calls are counted, so only the first registers with
 * the system and only the last unregisters. Every matching broadcast refreshes the media list.
 */
package com.prisario.gallery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.db.CursorMapper;

/**
 * Registered by the main screen while it lives: when a storage volume is mounted, removed or
 * ejected, or the media scanner finishes, the media list is refreshed.
 */
public class DataChangeReceiver extends BroadcastReceiver {
    private static final DataChangeReceiver INSTANCE = new DataChangeReceiver();

    private int registrations;

    public static DataChangeReceiver getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context) {
        if (registrations++ > 0) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // Media storage broadcasts carry a file URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("file");
        try {
            context.getApplicationContext().registerReceiver(this, filter);
        } catch (Exception e) {
            // A failed registration resets the count so the next register call tries again.
            registrations = 0;
        }
    }

    public synchronized void unregister(Context context) {
        // An unregister with no matching register is ignored instead of driving the count below
        // zero.
        if (registrations == 0 || --registrations > 0) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CursorMapper.getInstance().refresh();
    }
}
