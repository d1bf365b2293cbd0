package cutter;

/** Told on the UI thread how a video cut goes. */
public interface CutListener {

    /** Share of the cut done, 0 to 1. */
    void onCutProgress(float progress);

    /** The written file's path, or null when the cut failed or was cancelled. */
    void onCutFinished(String outputPath);
}
