package ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the editor's tool panels: a panel belongs to the screen it was created for.
 */
public abstract class BasePanel {
    private final AppCompatActivity hostActivity;

    protected BasePanel(AppCompatActivity activity) {
        this.hostActivity = activity;
    }

    /**
     * The screen that shows this panel.
     */
    public AppCompatActivity getActivity() {
        return hostActivity;
    }

    public Context getContext() {
        return hostActivity;
    }
}
