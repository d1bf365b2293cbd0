package content;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A page of a tabbed editor panel: its view (inflated from {@link #getLayoutId()}), told when the
 * panel has been laid out, and whether the back key should leave the panel open.
 */
public abstract class TabContent {
    protected final AppCompatActivity activity;
    protected final View view;

    protected TabContent(AppCompatActivity activity) {
        this.activity = activity;
        this.view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
    }

    protected abstract int getLayoutId();

    public View getView() {
        return view;
    }

    /** The panel holding this page is shown and laid out. */
    public void onPanelReady() {
    }

    /** True keeps the panel open when back is pressed. */
    public boolean keepsOpenOnBack() {
        return false;
    }
}
