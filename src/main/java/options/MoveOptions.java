package options;

import android.view.View;

/**
 * The options of the move step of an action started from the full-screen preview; same rules as
 * {@link ActionOptions}.
 */
public class MoveOptions extends ActionOptions {

    public MoveOptions(boolean background) {
        super(background);
    }

    public MoveOptions(View topOverlay, View bottomOverlay, boolean background) {
        super(topOverlay, bottomOverlay, background);
    }
}
