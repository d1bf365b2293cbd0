/*
 * Runs the video cutter end to end under Robolectric. openCutter registers shadow metadata, player
 * info and an extractor track for a 4 KB file, scans it into the media database, and follows the
 * preview's cut button into VideoCutActivity. Each test then drags handles or taps undo before cut
 * taps done and OK and reads the written file back. SecondsExtractor makes every written byte the
 * second it came from, so the tests compare those bytes with the time labels on screen.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.VideoCutActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.cut.VideoCutRangeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.db.MediaDbManager;
import app.res.Ids;
import testing.Device;
import video.TimeFormatter;

/**
 * The preview's cut button opens the cutter on a 10 s video; dragging the end handle to the
 * middle and the start handle to a quarter narrows the range, and done writes the samples of that
 * range next to the source under the proposed name; undo puts the whole video back. Robolectric
 * reads no real MP4, so the extractor below hands the cut one sample a second, and its muxer writes
 * the samples' bytes as they come.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCutTest {

    /** The preview of a 10 s video, its cut button, and the cutter once its range can be dragged. */
    private static VideoCutActivity openCutter() throws Exception {
        // Both tests call openCutter, so each clears Device state before writing the clip.
        Device.clear();
        File video = new File(Device.storage(), "DCIM/Camera/clip.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The zero bytes only give the file some content; duration, size and track come from
            // the shadow registrations keyed by this path below.
            out.write(new byte[4096]);
        }
        DataSource source = DataSource.toDataSource(video.getPath());
        // Registered under the same DataSource as the file path, so a retriever set to this path
        // reports 10000 ms and 320 by 240.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // MediaInfo takes the duration, 10 s, and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(10_000, 0));
        // The extractor reports this format for the track; SecondsExtractor overrides the sample
        // reads.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[0]);
        Device.scan();
        List<ImageEntity> items = new ArrayList<>();
        // Keeps only the row whose path matches exactly; items.get(0) throws if the scan did not
        // record the clip, and the assert checks that the scan took 10000 from the retriever.
        for (ImageEntity item : MediaDbManager.getInstance().getAllMedia()) {
            if (item.getPath().equals(video.getPath())) {
                items.add(item);
            }
        }
        assertEquals(10_000, items.get(0).getDuration());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showPreview(items, 0, null);
        Device.waitFor(() -> true);
        Device.tap(main.previewLayout.findViewById(Ids.previewCut));
        // The cut button starts the cutter by intent, so the test builds VideoCutActivity from
        // that same intent and its extras.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(VideoCutActivity.class.getName(), next.getComponent().getClassName());

        VideoCutActivity cut = Robolectric.buildActivity(VideoCutActivity.class, next).setup().get();
        VideoCutRangeView range = cut.findViewById(R.id.range_view);
        // drag computes its x positions from getWidth, so at width 0 every touch would land at the
        // left edge.
        Device.waitFor(() -> range.isEnabled() && range.getWidth() > 0);
        return cut;
    }

    /** Done, OK in the name dialog, and the samples the cut wrote once the cutter closed. */
    private static byte[] cut(VideoCutActivity cut) throws Exception {
        Device.tap(cut.findViewById(R.id.top_done_iv));
        Dialog name = ShadowDialog.getLatestDialog();
        // Finds the OK button in the dialog's view tree by its text.
        Device.tap(Device.findText(name.getWindow().getDecorView(), cut.getString(R.string.ok)));
        Device.waitFor(() -> cut.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(cut).getResultCode());
        // The output sits beside the source as clip_cut.mp4.
        return Files.readAllBytes(new File(Device.storage(), "DCIM/Camera/clip_cut.mp4").toPath());
    }

    @Test
    @Config(shadows = SecondsExtractor.class)
    public void cutKeepsTheChosenRangeAndWritesANewFile() throws Exception {
        VideoCutActivity cut = openCutter();
        VideoCutRangeView range = cut.findViewById(R.id.range_view);
        int width = range.getWidth();
        // Each drag starts 2 px inside an edge to grab that handle: at width 400 the end goes from
        // 398 to 200, then the start goes from 2 to 100.
        drag(range, width - 2, width / 2f);
        drag(range, 2, width / 4f);
        // The bounds are loose because a fraction need not equal the drop point exactly.
        assertTrue(range.getEndFraction() > 0.4f && range.getEndFraction() < 0.6f && range.getStartFraction() > 0.15f);
        String start = ((TextView) cut.findViewById(R.id.top_left_tv)).getText().toString();
        String end = ((TextView) cut.findViewById(R.id.top_right_tv)).getText().toString();
        // An end fraction of 0.5 must show formatMillis(5000).
        assertEquals(TimeFormatter.formatMillis((long) (range.getEndFraction() * 10_000)), end);

        // One sample a second: the cut holds the seconds from the shown start to the shown end.
        byte[] kept = cut(cut);
        // Each byte is a second number, so a first byte of 2 must match the start label through
        // formatMillis(2000).
        assertEquals(start, TimeFormatter.formatMillis(kept[0] * 1000L));
        assertEquals(end, TimeFormatter.formatMillis(kept[kept.length - 1] * 1000L));
        // No second is skipped: bytes 2 through 5 make 4 bytes.
        assertEquals(kept[kept.length - 1] - kept[0] + 1, kept.length);
        // The new file's absolute path must have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(Device.storage(), "DCIM/Camera/clip_cut.mp4").getAbsolutePath()));
    }

    @Test
    @Config(shadows = SecondsExtractor.class)
    public void undoAfterADragPutsTheHandlesAndTheCutBackToTheWholeClip() throws Exception {
        VideoCutActivity cut = openCutter();
        VideoCutRangeView range = cut.findViewById(R.id.range_view);
        drag(range, range.getWidth() - 2, range.getWidth() / 2f);
        Device.tap(cut.findViewById(R.id.video_undo_iv));
        // The delta of 0 means undo must restore the end exactly.
        assertEquals(1f, range.getEndFraction(), 0f);
        assertEquals(TimeFormatter.formatMillis(10_000), ((TextView) cut.findViewById(R.id.top_right_tv)).getText().toString());
        byte[] kept = cut(cut);
        assertEquals(0, kept[0]);
        // The whole clip is seconds 0 through 9, so ten bytes, because getSampleTrackIndex returns
        // -1 from second 10 on.
        assertEquals(10, kept.length);
    }

    /** A 10 s video track of ten one-byte samples, one a second, each holding its second. */
    @Implements(MediaExtractor.class)
    public static class SecondsExtractor extends ShadowMediaExtractor {
        /**
         * Cursor shared by every override: seekTo sets it, advance increments it, and the others
         * read it.
         */
        private int second;

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Truncates to whole seconds, so a seek to 2,500,000 µs lands on second 2.
            second = (int) (timeUs / 1_000_000);
        }

        @Implementation
        protected int getSampleTrackIndex() {
            // Returning -1 after the tenth sample marks the end of the track.
            return second < 10 ? 0 : -1;
        }

        @Implementation
        protected long getSampleTime() {
            return second * 1_000_000L;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            // The absolute put writes at offset without moving the buffer's position; the return
            // value is the sample size.
            buffer.put(offset, (byte) second);
            return 1;
        }

        @Implementation
        protected boolean advance() {
            // Increments first, so from second 9 it moves to 10 and returns false.
            return ++second < 10;
        }
    }

    private static void drag(View view, float fromX, float toX) {
        // All three events share one downTime so the view reads them as one gesture, held at half
        // the view's height.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
