package event;

import com.prisario.photoeditor.entity.FrameBean;

/**
 * Posted when a frame has been chosen; the frame pages apply it to the picture.
 */
public class FrameSelectedEvent {
    private final FrameBean.Frame frame;

    public FrameSelectedEvent(FrameBean.Frame frame) {
        this.frame = frame;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }
}
