package app.draw;

/**
 * Brush settings of the draw view, built with chained setters. The size slider runs from 0 to
 * {@code maxProgress}; the paint size follows it linearly from {@code minSize} to {@code maxSize}
 * (view pixels). {@code strokeRatio} is the share of the paint size that a doodle line takes
 * (a mosaic stroke uses the whole size); {@code strokeScale} is the finger movement, in pixels,
 * below which a new point is not added to the stroke.
 */
public class PenConfig {
    private float strokeScale = 4.0f;
    private float strokeRatio = 1.0f;
    private int maxProgress = 100;
    private float minSize = 1;
    private float maxSize = 100;
    private int progress = 50;
    private boolean antiAlias = true;
    private boolean dither = true;

    public PenConfig setStrokeScale(float strokeScale) {
        this.strokeScale = strokeScale;
        return this;
    }

    public PenConfig setStrokeRatio(float strokeRatio) {
        this.strokeRatio = strokeRatio;
        return this;
    }

    public PenConfig setMaxProgress(int maxProgress) {
        this.maxProgress = Math.max(1, maxProgress);
        return this;
    }

    public PenConfig setMinSize(float minSize) {
        this.minSize = minSize;
        return this;
    }

    public PenConfig setMaxSize(float maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    /** Slider position, kept between 0 and maxProgress. */
    public PenConfig setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        return this;
    }

    public PenConfig setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
        return this;
    }

    public PenConfig setDither(boolean dither) {
        this.dither = dither;
        return this;
    }

    public float getStrokeScale() {
        return strokeScale;
    }

    public float getStrokeRatio() {
        return strokeRatio;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isAntiAlias() {
        return antiAlias;
    }

    public boolean isDither() {
        return dither;
    }

    /** The brush size in view pixels for the current slider position. */
    public float getPaintSize() {
        return minSize + (maxSize - minSize) * progress / (float) maxProgress;
    }

    public PenConfig copy() {
        return new PenConfig().setStrokeScale(strokeScale).setStrokeRatio(strokeRatio)
                .setMaxProgress(maxProgress).setMinSize(minSize).setMaxSize(maxSize)
                .setProgress(progress).setAntiAlias(antiAlias).setDither(dither);
    }
}
