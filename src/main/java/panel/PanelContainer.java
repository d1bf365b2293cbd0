/*
 * Wraps a panel frame, keeping its layout params so the height and bottom margin can be changed
 * and applied again. The frame's visibility is toggled here, and it swallows all touches.
 */
package panel;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class PanelContainer implements View.OnTouchListener {
    /**
     * Visibility state owned by PanelAnimator; show and hide here do not change it.
     */
    protected boolean animating;

    protected ViewGroup container;

    /**
     * Taken once in the constructor and changed in place. setLayoutParams applies the changes
     * again.
     */
    protected ViewGroup.LayoutParams layoutParams;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Consuming every touch stops it from reaching views beneath the panel.
        return true;
    }

    public PanelContainer(ViewGroup viewGroup) {
        this.container = viewGroup;
        this.layoutParams = viewGroup.getLayoutParams();
        this.container.setOnTouchListener(this);
    }

    public void addContent(View view, int i) {
        // Existing children are not removed, so callers clear first. PanelAnimator does this for
        // the previous panel.
        this.container.addView(view);
        ViewGroup.LayoutParams layoutParams2 = this.layoutParams;
        layoutParams2.height = i;
        this.container.setLayoutParams(layoutParams2);
    }

    public void hide() {
        this.container.setVisibility(View.GONE);
    }

    public void clear() {
        this.container.removeAllViews();
        ViewGroup.LayoutParams layoutParams2 = this.layoutParams;
        layoutParams2.height = 0;
        // Only FrameLayout and LinearLayout params are handled. For any other params type the
        // margin is left as it was.
        if (layoutParams2 instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) this.layoutParams).bottomMargin = 0;
        } else if (layoutParams2 instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) this.layoutParams).bottomMargin = 0;
        }
        this.container.setLayoutParams(this.layoutParams);
    }

    public void setBottomMargin(int i) {
        ViewGroup.LayoutParams layoutParams2 = this.layoutParams;
        if (layoutParams2 instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) this.layoutParams).bottomMargin = i;
        } else if (layoutParams2 instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) this.layoutParams).bottomMargin = i;
        }
        // Applying the same params object again makes the container lay out with the new margin.
        this.container.setLayoutParams(this.layoutParams);
    }

    public void show() {
        this.container.setVisibility(View.VISIBLE);
    }
}
