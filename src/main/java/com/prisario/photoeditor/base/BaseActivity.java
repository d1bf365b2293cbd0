package com.prisario.photoeditor.base;

import android.os.Bundle;

import com.prisario.base.activity.BActivity;

import event.EventBus;

/**
 * Base of the editor's screens. On top of {@link BActivity} it registers the screen on the event
 * bus when {@link #registerEvents()} says so, and runs the background loader as
 * {@link #loadData()} -> {@link #doInBackground} (off the UI thread) -> {@link #onDataLoaded}.
 */
public abstract class BaseActivity extends BActivity {

    private boolean registered;

    /** True registers this screen's {@code @Subscribe} methods for its lifetime. */
    protected boolean registerEvents() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (registerEvents()) {
            EventBus.getInstance().register(this);
            registered = true;
        }
        super.onCreate(savedInstanceState);
    }

    /** Starts a background load with no parameter. */
    public void loadData() {
        loadData(null);
    }

    @Override
    protected Object loadInBackground(Object param) {
        return doInBackground(param);
    }

    @Override
    protected void onLoadFinished(Object param, Object result) {
        if (!isFinishing() && !isDestroyed()) {
            onDataLoaded(param, result);
        }
    }

    /** Runs off the UI thread; the result is handed to {@link #onDataLoaded}. */
    protected Object doInBackground(Object requestParam) {
        return null;
    }

    /** Runs on the UI thread with the result of {@link #doInBackground}. */
    protected void onDataLoaded(Object requestParam, Object result) {
    }

    @Override
    protected void onDestroy() {
        if (registered) {
            EventBus.getInstance().unregister(this);
            registered = false;
        }
        super.onDestroy();
    }
}
