package common;

/**
 * Whether the full-screen preview hides the system bars (immersive mode). When on, the preview
 * leaves immersive mode before it shows a dialog or a permission request over its content.
 */
public final class ImmersiveFlags {

    /** True: the preview runs in immersive mode. */
    public static boolean enabled = true;

    private ImmersiveFlags() {
    }
}
