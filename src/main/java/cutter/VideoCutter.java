/*
 * Copies the chosen time range of a video into a new MP4 on a worker thread and reports to a
 * CutListener on the main thread. start launches the thread, cut does the extractor-to-muxer copy
 * and returns whether a file was finished, and start then turns that into a path or null, deleting
 * the partial output on any failure or cancel. The static running flag is shared by all instances,
 * while cancelled belongs to one cutter and is reset by each start.
 */
package cutter;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Cuts a time range out of a video without re-encoding: the video and audio samples between the
 * start and end times are copied from the file (MediaExtractor) into a new MP4 (MediaMuxer), the
 * start moved back to the key frame before it and the times shifted to begin at zero. Runs on its
 * own thread; one cut at a time.
 */
public class VideoCutter {

    /**
     * Static, so isRunning reflects a cut started by any VideoCutter; it is cleared in start's
     * finally block whatever the outcome.
     */
    private static volatile boolean running;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public static boolean isRunning() {
        return running;
    }

    public void start(final ImageEntity video, final String outputPath, final long startMs, final long endMs,
                      final CutListener listener) {
        running = true;
        cancelled = false;
        new Thread(() -> {
            String result = null;
            try {
                // Milliseconds become microseconds because MediaExtractor and MediaMuxer time
                // samples in microseconds, e.g. 2500 ms becomes 2500000 us.
                result = cut(video.getPath(), outputPath, startMs * 1000L, endMs * 1000L, listener) ? outputPath : null;
            } catch (Exception e) {
                result = null;
            } finally {
                if (result == null) {
                    // A failed, empty or cancelled cut leaves no half-written file behind.
                    new File(outputPath).delete();
                }
                running = false;
                final String finished = result;
                // The listener is always called on the main thread, once per start, after running
                // has already been cleared.
                mainHandler.post(() -> listener.onCutFinished(finished));
            }
        }, "VideoCutter").start();
    }

    /** Stops a running cut; the listener then gets a null path. */
    public void cancel() {
        cancelled = true;
    }

    private boolean cut(String inputPath, String outputPath, long startUs, long endUs, CutListener listener) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(inputPath);
            File parent = new File(outputPath).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] muxerTracks = new int[trackCount];
            // Starts at 1 MB and grows to the largest KEY_MAX_INPUT_SIZE among the copied tracks,
            // so every sample fits in the one reused buffer.
            int bufferSize = 1024 * 1024;
            boolean anyTrack = false;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // -1 marks a track that is not copied; the copy loop writes only samples whose
                // entry is 0 or more.
                muxerTracks[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    muxerTracks[i] = muxer.addTrack(format);
                    anyTrack = true;
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            if (!anyTrack) {
                return false;
            }
            Integer rotation = readRotation(inputPath);
            if (rotation != null) {
                // The rotation is applied before muxer.start because MediaMuxer accepts the
                // orientation hint only before it starts, and tracks likewise must be added first.
                muxer.setOrientationHint(rotation);
            }
            muxer.start();
            // Going back to the previous key frame keeps the first video frame decodable; with key
            // frames every 2 s and a 5 s start, copying begins at 4 s.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long firstSampleUs = -1;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // At least 1 so a zero or reversed range cannot divide by zero in the progress
            // formula.
            long span = Math.max(1, endUs - startUs);
            float lastReported = 0;
            while (!cancelled) {
                int track = extractor.getSampleTrackIndex();
                if (track < 0) {
                    break;
                }
                long timeUs = extractor.getSampleTime();
                // The extractor hands out samples of all selected tracks in time order, so the
                // first sample past the end stops every track.
                if (timeUs > endUs) {
                    break;
                }
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                if (muxerTracks[track] >= 0) {
                    if (firstSampleUs < 0) {
                        firstSampleUs = timeUs;
                    }
                    info.offset = 0;
                    info.size = size;
                    // Times are shifted so the first written sample is at 0; a sample at 4000000
                    // us that came first is written at 0.
                    info.presentationTimeUs = Math.max(0, timeUs - firstSampleUs);
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(muxerTracks[track], buffer, info);
                }
                // Clamped because samples before startUs, taken in by the key-frame seek, would
                // give a negative share.
                final float progress = Math.max(0f, Math.min(1f, (float) (timeUs - startUs) / span));
                // Posts only after a gain of at least 1 %, so at most about a hundred progress
                // messages reach the main thread.
                if (progress - lastReported >= 0.01f) {
                    lastReported = progress;
                    mainHandler.post(() -> listener.onCutProgress(progress));
                }
                extractor.advance();
            }
            // A cut that wrote no sample counts as failed, the same as a cancelled one.
            if (cancelled || firstSampleUs < 0) {
                return false;
            }
            muxer.stop();
            return true;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The rotation in degrees from the file's metadata, or null when it is absent or cannot be
     * read, in which case no orientation hint is set.
     */
    private static Integer readRotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return value == null ? null : Integer.parseInt(value);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
