/*
 * Robolectric tests that drive the recent-items screen and the scan-results screen by taps,
 * long-presses, menu items and popup rows, then check titles, dialog texts, started screens, files
 * on disk and database flags. Before each test, seed clears the device and creates three Camera
 * pictures a day apart, red, blue and red, then scans them. After each test, the opened screens
 * are closed. openRecent reaches the recent screen through the intent recorded on MainActivity.
 * openScanResults goes from Settings through a scan row and ScanActivity to the results screen
 * that ScanActivity starts once its scan is done.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.RecentImageActivity;
import com.prisario.gallery.activity.ScanActivity;
import com.prisario.gallery.activity.ScanResultActivity;
import com.prisario.gallery.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.db.MediaDbManager;

import testing.Device;

/**
 * Recent items and the scan results: selecting, and acting on the chosen pictures
 * through the screens' bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentScanTest {

    /**
     * Milliseconds in a day, used to move the seeded pictures' times back so that each falls on a
     * different day.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Set in seed; first is the newest picture, dated now, and is the one the rename and favourite
     * tests act on.
     */
    private File first, second, third;

    @Before
    public void seed() throws Exception {
        // Clearing comes before the pictures are created, because the tests below count on exactly
        // these three pictures, for example the six adapter items waited for.
        Device.clear();
        long now = System.currentTimeMillis();
        // Times now, now − DAY and now − 2·DAY; the first and third pictures share the colour red
        // and the second is blue.
        first = Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, now);
        second = Device.picture("DCIM/Camera", "IMG_2.jpg", Color.BLUE, now - DAY);
        third = Device.picture("DCIM/Camera", "IMG_3.jpg", Color.RED, now - 2 * DAY);
        // Scanned after all three exist so that the database lists them before any screen opens.
        Device.scan();
    }

    @After
    public void close() {
        Device.closeScreens();
    }

    /**
     * Selects all and checks the count in the title, then leaves that selection, selects one
     * picture and uses the bottom-bar button to give it a new name.
     */
    @Test
    public void recentsSelectAllChecksEveryItemAndTheBottomBarRenames() throws Exception {
        RecentImageActivity recent = openRecent();
        RecyclerView list = recent.findViewById(R.id.recycler_view);
        // Waits for the adapter to hold six items before any child view is touched, since the list
        // fills asynchronously.
        Device.waitFor(() -> list.getAdapter().getItemCount() == 6);
        // Child 1 is the picture renamed below, first; a long-press on it starts the selection.
        list.getChildAt(1).performLongClick();
        Shadows.shadowOf(recent).clickMenuItem(R.id.action_list);
        Device.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), recent.getString(R.string.select_all));
        // The title counts three, one per seeded picture.
        assertEquals(recent.getString(R.string.selected_count, 3), ((TextView) recent.findViewById(R.id.titleView)).getText().toString());
        // Back ends the select-all selection so that the next long-press chooses only the one
        // picture.
        recent.onBackPressed();
        list.getChildAt(1).performLongClick();
        Device.tap(recent.findViewById(R.id.bottom_bar_delete_action));
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        // Only the base name is typed; the wait below expects beach.jpg, so the extension is kept.
        FileOpsTest.input(rename).setText("beach");
        Device.tap(rename.findViewById(app.res.ViewIds.dialog_confirm));
        // The new name must exist in the same folder and the old file must be gone, so the file is
        // renamed rather than copied.
        Device.waitFor(() -> new File(first.getParentFile(), "beach.jpg").exists() && !first.exists());
    }

    /** Recent's More adds the chosen picture to the favourites, and then removes it. */
    @Test
    public void recentsMoreAddsAndRemovesFavourites() throws Exception {
        RecentImageActivity recent = openRecent();
        RecyclerView list = recent.findViewById(R.id.recycler_view);
        Device.waitFor(() -> list.getAdapter().getItemCount() == 6);
        // The first pass favourites the picture and the second unfavourites it; each pass selects
        // it again and waits for the database flag to match.
        for (boolean favourite : new boolean[]{true, false}) {
            list.getChildAt(1).performLongClick();
            Device.tap(recent.findViewById(R.id.bottom_bar_more_action));
            // The More menu shows as a popup window, found through the application's shadow rather
            // than the activity's.
            Device.clickText(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                    recent.getString(favourite ? R.string.favoriteAction : R.string.unfavoriteAction));
            Device.waitFor(() -> MediaDbManager.getInstance().getImageByPath(first.getPath()).isFavorite() == favourite);
        }
    }

    @Test
    public void scanResultsTitleTheirGroupsAndMoreMovesThePreselectedPictures() throws Exception {
        // The row id passed in picks which scan runs; scan_layout gives the picture results.
        ScanResultActivity result = openScanResults(R.id.scan_layout);
        RecyclerView list = result.findViewById(R.id.recycler_view);
        // The list becomes visible only once the results have loaded.
        Device.waitFor(() -> list.getVisibility() == View.VISIBLE);
        // The first header reads group 1, with the number passed as a string into the format.
        assertEquals(result.getString(R.string.group_name_format, "1"),
                ((TextView) list.getChildAt(0).findViewById(R.id.headerTitle)).getText().toString());
        // Each group's first picture is kept; the others are chosen, and More moves them to an album.
        Device.tap(result.findViewById(R.id.bottom_bar_more_action));
        Device.clickText(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), result.getString(R.string.moveToAlbum));
        // getNextStartedActivity takes the intent that Move to album started and checks its target
        // class.
        assertEquals(MoveToAlbumActivity.class.getName(), Shadows.shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    /** The scan results' More offers Collage for the chosen pictures, and it opens the collage picker. */
    @Test
    public void scanResultsMoreOffersCollageForPictures() throws Exception {
        ScanResultActivity result = openScanResults(R.id.scan_layout);
        Device.waitFor(() -> result.findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE);
        Device.tap(result.findViewById(R.id.bottom_bar_more_action));
        Device.clickText(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), result.getString(R.string.collage));
        // The Collage row opens a dialog whose own Collage button has to be pressed before the
        // picker starts.
        Device.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), result.getString(R.string.collage));
        assertEquals(CollageSelectActivity.class.getName(), Shadows.shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    /** A chosen picture moved into the album it already lies in keeps its name. */
    @Test
    public void scanResultsMoveIntoAPicturesOwnAlbumKeepsItsName() throws Exception {
        // A fourth, red picture in its own folder, three days old, so it joins the red pictures'
        // group in a new scan.
        File keep = Device.picture("Pictures/Keep", "keep.jpg", Color.RED, System.currentTimeMillis() - 3 * DAY);
        Device.scan();
        ScanResultActivity result = openScanResults(R.id.scan_layout);
        Device.waitFor(() -> result.findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE);
        Device.tap(result.findViewById(R.id.bottom_bar_more_action));
        Device.clickText(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), result.getString(R.string.moveToAlbum));
        MoveToAlbumActivity move = Device.follow(result, MoveToAlbumActivity.class);
        // More than one album row must be listed before the row named Keep can be tapped.
        Device.waitFor(() -> ((RecyclerView) move.findViewById(app.res.Ids.recycle)).getAdapter().getItemCount() > 1);
        Device.clickText(move.getWindow().getDecorView(), "Keep");
        // The group's other two pictures come in beside it.
        Device.waitFor(() -> keep.getParentFile().list().length == 3);
        // The picture already in Keep is still there under its own name.
        assertTrue(keep.exists());
    }

    @Test
    public void videoScanResultsSayWhatTheyAreAndWhatLeavingDrops() throws Exception {
        // A video is added to the seeded pictures and scanned, so that the folder scan has a video
        // to report.
        Device.video("DCIM/Camera", "clip.mp4", System.currentTimeMillis());
        Device.scan();
        ScanResultActivity result = openScanResults(R.id.scan_folder_layout);
        assertNotNull(Device.findText(result.getWindow().getDecorView(), "Similar videos"));
        // Back as a user presses it, half a second after the last tap.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Back asks first, in a dialog, whether to drop the results and choices.
        result.onBackPressed();
        assertNotNull(Device.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "The similar videos found and your choices are dropped."));
    }

    /**
     * MainActivity records the launch intent, and the recent screen is then built from it.
     */
    private static RecentImageActivity openRecent() {
        MainActivity main = Device.open(MainActivity.class, null);
        RecentImageActivity.launch(main);
        return Device.open(RecentImageActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
    }

    /** Settings → the scan row, and the results the scan opens. */
    private static ScanResultActivity openScanResults(int row) {
        SettingActivity settings = Device.open(SettingActivity.class, null);
        settings.findViewById(row).performClick();
        ScanActivity scan = Device.open(ScanActivity.class, Shadows.shadowOf(settings).getNextStartedActivity());
        // ScanActivity starts the results later; peek leaves the intent in place so that the next
        // line can take it.
        Device.waitFor(() -> Shadows.shadowOf(scan).peekNextStartedActivity() != null);
        return Device.open(ScanResultActivity.class, Shadows.shadowOf(scan).getNextStartedActivity());
    }
}
