package res;

/**
 * Holds the animation resource ids the code reads by name, taken from the generated R.
 */
public abstract class AnimationIds {
    public static int hideBar = R.anim.hideBar;
    public static int showBar = R.anim.showBar;
}
