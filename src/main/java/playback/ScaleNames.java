package playback;

import app.res.R;

/**
 * Names of the video scale modes, indexed by DisplaySettings.getScaleMode().
 */
public class ScaleNames {

    public static final int[] NAMES = {
            R.string.video_scale_fit,
            R.string.video_scale_fill,
            R.string.video_scale_original
    };

    private ScaleNames() {
    }
}
