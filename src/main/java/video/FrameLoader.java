package video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.cut.VideoCutRangeView;

/**
 * Fills the video cutter's timeline: takes as many frames as the strip has cells, evenly spread
 * over the video, on a background thread, and hands each to the listener in order on the UI
 * thread.
 */
public class FrameLoader {

    /** Told about each frame as it is taken. */
    public interface Listener {
        void onFrameLoaded(int index, ImageEntity entity, Bitmap bitmap);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private volatile boolean released;
    private Thread worker;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Starts taking frames once the strip has been laid out (it needs its width). */
    public void load(final VideoCutRangeView rangeView, final ImageEntity entity) {
        if (rangeView.getWidth() == 0) {
            rangeView.post(() -> {
                if (!released) {
                    load(rangeView, entity);
                }
            });
            return;
        }
        final int count = Math.max(1, rangeView.getFrameCount());
        final int cellHeight = Math.max(1, rangeView.getHeight());
        worker = new Thread(() -> extract(entity, count, cellHeight), "FrameLoader");
        worker.start();
    }

    private void extract(ImageEntity entity, int count, int cellHeight) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(entity.getPath());
            long durationMs = entity.getDuration();
            if (durationMs <= 0) {
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                durationMs = value == null ? 0 : Long.parseLong(value);
            }
            for (int i = 0; i < count && !released; i++) {
                long timeUs = (long) (durationMs * 1000L * (i + 0.5f) / count);
                Bitmap frame;
                if (Build.VERSION.SDK_INT >= 27) {
                    frame = retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, cellHeight * 2, cellHeight * 2);
                } else {
                    frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }
                if (frame == null) {
                    continue;
                }
                final int index = i;
                final Bitmap bitmap = frame;
                mainHandler.post(() -> {
                    if (!released && listener != null) {
                        listener.onFrameLoaded(index, entity, bitmap);
                    }
                });
            }
        } catch (Exception e) {
            // An unreadable video leaves the strip empty.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Stops taking frames; no more frames are delivered. */
    public void release() {
        released = true;
        listener = null;
        if (worker != null) {
            worker.interrupt();
        }
    }
}
