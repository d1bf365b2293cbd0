/*
 * Robolectric tests that open a video from the main screen's preview and check what the player
 * does with it. Each test writes a file into storage and scans it into the app database. It then
 * hands the video's row to MainActivity.showPreview and builds VideoPlayActivity from the intent
 * that MainActivity starts. The subtitle test runs a LocalFileServer and passes its URL to the app
 * through the "gallery.subtitle.url" system property. The shortcut tests switch settings on first.
 * The server field, that property and the ImageCache singleton are shared between tests, so
 * stopServer resets them after each one.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.PhotoPreviewIntentActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.db.MediaDbManager;
import app.res.Ids;
import cache.ImageCache;
import app.dialog.SubtitleDownloadDialog;
import app.dialog.SubtitleListDialog;
import app.dialog.SubtitleSearchDialog;
import app.res.ViewIds;
import server.LocalFileServer;
import testing.Device;
import storage.PathUtil;

/**
 * With auto-play on, the preview opens a video in the player; its subtitle button searches the
 * subtitle server, the chosen subtitle is downloaded into the subtitle folder, stored on the video
 * and shown over it. Its play mark plays the video too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayTest {

    /**
     * Set only by the subtitle test and left null by the others, so the cleanup checks it before
     * stopping.
     */
    private LocalFileServer server;

    /**
     * Clearing the property keeps later tests from reaching a stopped server. Clearing the
     * ImageCache singleton drops cached state, since Robolectric keeps the app's singletons from
     * one test to the next.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("gallery.subtitle.url");
        ImageCache.getInstance().clear();
    }

    @Test
    public void previewPlaysTheVideoAndItsSubtitleIsSearchedDownloadedAndShown() throws Exception {
        // The 1024 zero bytes are not a real video; the length the player sees comes only from the
        // ShadowMediaPlayer entry registered below.
        File video = new File(Device.storage(), "Movies/movie.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1024]);
        }
        // Must run before items(video), which finds the video only among the rows this scan syncs
        // into the app database.
        Device.scan();
        // Registers a 60 000 ms duration with no preparation delay for this path, so the player
        // can prepare the placeholder file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The server's root holds subtitles/movie.en.srt, a single cue from 0 s to 30 s reading
        // "Hello there", which is the text the test later waits to see over the video.
        File root = Files.createTempDirectory("subtitle-server").toFile();
        new File(root, "subtitles").mkdirs();
        Files.write(new File(root, "subtitles/movie.en.srt").toPath(),
                "1\n00:00:00,000 --> 00:00:30,000\nHello there\n".getBytes(StandardCharsets.UTF_8));
        // Port 0 leaves the port unfixed, so the URL is read back with getUrl rather than built by
        // hand.
        server = new LocalFileServer(root, 0);
        System.setProperty("gallery.subtitle.url", server.getUrl());
        // commit writes the preference synchronously, so it is stored before MainActivity reads
        // it; with auto-play on, showPreview starts the player directly, as the next assertions
        // check.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_sp", 0).edit()
                .putBoolean("key_auto_play_video", true).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showPreview(items(video), 0, null);
        // A condition that is already true makes waitFor run the main looper once, which lets the
        // work posted by showPreview start the next activity.
        Device.waitFor(() -> true);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());

        // Built from the captured intent so the player receives the same extras the preview sent.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, next).setup().get();
        assertEquals(video.getPath(), player.getCurrentVideo().getPath());
        Device.tap(player.findViewById(R.id.video_subtitle_button));
        // The dialog fragment exists before its view is created, so the wait needs both before the
        // test can reach its download button.
        Device.waitFor(() -> find(player, SubtitleSearchDialog.class) != null
                && find(player, SubtitleSearchDialog.class).getView() != null);
        Device.tap(find(player, SubtitleSearchDialog.class).requireView().findViewById(ViewIds.downloadButton));

        Device.waitFor(() -> find(player, SubtitleListDialog.class) != null
                && find(player, SubtitleListDialog.class).getView() != null);
        View list = find(player, SubtitleListDialog.class).requireView();
        RecyclerView results = list.findViewById(ViewIds.subtitleRecycler);
        // The server holds one subtitle, so the list must settle at exactly one row before that
        // row is tapped.
        Device.waitFor(() -> results.getChildCount() == 1);
        Device.tap(results.getChildAt(0));
        Device.tap(list.findViewById(ViewIds.downloadButton));

        File expected = new File(PathUtil.getSubtitleDir(), "movie.en.srt");
        // The wait ends once the player's current video carries the downloaded file's path; the
        // subtitle folder and file name are the ones the server served.
        Device.waitFor(() -> expected.getPath().equals(player.getCurrentVideo().getSubtitlePath()));
        assertTrue(expected.isFile());
        // Rereads every database row instead of trusting the player's in-memory entity; if the
        // video's row is missing, stored stays null and the assertion fails.
        String stored = null;
        for (ImageEntity item : MediaDbManager.getInstance().getAllMedia()) {
            if (item.getPath().equals(video.getPath())) {
                stored = item.getSubtitlePath();
            }
        }
        assertEquals(expected.getPath(), stored);
        TextView subtitle = player.findViewById(R.id.video_subtitle);
        // getText returns a CharSequence, so contentEquals compares its characters rather than
        // object identity.
        Device.waitFor(() -> "Hello there".contentEquals(subtitle.getText()));
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        // The download's progress dialog has closed.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs that were shown and later dismissed, so the check
            // is whether the download dialog is still showing.
            assertFalse(shown instanceof SubtitleDownloadDialog && shown.isShowing());
        }
    }

    @Test
    public void thePreviewsPlayMarkPlaysTheVideoWithItsControlsShown() throws Exception {
        File video = clip();
        VideoPlayActivity player = playFromThePreview(video);
        assertEquals(video.getPath(), player.getCurrentVideo().getPath());
        // Both must hold: the play mark starts playback and leaves the controls visible.
        assertTrue(player.isPlaying() && player.isControlsShown());
    }

    /** After the program starts again with Settings' video switches on, the player offers its shortcut. */
    @Test
    public void afterAFreshStartThePlayerOffersTheShortcutSettingsShowOn() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The private folder switch is tapped before the shortcut switch, in the same order as the
        // next test.
        Device.tap(settings.findViewById(R.id.private_folder_switch));
        Device.tap(settings.findViewById(R.id.shortcut_switch));
        // The program starts again: the new process holds nothing in memory, and the application sets up.
        ImageCache.getInstance().setShortcutEnabled(false);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(View.VISIBLE, playFromThePreview(clip()).findViewById(R.id.video_shortcut).getVisibility());
    }

    /** The player's "Add to home screen" on a video, whose frame can't be read here, pins a shortcut that opens it. */
    @Test
    public void thePlayersShortcutButtonPinsOneThatOpensTheVideo() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Device.tap(settings.findViewById(R.id.private_folder_switch));
        Device.tap(settings.findViewById(R.id.shortcut_switch));
        File video = clip();
        VideoPlayActivity player = playFromThePreview(video);
        Device.tap(player.findViewById(R.id.video_shortcut));
        android.content.pm.ShortcutManager shortcuts = player.getSystemService(android.content.pm.ShortcutManager.class);
        // Pinning is waited on until exactly one shortcut exists; its intent must reopen the same
        // video path in PhotoPreviewIntentActivity.
        Device.waitFor(() -> shortcuts.getPinnedShortcuts().size() == 1);
        Intent open = shortcuts.getPinnedShortcuts().get(0).getIntent();
        assertEquals(video.getPath(), AlbumPreviewJobsTest.shownPath(Device.open(PhotoPreviewIntentActivity.class, open)));
        // Destroys the screen Device.open built, so it does not outlive this test.
        Device.closeScreens();
    }

    /** A 10 s clip in Movies, indexed and known to the player. */
    private static File clip() throws Exception {
        // The file's modification time is the current time; its 10 000 ms duration is registered
        // before the scan indexes it.
        File video = Device.video("Movies", "clip.mp4", System.currentTimeMillis());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        Device.scan();
        return video;
    }

    /** Opens the video in the main screen's preview and taps its play mark: the player that opens. */
    private static VideoPlayActivity playFromThePreview(File video) {
        MainActivity main = AlbumPreviewJobsTest.startMain();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        main.showPreview(items(video), 0, null);
        Device.waitFor(() -> true);
        // Child 0 of the preview pager is taken as the RecyclerView that holds the pages; child 1
        // of the first page is the play mark that gets tapped.
        RecyclerView pages = (RecyclerView) ((ViewGroup) main.previewLayout.findViewById(Ids.previewPager)).getChildAt(0);
        Device.tap(((ViewGroup) pages.getChildAt(0)).getChildAt(1));
        // Asserts that the activity started last is the player, then builds it from that intent.
        return Device.follow(main, VideoPlayActivity.class);
    }

    /** The video's row in the app database, as a list the preview opens. */
    private static List<ImageEntity> items(File video) {
        // Matches rows by exact path. The list is empty if the video was not indexed, and holds
        // every matching row if the database has several.
        List<ImageEntity> items = new ArrayList<>();
        for (ImageEntity item : MediaDbManager.getInstance().getAllMedia()) {
            if (item.getPath().equals(video.getPath())) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Returns the first fragment of that type in the player's dialog fragment manager, or null.
     * Callers poll it because dialogs appear only after later looper passes.
     */
    private static Fragment find(VideoPlayActivity activity, Class<?> type) {
        for (Fragment f : activity.getDialogFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }
}
