package overlay;

/**
 * A popup or overlay that the screen closes on a touch elsewhere or on the back key
 * (BaseActivity.setTouchDismissListener).
 */
public interface Dismissable {
    /**
     * Whether it is currently shown.
     */
    boolean isShowing();

    /**
     * Closes it.
     */
    void onDismiss();
}
