package playback;

import app.video.VideoPrefs;

/**
 * How videos are shown: the scale mode (an index into ScaleNames.NAMES) and the overlay style.
 * The values are the ones kept by app.video.VideoPrefs.
 */
public class DisplaySettings {

    private static final DisplaySettings instance = new DisplaySettings();

    private DisplaySettings() {
    }

    public static DisplaySettings getInstance() {
        return instance;
    }

    /** 0 fits the whole picture, 1 fills the screen and crops, 2 shows the original size. */
    public int getScaleMode() {
        return VideoPrefs.getInstance().getSpeedIndex();
    }

    public void setScaleMode(int mode) {
        VideoPrefs.getInstance().setSpeedIndex(mode);
    }

    public int getOverlayStyle() {
        return VideoPrefs.getInstance().getOverlayStyle();
    }

    public void setOverlayStyle(int style) {
        VideoPrefs.getInstance().setOverlayStyle(style);
    }
}
