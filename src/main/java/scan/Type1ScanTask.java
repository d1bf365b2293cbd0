/*
 * The video scan: takes only items whose isVideo() is true and hashes one decoded frame of each.
 */
package scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.prisario.gallery.entity.ImageEntity;

/**
 * The video scan: finds sets of similar videos, compared by a frame one second in.
 */
public class Type1ScanTask extends ScanTask {

    @Override
    protected boolean accepts(Context context, ImageEntity item) {
        return item.isVideo();
    }

    @Override
    protected Bitmap loadPicture(Context context, ImageEntity item) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(item.getPath());
            // One second is 1,000,000 microseconds. When no frame comes back there, the
            // no-argument call asks for the retriever's default frame.
            Bitmap frame = retriever.getFrameAtTime(1_000_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                frame = retriever.getFrameAtTime();
            }
            return frame;
        } catch (Exception e) {
            // A null result makes ScanTask skip the item.
            return null;
        } finally {
            try {
                // Its own try keeps a failure while releasing from replacing the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
