package res;

/**
 * Holds the animation resource ids the code reads by name, taken from the generated R.
 */
public abstract class AnimResources {
    public static int detailEnterAnim = R.anim.detailEnterAnim;
    public static int detailExitAnim = R.anim.detailExitAnim;
    public static int enterAnim = R.anim.enterAnim;
    public static int exitAnim = R.anim.exitAnim;
}
