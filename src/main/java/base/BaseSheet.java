package base;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prisario.base.activity.BaseDialogFragment;

/**
 * A dialog fragment shown as a sheet along the bottom of the screen, as wide as the screen; a
 * touch outside closes it.
 */
public class BaseSheet extends BaseDialogFragment {
    @Override
    protected int getWindowWidth(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isCancelableOutside() {
        return true;
    }

    @Override
    protected void onApplyWindowParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.BOTTOM;
        super.onApplyWindowParams(layoutParams);
    }
}
