package callback;

import app.model.OperationParam;

/**
 * The operation options as the activity layer names them (BaseActivity, MediaActions); the same
 * options as {@link OperationParam}, so they pass straight into the dialogs.
 */
public class OperationParam2 extends OperationParam {
    public OperationParam2() {
    }

    public OperationParam2(boolean immersive) {
        super(immersive);
    }

    public OperationParam2(boolean immersive, boolean background) {
        super(immersive, background);
    }
}
