package media;

import android.content.Context;
import android.media.MediaScannerConnection;

import util.AppContext;

/**
 * Hands new files (such as a cut video) to the system media scanner so they appear in the media
 * store and the gallery.
 */
public class MediaScanner {
    private static final MediaScanner INSTANCE = new MediaScanner();

    public static MediaScanner getInstance() {
        return INSTANCE;
    }

    private MediaScanner() {
    }

    public void scanFile(String path) {
        Context context = AppContext.getInstance().getContext();
        if (context == null || path == null) {
            return;
        }
        try {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
