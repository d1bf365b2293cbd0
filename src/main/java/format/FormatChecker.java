package format;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

import app.core.MediaUtils;

/** Tells whether a photo can be used by the editor: an existing file the bitmap decoder can read. */
public final class FormatChecker {

    private FormatChecker() {
    }

    /** True when {@code path} is an existing, non-empty image, not a GIF, whose size the decoder can read. */
    public static boolean isSupported(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0 && !MediaUtils.isGif(path);
    }
}
