package content;

import android.app.Activity;

import loader.BaseLoaderPanel;

/**
 * A panel whose list is loaded in the background ({@link BaseLoaderPanel}); {@link #reload()}
 * loads it again.
 */
public abstract class BaseDataPanel extends BaseLoaderPanel {

    protected BaseDataPanel(Activity activity) {
        super(activity);
    }

    public void reload() {
        startLoad();
    }
}
