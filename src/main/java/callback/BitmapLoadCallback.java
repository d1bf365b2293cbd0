package callback;

import android.graphics.Bitmap;

/**
 * Receives an image decoded in the background, or the news that it could not be read.
 */
public interface BitmapLoadCallback {
    void onLoaded(Bitmap bitmap);

    void onFailure();
}
