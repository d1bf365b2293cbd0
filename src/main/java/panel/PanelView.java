/*
 * Base for a panel that PanelAnimator can place: the constructor inflates the layout named by
 * getLayoutId. Overridable hooks set the defaults: animated, top-aligned, and closing on back.
 * getLayoutId runs from the constructor, before subclass fields are initialized, so it must not
 * depend on them.
 */
package panel;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ui.BasePanel;

public abstract class PanelView extends BasePanel {
    protected View view;

    public void onHide() {
    }

    public void onPanelReady() {
    }

    public boolean usesAnimation() {
        return true;
    }

    public boolean isDismissible() {
        return true;
    }

    public boolean isBottomAligned() {
        return false;
    }

    public boolean keepsOpenOnBack() {
        return false;
    }

    public abstract int getHeight();

    public View getView() {
        return this.view;
    }

    protected abstract int getLayoutId();

    public PanelView(AppCompatActivity appCompatActivity) {
        super(appCompatActivity);
        this.view = appCompatActivity.getLayoutInflater().inflate(getLayoutId(), null);
    }
}
