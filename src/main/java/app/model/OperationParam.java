package app.model;

/**
 * Options that travel with a user action into the dialogs and operations it opens: whether the
 * screen it starts from is immersive (so dialogs keep the system bars hidden) and whether the
 * operation may run in the background without a progress screen.
 */
public class OperationParam {
    private boolean immersive;
    private boolean background;

    public OperationParam() {
    }

    public OperationParam(boolean immersive) {
        this.immersive = immersive;
    }

    public OperationParam(boolean immersive, boolean background) {
        this.immersive = immersive;
        this.background = background;
    }

    /**
     * True when the action comes from a screen with hidden system bars.
     */
    public boolean isImmersive() {
        return immersive;
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    /**
     * True when the operation runs without showing its progress screen.
     */
    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }
}
