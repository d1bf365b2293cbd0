/*
 * Robolectric tests that seed camera files into device storage, scan them into the app's media
 * database, and then check two rules. The first is how the collage entry points cap and filter a
 * selection. The second is that the stitch screen refuses to save when free space is low. The seed
 * helper writes pictures through Device.picture and small .mp4 files, calls Device.scan so
 * MediaDbManager sees them, and keeps only rows whose file names match the seeded pattern. Each
 * test builds its own activities and reads the results from started-intent shadows, the latest
 * toast and the media-scanner shadow.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.manager.params.StitchParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.core.MediaActions;
import app.db.MediaDbManager;
import app.gallery.AlbumLoader;
import app.res.Ids;
import testing.Device;
import util.DataHolder;

/** Rules of the collage picker's limits and of the stitch save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageStitchRulesTest {

    /**
     * Writes `photos` pictures, then `videos` video files, all under DCIM/Camera, and returns
     * their database rows in the order getAllMedia yields them. For example, seed(19, 2) returns
     * 21 rows: 19 pictures and 2 videos.
     */
    private static List<ImageEntity> seed(int photos, int videos) throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 0; i < photos; i++) {
            // Each picture is one second older than the one before it: P_0 is taken at now and
            // P_18 at now minus 18 s. The long literal keeps the product in long arithmetic.
            Device.picture("DCIM/Camera", "P_" + i + ".jpg", Color.GRAY, now - i * 1000L);
        }
        for (int i = 0; i < videos; i++) {
            // Videos are plain files with a 16-byte body and no picture helper, so they get no
            // timestamp of their own.
            File video = new File(Device.storage(), "DCIM/Camera/V_" + i + ".mp4");
            try (FileOutputStream out = new FileOutputStream(video)) {
                out.write(new byte[16]);
            }
        }
        // The scan has to run before getAllMedia is read, or the new files are not in the database
        // yet.
        Device.scan();
        List<ImageEntity> items = new ArrayList<>();
        for (ImageEntity item : MediaDbManager.getInstance().getAllMedia()) {
            // The pattern admits only P_<digits>.jpg and V_<digits>.mp4. "P_12.jpg" and "V_0.mp4"
            // pass, while any other file in the store is dropped, so the counts below depend only
            // on what seed wrote.
            if (new File(item.getPath()).getName().matches("[PV]_\\d+\\.(jpg|mp4)")) {
                items.add(item);
            }
        }
        return items;
    }

    @Test
    public void collageActionsDropVideosAndKeepTheirLimits() throws Exception {
        // 19 pictures plus 2 videos: removing the videos still leaves one more than the wide
        // collage's cap of 18.
        List<ImageEntity> items = seed(19, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Freestyle takes at most 9 of the list as given.
        assertFalse(MediaActions.openCollageSelect(main, new ArrayList<>(items.subList(0, 10))));
        // The refusal shows selectLimit formatted with 9, and the null started-activity check
        // below confirms that no picker was opened.
        assertEquals(main.getString(R.string.selectLimit, 9), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());

        // The wide collage drops videos first: 19 photos are still too many, 18 are not.
        List<ImageEntity> all = new ArrayList<>(items);
        // The list goes in with 21 entries and comes out with 19. The method therefore removes the
        // videos from the caller's list in place, and it still refuses because 19 is more than 18.
        assertFalse(MediaActions.openCollageSelectLimited(main, all));
        assertEquals(19, all.size());
        assertEquals(main.getString(R.string.selectLimit, 18), ShadowToast.getTextOfLatestToast());
        // Dropping one picture leaves 18. Adding the two videos again checks that they are
        // filtered out again rather than counted toward the cap.
        all.remove(0);
        for (ImageEntity item : items) {
            if (item.isVideo()) {
                all.add(item);
            }
        }
        // With the videos removed, the 18 pictures fit, so the call returns true and starts the
        // picker.
        assertTrue(MediaActions.openCollageSelectLimited(main, all));
        assertEquals(18, all.size());
        Intent picker = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(CollageSelectActivity.class.getName(), picker.getComponent().getClassName());
        // On this path the picker is started with the int extra "type" set to 1. A missing extra
        // would read as the default 0 and fail the assertion.
        assertEquals(1, picker.getIntExtra("type", 0));

        // A freestyle picker handed 12 photos keeps the first 9.
        List<ImageEntity> twelve = new ArrayList<>();
        // Collects the first 12 pictures in list order and skips the videos.
        for (ImageEntity item : items) {
            if (item.isImage() && twelve.size() < 12) {
                twelve.add(item);
            }
        }
        // startWithSelected only records the outgoing intent on `main`. Building
        // CollageSelectActivity from that intent is what runs the picker.
        CollageSelectActivity.startWithSelected(main, twelve);
        CollageSelectActivity freestyle = Robolectric.buildActivity(CollageSelectActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // The count label formatted with 9 and 9 shows that the picker kept 9 of the 12 pictures
        // it was handed.
        assertEquals(freestyle.getString(R.string.choose_photos_count, 9, 9),
                ((TextView) freestyle.findViewById(R.id.select_count)).getText().toString());
    }

    @Test
    public void stitchIsNotSavedWithoutFiftyMegabytesFree() throws Exception {
        // Two pictures are enough for a stitch. No videos are seeded.
        List<ImageEntity> photos = seed(2, 0);
        // ShadowStatFs takes block counts with 4096-byte blocks: 10,000 available blocks × 4096 =
        // 40,960,000 bytes, which is below the 50 MB the save needs.
        ShadowStatFs.registerStats(Device.storage(), 100_000, 10_000, 10_000); // 40 MB free
        // The stitch screen reads its photos and its output folder from the StitchParams stored
        // under StitchParams.TAG.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StitchActivity.class)
                .putExtra(StitchParams.TAG, new StitchParams().setPhotos(new ArrayList<>(photos))
                        .setOutputDir(AlbumLoader.collagesPath));
        StitchActivity stitch = Robolectric.buildActivity(StitchActivity.class, intent).setup().get();
        Device.waitFor(() -> true);
        // The save button is tapped only after the screen has been set up and the queued work has
        // had a turn.
        Device.tap(stitch.findViewById(Ids.save_button));
        Device.waitFor(() -> true);
        // A refused save shows storage_not_enough. It hands no path to the media scanner and opens
        // no result screen, which the next two checks confirm.
        assertEquals(stitch.getString(R.string.storage_not_enough), ShadowToast.getTextOfLatestToast());
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertNull(Shadows.shadowOf(stitch).getNextStartedActivity());
    }
}
