/*
 * Robolectric tests for the cases where the subtitle search finds nothing usable and where a video
 * cut cannot read its source. video() writes an unreadable placeholder file and registers its
 * duration with both the metadata retriever and media player shadows. It then scans storage and
 * returns the row that was indexed. The subtitle test serves only a French subtitle under an
 * English default locale and opens the player straight from an ImageCache play queue. The cut test
 * confirms a cut of the placeholder file. stopServer stops the server, clears the URL property and
 * restores the default locale.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.VideoCutActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.db.MediaDbManager;
import app.dialog.SubtitleListDialog;
import app.dialog.SubtitleSearchDialog;
import app.res.ViewIds;
import cache.ImageCache;
import server.LocalFileServer;
import testing.Device;

/** Rules of the subtitle search and of the video cut: what happens when they find or make nothing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoRulesTest {

    private LocalFileServer server;
    /**
     * JUnit builds a new instance for each test, so this captures the default locale before that
     * test changes it.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("gallery.subtitle.url");
        Locale.setDefault(locale);
    }

    /**
     * Writes 512 zero bytes and registers the same duration with both shadows; for example,
     * broken.mp4 gets 8 000 ms. Throws if the scan did not index the file.
     */
    private static ImageEntity video(String name, int durationMs) throws Exception {
        File file = new File(Device.storage(), "Movies/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[512]);
        }
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        Device.scan();
        for (ImageEntity item : MediaDbManager.getInstance().getAllMedia()) {
            if (item.getPath().equals(file.getPath())) {
                return item;
            }
        }
        throw new AssertionError("not indexed");
    }

    /**
     * First dialog fragment of the type, or null; polled because dialogs appear only after later
     * looper passes.
     */
    private static Fragment find(VideoPlayActivity activity, Class<?> type) {
        for (Fragment f : activity.getDialogFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void subtitlesOnlyInOtherLanguagesAreNotListed() throws Exception {
        // With English as the default and only film.fr.srt on the server, the search has nothing
        // in the expected language to list.
        Locale.setDefault(Locale.ENGLISH);
        ImageEntity movie = video("film.mp4", 30_000);
        File root = Files.createTempDirectory("subtitle-server").toFile();
        new File(root, "subtitles").mkdirs();
        Files.write(new File(root, "subtitles/film.fr.srt").toPath(),
                "1\n00:00:00,000 --> 00:00:05,000\nBonjour\n".getBytes(StandardCharsets.UTF_8));
        server = new LocalFileServer(root, 0);
        System.setProperty("gallery.subtitle.url", server.getUrl());

        List<ImageEntity> queue = new ArrayList<>();
        queue.add(movie);
        // Makes the movie the only item of the play queue at position 0; the player is then opened
        // directly with auto-play instead of through the preview.
        ImageCache.getInstance().play(queue, movie, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra(VideoPlayActivity.EXTRA_AUTO_PLAY, true);
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        Device.tap(player.findViewById(R.id.video_subtitle_button));
        Device.waitFor(() -> find(player, SubtitleSearchDialog.class) != null
                && find(player, SubtitleSearchDialog.class).getView() != null);
        Device.tap(find(player, SubtitleSearchDialog.class).requireView().findViewById(ViewIds.downloadButton));

        // The search ends with a toast carrying this string, so waiting for that toast marks the
        // moment the search is over.
        String networkOk = player.getString(app.res.StringIds.stringNetworkOk);
        Device.waitFor(() -> networkOk.equals(ShadowToast.getTextOfLatestToast()));
        // Finding nothing leaves no list dialog, no stored subtitle path and subtitles off, while
        // the subtitle button stays visible for another try.
        assertNull(find(player, SubtitleListDialog.class));
        assertNull(player.getCurrentVideo().getSubtitlePath());
        assertFalse(player.isSubtitleEnabled());
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_subtitle_button).getVisibility());
    }

    @Test
    public void aCutThatCannotReadTheVideoFailsAndLeavesNoFile() throws Exception {
        ImageEntity clip = video("broken.mp4", 8_000);
        // The indexed row is passed under the "video" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCutActivity.class).putExtra("video", clip);
        VideoCutActivity cut = Robolectric.buildActivity(VideoCutActivity.class, intent).setup().get();
        // The done button becomes enabled only after the activity has finished setting up, so
        // tapping it earlier would do nothing.
        Device.waitFor(() -> cut.findViewById(R.id.top_done_iv).isEnabled());
        Device.tap(cut.findViewById(R.id.top_done_iv));
        // Finds the confirmation button by its text in the latest dialog's window.
        View ok = Device.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cut.getString(R.string.ok));
        Device.tap(ok);

        // The activity finishes once the cut fails; the toast must name the failure.
        Device.waitFor(cut::isFinishing);
        assertEquals(cut.getString(R.string.cut_video_failed), ShadowToast.getTextOfLatestToast());
        // broken_cut.mp4 is looked for in the source's folder, and no such output must be left
        // behind.
        assertFalse(new File(new File(clip.getPath()).getParentFile(), "broken_cut.mp4").exists());
    }
}
