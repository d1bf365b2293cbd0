package common;

import android.graphics.Bitmap;

/** Supplies the bitmap to save at the moment the save task asks for it. */
public interface BitmapSupplier {

    /** The bitmap to save, or null when there is nothing to save. */
    Bitmap get();
}
