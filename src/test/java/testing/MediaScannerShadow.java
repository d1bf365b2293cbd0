package testing;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * Android's media scanner as a device runs it (robolectric.properties names this shadow): a moment
 * after it is asked, as the caller goes on, each path goes to the media store's "scan_file" call,
 * which the media-store stand-in answers by indexing the file, and the listener hears the row's
 * address. Robolectric's record of the paths is kept.
 */
@Implements(MediaScannerConnection.class)
public class MediaScannerShadow extends ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            for (String path : paths) {
                Bundle out = context.getContentResolver().call(MediaStore.AUTHORITY, "scan_file", path, null);
                Uri uri = out == null ? null : out.getParcelable(Intent.EXTRA_STREAM);
                if (callback != null) {
                    callback.onScanCompleted(path, uri);
                }
            }
        }, 100);
    }
}
