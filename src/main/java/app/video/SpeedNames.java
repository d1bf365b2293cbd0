package app.video;

import playback.ScaleNames;

/**
 * Names of the video scale setting as the settings screen shows it, indexed by
 * VideoPrefs.getSpeedIndex(); the same names as playback.ScaleNames.
 */
public class SpeedNames {

    public static final int[] NAMES = ScaleNames.NAMES;

    private SpeedNames() {
    }
}
