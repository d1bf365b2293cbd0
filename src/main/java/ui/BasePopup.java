package ui;

import android.view.View;
import android.widget.PopupWindow;

import com.prisario.gallery.base.BaseActivity;

/**
 * A popup window tracked by its screen: it registers with the {@link BaseActivity} while shown
 * (addPopup/removePopup), so the screen closes it when it is destroyed.
 */
public class BasePopup {
    protected final BaseActivity activity;
    protected final PopupWindow window;

    public BasePopup(BaseActivity activity, View content, int width, int height) {
        this.activity = activity;
        this.window = new PopupWindow(content, width, height, true);
        this.window.setOutsideTouchable(true);
        this.window.setOnDismissListener(() -> activity.removePopup(this));
    }

    /**
     * Shows the popup below {@code anchor}.
     */
    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        if (activity.isFinishing()) {
            return;
        }
        window.showAsDropDown(anchor, xOffset, yOffset);
        activity.addPopup(this);
    }

    /**
     * Shows the popup at a position in {@code parent}'s window.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (activity.isFinishing()) {
            return;
        }
        window.showAtLocation(parent, gravity, x, y);
        activity.addPopup(this);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
        activity.removePopup(this);
    }
}
