package manager;

/** Told by the stitch tools when the user resets the stitch to its starting state. */
public interface StitchListener {

    void onReset();
}
