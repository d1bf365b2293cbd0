/*
 * Robolectric tests for moving and copying media into albums, making new albums, renaming items
 * and albums, and labelling several items, each driven through the real screens and dialogs.
 * Storage is cleared before each test and Device.settle drains pending work after it. row looks an
 * item up in MediaDbManager by absolute path, and a null result is how a test proves that an old
 * path left the database. openMoveScreen and shownMoveScreen start MoveToAlbumActivity, wait until
 * its list holds more than one entry, and force a layout so that albumRow can find rows by their
 * label. input digs the text field out of a dialog. Several tests reuse seeding and navigation
 * helpers from AlbumPreviewJobsTest.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.db.MediaDbManager;
import app.res.Ids;
import testing.Device;

/** Move/copy to an album or a new album, rename an item, label several items. */
@RunWith(RobolectricTestRunner.class)
public class FileOpsTest {

    /**
     * Returns null when no row has that path. The tests rely on this to show that a moved or
     * renamed source no longer has a row.
     */
    private static ImageEntity row(File file) {
        return MediaDbManager.getInstance().getImageByPath(file.getAbsolutePath());
    }

    private static MainActivity main() {
        // Each call builds a new MainActivity and runs it through the full setup lifecycle.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the move (or copy) screen as the selection menu does and waits for its album rows. */
    private static MoveToAlbumActivity openMoveScreen(MainActivity host, List<ImageEntity> items, boolean copy) {
        // start only records the intent on `host`. shownMoveScreen builds the screen from that
        // recorded intent.
        MoveToAlbumActivity.start(host, items, copy);
        return shownMoveScreen(host);
    }

    /** The move (or copy) screen the activity started last, once it shows its album rows. */
    private static MoveToAlbumActivity shownMoveScreen(android.app.Activity from) {
        MoveToAlbumActivity screen = Device.follow(from, MoveToAlbumActivity.class);
        RecyclerView recycler = screen.findViewById(Ids.recycle);
        // Waits until the adapter holds more than one entry. In the copy test, row 0 opens the
        // new-album name dialog, so this wait ensures real albums are listed as well.
        Device.waitFor(() -> recycler.getAdapter().getItemCount() > 1);
        // Robolectric creates no RecyclerView child views until a measure and layout pass has run.
        // The 480x1600 size gives room for every row these small seeds produce.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 1600);
        return screen;
    }

    /**
     * Searches only the rows that are laid out and matches their name label exactly. It returns
     * null both for an album that is not offered and for a row that was never laid out.
     */
    private static View albumRow(MoveToAlbumActivity screen, String name) {
        RecyclerView recycler = screen.findViewById(Ids.recycle);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView label = recycler.getChildAt(i).findViewById(Ids.name);
            // Rows without a name view are skipped. contentEquals compares the label's
            // CharSequence without turning it into a String.
            if (label != null && name.contentEquals(label.getText())) {
                return recycler.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Package-private so that FindingPickingSettingsTest can reuse it for the rename dialog.
     */
    static EditText input(Dialog dialog) {
        return findEdit(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search over the view tree that returns the first EditText in child order, or
     * null if the tree has none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Before
    public void emptyStorage() {
        // Each test starts with empty storage, so files and album names from earlier tests cannot
        // change the results.
        Device.clear();
    }

    @org.junit.After
    public void settle() {
        // Runs outstanding background and main-thread work so that one test's jobs do not finish
        // inside the next test.
        Device.settle();
    }

    @Test
    public void moveTwoPicturesIntoAnotherAlbum() throws Exception {
        long now = System.currentTimeMillis();
        File a = Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, now);
        File b = Device.picture("DCIM/Camera", "IMG_2.jpg", Color.GREEN, now - 500);
        // The Trips picture exists only so that Pictures/Trips is an album the move screen can
        // offer as a target.
        File trip = Device.picture("Pictures/Trips", "trip.jpg", Color.BLUE, now - 1000);
        Device.scan();
        List<ImageEntity> items = new ArrayList<>();
        items.add(row(a));
        items.add(row(b));

        MainActivity host = main();
        MoveToAlbumActivity screen = openMoveScreen(host, items, false);
        // The album that holds the selected items is left out of the target list, so no Camera row
        // is found.
        assertNull("the items' own album is not offered", albumRow(screen, "Camera"));
        albumRow(screen, "Trips").performClick();
        // The screen closing is the signal that the move was accepted.
        Device.waitFor(screen::isFinishing);

        // A move starts the DialogProgress activity to show progress.
        Intent progress = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(DialogProgress.class.getName(), progress.getComponent().getClassName());
        // For each source the test expects a file of the same name in Trips, nothing at the old
        // path, a database row only under the new path with bucket name Trips, and a media-store
        // entry only for the new path.
        for (File source : new File[]{a, b}) {
            File moved = new File(trip.getParentFile(), source.getName());
            assertTrue(moved.exists());
            assertFalse(source.exists());
            assertNotNull(row(moved));
            assertEquals("Trips", row(moved).getBucketName());
            assertNull(row(source));
            assertTrue(Device.inMediaStore(moved));
            assertFalse(Device.inMediaStore(source));
        }
    }

    @Test
    public void copyIntoANewAlbumRefusesAnExistingAlbumName() throws Exception {
        long now = System.currentTimeMillis();
        File a = Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, now);
        // Trips already has an IMG_1.jpg. The count check later proves that the refused attempt
        // wrote nothing there.
        File trip = Device.picture("Pictures/Trips", "IMG_1.jpg", Color.BLUE, now - 1000);
        Device.scan();
        List<ImageEntity> items = new ArrayList<>();
        items.add(row(a));
        MoveToAlbumActivity screen = openMoveScreen(main(), items, true);

        RecyclerView recycler = screen.findViewById(Ids.recycle);
        // The first row of the list opens the name dialog for a new album.
        recycler.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = input(dialog);
        // getParent gives the full path of the existing Trips folder. Entering it is refused: the
        // screen stays open and Trips still holds only its one file.
        name.setText(trip.getParent());
        dialog.findViewById(app.res.ResourceIds2.dialogConfirm).performClick();
        Device.waitFor(() -> true);
        assertFalse(screen.isFinishing());
        assertEquals(1, trip.getParentFile().list().length);

        // The same dialog stays open after the refusal, so a new name can be entered without
        // reopening it.
        name.setText("Holiday");
        dialog.findViewById(app.res.ResourceIds2.dialogConfirm).performClick();
        Device.waitFor(screen::isFinishing);
        // getFolder gives the directory of the new album. A copy leaves both files and both rows
        // in place, and it registers the new folder as an album path.
        File copy = new File(app.core.MediaUtils.getFolder("Holiday"), "IMG_1.jpg");
        assertTrue(copy.exists());
        assertTrue(a.exists());
        assertNotNull(row(copy));
        assertNotNull(row(a));
        assertTrue(Device.inMediaStore(copy));
        assertTrue(app.gallery.AlbumLoader.hasAlbumPath(copy.getParent()));
    }

    /** "Copy to album" in an album's select menu leaves the photo there and adds a copy to the chosen album. */
    @Test
    public void copyFromAnAlbumKeepsTheOriginal() throws Exception {
        // Relies on the shared seed putting DCIM/Camera/IMG_1.jpg first in the Camera album and
        // providing a Download album.
        AlbumPreviewJobsTest.seed();
        AlbumImageActivity album = AlbumPreviewJobsTest.openCameraAlbum();
        AlbumPreviewJobsTest.selectionMenu(album);
        AlbumPreviewJobsTest.tapMenuRow(album, com.prisario.gallery.R.string.copy_to_album);
        MoveToAlbumActivity screen = shownMoveScreen(album);
        albumRow(screen, "Download").performClick();
        Device.waitFor(screen::isFinishing);
        File original = new File(Device.storage(), "DCIM/Camera/IMG_1.jpg");
        // The copy is not guaranteed to be on disk when the screen finishes, so the test waits for
        // the file before checking the original.
        Device.waitFor(() -> new File(Device.storage(), "Download/IMG_1.jpg").exists());
        assertTrue(original.exists());
        assertNotNull(row(original));
    }

    @Test
    public void moveIntoAnAlbumWithTheSameFileNameKeepsBoth() throws Exception {
        long now = System.currentTimeMillis();
        File a = Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, now);
        File same = Device.picture("Pictures/Trips", "IMG_1.jpg", Color.BLUE, now - 1000);
        Device.scan();
        // The length is taken before the move so a later comparison can show that the target's own
        // file was not overwritten.
        long length = same.length();
        List<ImageEntity> items = new ArrayList<>();
        items.add(row(a));
        MoveToAlbumActivity screen = openMoveScreen(main(), items, false);
        albumRow(screen, "Trips").performClick();
        Device.waitFor(screen::isFinishing);
        // The moved file gets "(1)" inserted before its extension, so IMG_1.jpg arrives as
        // IMG_1(1).jpg and both pictures keep their rows.
        File renamed = new File(same.getParentFile(), "IMG_1(1).jpg");
        assertTrue(renamed.exists());
        assertEquals(length, same.length());
        assertFalse(a.exists());
        assertNotNull(row(renamed));
        assertNotNull(row(same));
    }

    @Test
    public void renameAnItemThroughTheInputDialog() throws Exception {
        File a = Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, System.currentTimeMillis());
        Device.scan();
        MainActivity host = main();
        // A one-element array lets the lambda record the callback's result.
        boolean[] done = new boolean[1];
        host.showRenameImage(row(a), ok -> done[0] = ok);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The field is filled in with the file name without its extension.
        assertEquals("IMG_1", input(dialog).getText().toString());
        input(dialog).setText("beach");
        dialog.findViewById(app.res.ViewIds.dialog_confirm).performClick();
        Device.waitFor(() -> done[0]);
        // Only the base name is replaced and the extension stays, so "beach" becomes beach.jpg in
        // the same folder.
        File renamed = new File(a.getParentFile(), "beach.jpg");
        assertTrue(renamed.exists());
        assertFalse(a.exists());
        assertNotNull(row(renamed));
        assertNull(row(a));
        assertTrue(Device.inMediaStore(renamed));
    }

    @Test
    public void renameRefusesIllegalEmptyDottedAndTakenNames() throws Exception {
        File a = Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, System.currentTimeMillis());
        Device.picture("DCIM/Camera", "IMG_2.jpg", Color.BLUE, System.currentTimeMillis());
        Device.scan();
        MainActivity host = main();
        // A null callback is passed, so the dialog has to handle having no listener.
        host.showRenameImage(row(a), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = input(dialog);
        View confirm = dialog.findViewById(app.res.ViewIds.dialog_confirm);

        // The field rejects the whole text "a?b" rather than just dropping '?', which leaves it
        // empty.
        name.setText("a?b");
        assertEquals("", name.getText().toString());
        confirm.performClick();
        // Blank text, a leading dot and the name of IMG_2, which is already taken, are each
        // refused on confirm.
        name.setText("   ");
        confirm.performClick();
        name.setText(".hidden");
        confirm.performClick();
        name.setText("IMG_2");
        confirm.performClick();
        Device.waitFor(() -> true);
        // After all four refusals the dialog is still open and the folder still holds exactly its
        // two original files. The failure message lists the folder's contents.
        assertTrue(dialog.isShowing());
        assertTrue(a.exists());
        assertEquals(java.util.Arrays.toString(a.getParentFile().list()), 2, a.getParentFile().list().length);
        assertNotNull(row(a));
    }

    @Test
    public void labelSeveralItemsThroughTheTitleDialog() throws Exception {
        File a = Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, System.currentTimeMillis());
        File b = Device.picture("DCIM/Camera", "IMG_2.jpg", Color.BLUE, System.currentTimeMillis());
        Device.scan();
        List<ImageEntity> items = new ArrayList<>();
        items.add(row(a));
        items.add(row(b));
        MainActivity host = main();
        // With a null third argument, runBatchAction opens the title dialog, which sets a label on
        // every item in the list.
        app.core.MediaActions.runBatchAction(host, items, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        input(dialog).setText("holiday");
        dialog.findViewById(app.res.ResourceIds2.dialogConfirm).performClick();
        // Labels are written asynchronously, so the test waits until both rows carry the label.
        Device.waitFor(() -> "holiday".equals(row(a).getLabel()) && "holiday".equals(row(b).getLabel()));
        assertFalse(dialog.isShowing());
    }

    /** Edit label shows a labelled picture's label in the field, and nothing for an unlabelled one. */
    @Test
    public void editLabelShowsTheItemsOwnLabel() throws Exception {
        AlbumPreviewJobsTest.seed();
        List<ImageEntity> items = new ArrayList<>();
        items.add(row(new File(Device.storage(), "DCIM/Camera/IMG_1.jpg")));
        // The label is written straight to the database before the album opens, so the grid shows
        // it from the start.
        MediaDbManager.getInstance().setImagesLabel(items, "Sunset");
        AlbumImageActivity album = AlbumPreviewJobsTest.openCameraAlbum();
        RecyclerView grid = album.findViewById(com.prisario.gallery.R.id.recyclerView);
        // Expected field text for each grid cell in turn: cell 0, IMG_1, has the label and cell 1
        // has none.
        String[] shown = {"Sunset", ""};
        for (int i = 0; i < shown.length; i++) {
            // A long press selects the cell, More opens the menu, and the batchRename row opens
            // the label dialog for the selection.
            AlbumPreviewJobsTest.cells(grid).get(i).performLongClick();
            Device.tap(album.findViewById(com.prisario.gallery.R.id.bottomMore));
            AlbumPreviewJobsTest.tapMenuRow(album, com.prisario.gallery.R.string.batchRename);
            assertEquals(shown[i], input(ShadowDialog.getLatestDialog()).getText().toString());
            ShadowDialog.getLatestDialog().dismiss();
            // Back leaves select mode and the looper idles for a second, so the next long press
            // starts a fresh selection.
            album.onBackPressed();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void aRefusedMoveLeavesTheSourceInPlace() throws Exception {
        File a = Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, System.currentTimeMillis());
        Device.scan();
        List<ImageEntity> items = new ArrayList<>();
        items.add(row(a));
        MainActivity host = main();
        boolean[] called = new boolean[1];

        // Another app's data folder, and the folder the item is already in, are refused.
        File otherApp = new File(Device.storage(), "Android/data/com.other.app/files");
        // The first target is inside another app's data folder and the second is the folder the
        // item is already in. Both moves are refused.
        app.core.MediaActions.moveToAlbum(host, items,
                new com.prisario.gallery.entity.GroupEntity(1, "files", otherApp.getAbsolutePath()), ok -> called[0] = true);
        app.core.MediaActions.moveToAlbum(host, items,
                new com.prisario.gallery.entity.GroupEntity(1, "Camera", a.getParent()), ok -> called[0] = true);
        Device.settle();
        // Neither refusal calls the callback. Each shows operationFailed, leaves the file and its
        // row in place, and leaves the path of the passed entity unchanged.
        assertFalse(called[0]);
        assertEquals(host.getString(app.res.ResourceIds3.operationFailed), ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());
        assertFalse(new File(otherApp, "IMG_1.jpg").exists());
        assertNotNull(row(a));
        assertEquals(a.getAbsolutePath(), items.get(0).getPath());
    }

    /** Items in the first list of the screen that has any. */
    private static int shownItems(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            return ((RecyclerView) view).getAdapter().getItemCount();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int n = shownItems(((ViewGroup) view).getChildAt(i));
                if (n > 0) {
                    return n;
                }
            }
        }
        return 0;
    }

    @Test
    public void newAlbumFromTheOverflowThenPickPicturesToMove() throws Exception {
        long now = System.currentTimeMillis();
        File a = Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, now);
        File b = Device.picture("Download", "saved.jpg", Color.BLUE, now - 1000);
        Device.scan();
        MainActivity main = main();
        // Calls the overflow action for a new group directly rather than opening the menu. The
        // second argument is null.
        main.onMenuAction(menu.ListItem.of(app.res.StringIds.new_group), null);
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        input(nameDialog).setText("Cats");
        nameDialog.findViewById(app.res.ResourceIds2.dialogConfirm).performClick();
        // Confirming the name "Cats" starts AddSelectPictureActivity to choose what goes into the
        // new album.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(com.prisario.gallery.activity.AddSelectPictureActivity.class.getName(), next.getComponent().getClassName());

        com.prisario.gallery.activity.AddSelectPictureActivity picker =
                Robolectric.buildActivity(com.prisario.gallery.activity.AddSelectPictureActivity.class, next).setup().get();
        View selectAll = picker.getWindow().getDecorView().findViewById(app.res.ResourceIds2.select_all);
        // Select-all is tapped only after the list holds items, so every picture is included.
        Device.waitFor(() -> shownItems(picker.getWindow().getDecorView()) > 0);
        selectAll.performClick();
        assertTrue(selectAll.isSelected());
        picker.getWindow().getDecorView().findViewById(app.res.ResourceIds2.select_confirm).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // Confirming the selection opens a choice dialog. Its move_to entry moves the pictures
        // rather than copying them.
        Device.findText(choice.getWindow().getDecorView(), picker.getString(com.prisario.gallery.R.string.move_to)).performClick();
        File cats = app.core.MediaUtils.getFolder("Cats");
        Device.waitFor(picker::isFinishing);
        // Both pictures leave their old folders, land in the Cats folder with database rows, and
        // the folder becomes a known album path.
        assertTrue(new File(cats, "IMG_1.jpg").exists());
        assertTrue(new File(cats, "saved.jpg").exists());
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertNotNull(row(new File(cats, "IMG_1.jpg")));
        assertTrue(app.gallery.AlbumLoader.hasAlbumPath(cats.getAbsolutePath()));
    }

    @Test
    public void renameAnAlbumThroughTheInputDialog() throws Exception {
        File a = Device.picture("Pictures/Trips", "trip.jpg", Color.RED, System.currentTimeMillis());
        Device.picture("Pictures/Road", "road.jpg", Color.BLUE, System.currentTimeMillis());
        Device.scan();
        MainActivity host = main();
        com.prisario.gallery.entity.GroupEntity trips = null;
        // loadAlbumsForDisplay returns plain objects, so each is cast to GroupEntity. `trips`
        // stays null if no album is named Trips.
        for (Object o : app.gallery.AlbumLoader.loadAlbumsForDisplay(host, app.core.AppConfig.albumSortType)) {
            if ("Trips".equals(((com.prisario.gallery.entity.GroupEntity) o).getBucketName())) {
                trips = (com.prisario.gallery.entity.GroupEntity) o;
            }
        }
        String[] renamed = new String[1];
        // The callback receives the new name once a rename succeeds.
        host.showRenameAlbum(trips, name -> renamed[0] = name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Trips", input(dialog).getText().toString());
        // Another album's name is refused.
        input(dialog).setText("Road");
        dialog.findViewById(app.res.ViewIds.dialog_confirm).performClick();
        Device.settle();
        assertTrue(dialog.isShowing());
        assertEquals("Trips", row(a).getBucketName());
        input(dialog).setText("Road trip");
        dialog.findViewById(app.res.ViewIds.dialog_confirm).performClick();
        Device.waitFor(() -> renamed[0] != null);
        assertEquals("Road trip", renamed[0]);
        assertFalse(dialog.isShowing());
        // The picture is still found under its old path, so the rename changes the bucket name
        // held in the database and does not move the file.
        assertEquals("Road trip", row(a).getBucketName());
        assertTrue(a.exists());
    }

    /** On the albums tab, the bottom Rename refuses another album's name. */
    @Test
    public void renameAnAlbumToATakenNameIsRefused() throws Exception {
        AlbumPreviewJobsTest.seed();
        // Starts the main screen and selects the Camera album on the albums tab through the shared
        // helpers.
        MainActivity main = AlbumPreviewJobsTest.startMain();
        AlbumPreviewJobsTest.selectOnAlbumsTab(main, "Camera");
        Device.tap(main.findViewById(com.prisario.gallery.R.id.bottom_bar_rename));
        Dialog dialog = ShadowDialog.getLatestDialog();
        input(dialog).setText("Download");
        dialog.findViewById(app.res.ViewIds.dialog_confirm).performClick();
        Device.settle();
        // The taken name "Download" is refused: the dialog stays open and the Camera picture keeps
        // its bucket name.
        assertTrue(dialog.isShowing());
        assertEquals("Camera", row(new File(Device.storage(), "DCIM/Camera/IMG_1.jpg")).getBucketName());
    }

    /** On the albums tab, the selection's More list makes a new group holding the chosen album. */
    @Test
    public void makeAGroupFromTheAlbumsTab() throws Exception {
        AlbumPreviewJobsTest.seed();
        MainActivity main = AlbumPreviewJobsTest.startMain();
        // selectOnAlbumsTab returns the pager. Its third page, index 2, is read below for the
        // group list.
        androidx.viewpager.widget.ViewPager pager = AlbumPreviewJobsTest.selectOnAlbumsTab(main, "Camera");
        main.findViewById(com.prisario.gallery.R.id.bottom_bar_more).performClick();
        AlbumPreviewJobsTest.tapMenuRow(main, com.prisario.gallery.R.string.add_to_category_collection);
        Dialog dialog = ShadowDialog.getLatestDialog();
        input(dialog).setText("Trips");
        dialog.findViewById(app.res.ViewIds.dialog_confirm).performClick();
        // After "Trips" is confirmed, the group list on page 2 shows Trips and no longer shows
        // Camera at its top level.
        Device.waitFor(() -> AlbumPreviewJobsTest.findText(AlbumPreviewJobsTest.tab(pager, 2), "Trips") != null);
        assertNull(AlbumPreviewJobsTest.findText(AlbumPreviewJobsTest.tab(pager, 2), "Camera"));
    }
}
