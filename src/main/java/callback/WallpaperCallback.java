package callback;

/**
 * Told whether the image to set as wallpaper could be loaded and shown for cropping.
 */
public interface WallpaperCallback {
    void onSuccess();

    void onFailure();
}
