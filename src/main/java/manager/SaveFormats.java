package manager;

import android.graphics.Bitmap;

/**
 * The file formats the editor saves in, first the default. {@link #extensionOf} gives the file
 * extension that goes with each.
 */
public final class SaveFormats {

    public static final Bitmap.CompressFormat[] formats = {Bitmap.CompressFormat.JPEG, Bitmap.CompressFormat.PNG};

    private SaveFormats() {
    }

    public static String extensionOf(Bitmap.CompressFormat format) {
        return format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
    }
}
