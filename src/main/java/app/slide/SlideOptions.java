package app.slide;

import app.res.R;

/**
 * The slideshow settings and their names, indexed by the stored values (PreferenceStore
 * getSlideMode and getSlideAnimType).
 */
public class SlideOptions {

    /** Play the items once, in order, and stop at the last. */
    public static final int MODE_ONCE = 0;
    /** Play the items in reverse order, once. */
    public static final int MODE_REVERSE = 1;
    /** Play the items in order, starting over after the last (the default). */
    public static final int MODE_LOOP = 2;
    /** Play the items in random order, without end. */
    public static final int MODE_SHUFFLE = 3;

    public static final int ANIM_FADE = 0;
    public static final int ANIM_SLIDE = 1;
    public static final int ANIM_ZOOM = 2;
    public static final int ANIM_ROTATE = 3;
    public static final int ANIM_FLIP = 4;
    /** A different one of the other transitions for each item. */
    public static final int ANIM_RANDOM = 5;

    public static final int[] slideModeNames = {
            R.string.slide_mode_once,
            R.string.slide_mode_reverse,
            R.string.slide_mode_loop,
            R.string.slide_mode_shuffle
    };

    public static final int[] slideAnimTypeNames = {
            R.string.slide_anim_fade,
            R.string.slide_anim_slide,
            R.string.slide_anim_zoom,
            R.string.slide_anim_rotate,
            R.string.slide_anim_flip,
            R.string.slide_anim_random
    };

    public static final int[] MODE_NAMES = slideModeNames;
    public static final int[] ANIM_NAMES = slideAnimTypeNames;

    private SlideOptions() {
    }
}
