package event;

/**
 * Asks the preview to rotate its current image by the given angle in degrees.
 */
public class RotateImageEvent {
    public final int angle;

    public RotateImageEvent(int angle) {
        this.angle = angle;
    }
}
