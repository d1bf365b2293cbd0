/*
 * Robolectric tests drive the gallery's album screens as a user would. Each test writes pictures
 * into storage through Device and scans them, then opens MainActivity. From there it works through
 * the hide, cover, group, sort, pin and move screens, checking both what the screens show and what
 * MediaDbManager and AlbumLoader return. Screens are opened from the intents their starters
 * record, and asynchronous loads are polled with Device.waitFor. The helpers force a fixed layout
 * before reading recycler rows by their shown text.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.ExcludeAlbumActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.AppConfig;
import app.db.MediaDbManager;
import app.gallery.AlbumLoader;
import res.IdResources;
import testing.Device;

/** Album groups, covers and pins; albums hidden from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class AlbumGroupsTest {

    /**
     * Runs before every test, so one test's pictures and albums do not show up in the next.
     */
    @Before
    public void emptyStorage() {
        Device.clear();
    }

    /**
     * Runs after every test, whether it passed or failed, so the screens opened through Device do
     * not outlive it.
     */
    @After
    public void closeScreens() {
        Device.closeScreens();
    }

    /**
     * Measures with EXACTLY specs and lays the view out at 480x1600 pixels, so a RecyclerView
     * binds and positions its rows. The row lookups below read only these child views, so only
     * rows that fit in 1600 pixels can be found.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    /** The row of a recycler whose text view with the given id shows the name. */
    private static View row(RecyclerView recycler, int textId, String name) {
        // Lays out first, so the children reflect the adapter's current data rather than an
        // earlier bind.
        layout(recycler);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView text = recycler.getChildAt(i).findViewById(textId);
            // getText returns a CharSequence, possibly styled, so contentEquals compares
            // characters only; rows without a view of textId are skipped.
            if (text != null && name.contentEquals(text.getText())) {
                return recycler.getChildAt(i);
            }
        }
        // Null when no bound row shows the name yet, which lets waitFor loops poll until it
        // appears.
        return null;
    }

    /**
     * Walks the photo timeline sections returned for TYPE_PHOTO, each an ImageGroupEntity of
     * ImageEntity items, and matches on absolute path.
     */
    private static boolean timelineHas(File file) {
        for (Object section : MediaDbManager.getInstance().getImagesWithDate(AppConfig.TYPE_PHOTO)) {
            for (Object o : ((com.prisario.gallery.entity.ImageGroupEntity) section).getImages()) {
                if (file.getAbsolutePath().equals(((ImageEntity) o).getPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the albums tab's data, not its views: the list AlbumLoader builds for display under
     * the current album sort type, matched by bucket name.
     */
    private static boolean albumsTabHas(String name) {
        for (Object o : AlbumLoader.loadAlbumsForDisplay(org.robolectric.RuntimeEnvironment.getApplication(), AppConfig.albumSortType)) {
            if (name.equals(((GroupEntity) o).getBucketName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hiding Trips in ExcludeAlbumActivity drops its picture from the timeline and the albums list
     * but keeps the file on disk and leaves Camera shown; a second tap on the same check brings
     * Trips back.
     */
    @Test
    public void hideAnAlbumAndShowItAgain() throws Exception {
        long now = System.currentTimeMillis();
        File camera = Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, now);
        File trip = Device.picture("Pictures/Trips", "trip.jpg", Color.BLUE, now - 1000);
        Device.scan();
        MainActivity main = Device.open(MainActivity.class, null);
        assertTrue(timelineHas(trip));
        assertTrue(albumsTabHas("Trips"));

        // The menu action only starts ExcludeAlbumActivity; the test takes the recorded intent and
        // builds the screen with its own controller, so it can pause, resume and destroy it.
        main.onMenuAction(menu.ListItem.of(app.res.StringIds.exclude_album), null);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ExcludeAlbumActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ExcludeAlbumActivity> controller = Robolectric.buildActivity(ExcludeAlbumActivity.class, next).setup();
        RecyclerView list = controller.get().findViewById(IdResources.recyclerView);
        // The list loads off the main thread, so the test polls until the Trips row is bound
        // before tapping its check.
        Device.waitFor(() -> row(list, IdResources.nameView, "Trips") != null);
        View hide = row(list, IdResources.nameView, "Trips").findViewById(IdResources.hideCheck);
        hide.performClick();
        // The check's selected state is what the row shows for a hidden album.
        assertTrue(hide.isSelected());
        Device.waitFor(() -> !timelineHas(trip));
        controller.pause();
        assertFalse(albumsTabHas("Trips"));
        assertTrue(timelineHas(camera));
        assertTrue(trip.exists());

        // The same hide view is tapped again after resume, which relies on that row still being
        // bound to Trips.
        controller.resume();
        hide.performClick();
        assertFalse(hide.isSelected());
        Device.waitFor(() -> timelineHas(trip));
        controller.pause().stop().destroy();
        assertTrue(albumsTabHas("Trips"));
    }

    /**
     * The Trips-like lookup over the albums tab's list; null when no album has the name, and
     * callers that dereference it expect the album to exist.
     */
    private static GroupEntity album(String name) {
        for (Object o : AlbumLoader.loadAlbumsForDisplay(org.robolectric.RuntimeEnvironment.getApplication(), AppConfig.albumSortType)) {
            if (name.equals(((GroupEntity) o).getBucketName())) {
                return (GroupEntity) o;
            }
        }
        return null;
    }

    /**
     * Same lookup over the groups MediaDbManager keeps, which album() does not return directly.
     */
    private static GroupEntity group(String name) {
        for (Object o : MediaDbManager.getInstance().getGroupAlbums()) {
            if (name.equals(((GroupEntity) o).getBucketName())) {
                return (GroupEntity) o;
            }
        }
        return null;
    }

    /**
     * Fills the latest dialog's input, found through FileOpsTest.input, and presses confirm; the
     * dialog is returned so a caller can check whether it stayed open after a refused name.
     */
    private static android.app.Dialog typeInLatestDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        FileOpsTest.input(dialog).setText(text);
        dialog.findViewById(app.res.ViewIds.dialog_confirm).performClick();
        return dialog;
    }

    /**
     * Keeps the list's order, so callers sort the result when order is not what they test.
     */
    private static List<String> names(List<?> groups) {
        List<String> names = new ArrayList<>();
        for (Object o : groups) {
            names.add(((GroupEntity) o).getBucketName());
        }
        return names;
    }

    @Test
    public void groupAlbumsOpenRenameCoverPinAndDeleteTheGroup() throws Exception {
        long now = System.currentTimeMillis();
        Device.picture("Pictures/Tour", "trip1.jpg", Color.BLUE, now);
        File trip2 = Device.picture("Pictures/Tour", "trip2.jpg", Color.CYAN, now - 1000);
        Device.picture("Pictures/Beach", "beach.jpg", Color.YELLOW, now - 2000);
        Device.scan();
        MainActivity main = Device.open(MainActivity.class, null);

        // Albums tab: the Trips album gets its second picture as cover.
        com.prisario.gallery.activity.SetCoverActivity.start(main, album("Tour"));
        // SetCoverActivity.start only records the intent on the main screen; the test opens the
        // cover screen from it.
        Intent coverIntent = Shadows.shadowOf(main).getNextStartedActivity();
        com.prisario.gallery.activity.SetCoverActivity cover = Device.open(com.prisario.gallery.activity.SetCoverActivity.class, coverIntent);
        RecyclerView pictures = cover.findViewById(app.res.ResourceIds2.recycler_view);
        // Waits for at least two pictures, so both Tour pictures are loaded before the cover is
        // saved.
        Device.waitFor(() -> pictures.getAdapter().getItemCount() >= 2);
        // The cover is the ImageEntity read back from MediaDbManager by path; saving also finishes
        // the screen.
        cover.saveCover(MediaDbManager.getInstance().getImageByPath(trip2.getAbsolutePath()));
        assertTrue(cover.isFinishing());
        assertEquals(trip2.getAbsolutePath(), album("Tour").getCoverPath());

        // Albums tab, two albums selected, "add to group": the name dialog makes the group.
        List<GroupEntity> selected = new ArrayList<>();
        selected.add(album("Tour"));
        selected.add(album("Beach"));
        // A one-element array lets the callback lambda hand back the group it gets; the wait polls
        // until it is set.
        GroupEntity[] created = new GroupEntity[1];
        main.showAddToGroupDialog(null, selected, g -> created[0] = g);
        typeInLatestDialog("Holidays");
        Device.waitFor(() -> created[0] != null);
        GroupEntity holidays = group("Holidays");
        assertNotNull(holidays);
        // The dialog was given no parent group, so the new group sits at the top level, parent id
        // 0.
        assertEquals(0, holidays.getParentId());
        // Sorted because child order is not under test here.
        assertEquals(java.util.Arrays.asList("Beach", "Tour"),
                sorted(names(MediaDbManager.getInstance().getNormalChildAlbums(holidays))));

        // The group opens in GroupListActivity and shows its albums.
        com.prisario.gallery.activity.GroupListActivity.launch(main, holidays, AppConfig.TYPE_ALBUM);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(com.prisario.gallery.activity.GroupListActivity.class.getName(), next.getComponent().getClassName());
        com.prisario.gallery.activity.GroupListActivity screen = Device.open(com.prisario.gallery.activity.GroupListActivity.class, next);
        TextView title = screen.findViewById(app.res.Ids.titleTextId);
        assertEquals("Holidays", title.getText().toString());
        // The grid is found by searching the decor view, not by an id.
        RecyclerView grid = Device.findRecycler(screen.getWindow().getDecorView());
        Device.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2);
        assertEquals(java.util.Arrays.asList("Beach", "Tour"), sorted(shownNames(grid)));

        // Rename the group from the overflow menu.
        screen.onMenuAction(menu.ListItem.of(res.Strings.renameAction), null);
        typeInLatestDialog("Holidays 2024");
        Device.waitFor(() -> group("Holidays 2024") != null);
        // The title view already on screen now reads the new name.
        assertEquals("Holidays 2024", title.getText().toString());

        // View as list: the group's albums are listed by GroupDirectoryView; then back to the grid.
        chooseViewMode(screen, true);
        // The recycler is looked up again after switching to list mode rather than reusing the
        // grid's.
        RecyclerView rows = Device.findRecycler(screen.getWindow().getDecorView());
        Device.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2);
        // List rows show the album name in albumName views, not in the grid's nameText.
        assertEquals(java.util.Arrays.asList("Beach", "Tour"), sorted(shownNames(rows, app.res.ViewIds.albumName)));
        chooseViewMode(screen, false);

        // Sort by name, descending: the grid shows Tour before Beach.
        int sortType = app.core.PreferenceStore.getInstance().getNewAlbumSortType();
        boolean sortDesc = app.core.PreferenceStore.getInstance().isAlbumSortDesc();
        screen.onMenuAction(menu.ListItem.of(res.Strings.sortAction), null);
        android.app.Dialog sort = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Title then descending: names from Z to A, so Tour comes before Beach.
        sort.findViewById(app.res.ViewIds.sortTitle).performClick();
        sort.findViewById(app.res.ViewIds.sortDescending).performClick();
        sort.findViewById(app.res.ViewIds.sortConfirm).performClick();
        RecyclerView sorted = Device.findRecycler(screen.getWindow().getDecorView());
        // Not sorted before comparing, since the order on screen is what is checked.
        Device.waitFor(() -> java.util.Arrays.asList("Tour", "Beach").equals(shownNames(sorted)));
        app.core.PreferenceStore.getInstance().setNewAlbumSortType(sortType);
        app.core.PreferenceStore.getInstance().setAlbumSortDesc(sortDesc);

        // Pin the Beach album: pinned albums come first in the group.
        app.core.MediaActions.setFavoriteAsync(java.util.Collections.singletonList(
                (GroupEntity) MediaDbManager.getInstance().getNormalChildAlbums(group("Holidays 2024")).get(
                        names(MediaDbManager.getInstance().getNormalChildAlbums(group("Holidays 2024"))).indexOf("Beach"))), true);
        // The grid, still showing Tour first by name, now shows Beach first: a pinned album
        // outranks the name order.
        Device.waitFor(() -> java.util.Arrays.asList("Beach", "Tour").equals(shownNames(sorted)));

        // Delete the group: its albums go back to the top level.
        boolean[] deleted = new boolean[1];
        // deleteGroups reports through the callback; the test waits on that flag before reading
        // the database.
        main.deleteGroups(java.util.Collections.singletonList(group("Holidays 2024")), ok -> deleted[0] = ok);
        Device.waitFor(() -> deleted[0]);
        assertNull(group("Holidays 2024"));
        // Tour is back at the top level, parent id 0, and keeps the cover set earlier; Beach keeps
        // its pin.
        assertEquals(0, album("Tour").getParentId());
        assertTrue(albumsTabHas("Tour"));
        assertTrue(albumsTabHas("Beach"));
        assertEquals(trip2.getAbsolutePath(), album("Tour").getCoverPath());
        assertTrue(album("Beach").isPin());
    }

    /** The group screen's Sort orders the group's albums, also when the group is opened again. */
    @Test
    public void theGroupScreensSortOrdersItsAlbums() throws Exception {
        long now = System.currentTimeMillis();
        Device.picture("Pictures/Tour", "tour.jpg", Color.BLUE, now);
        Device.picture("Pictures/Alpha", "alpha.jpg", Color.RED, now - 1000);
        Device.picture("Pictures/Beach", "beach.jpg", Color.YELLOW, now - 2000);
        Device.scan();
        MainActivity main = Device.open(MainActivity.class, null);
        GroupEntity[] created = new GroupEntity[1];
        main.showAddToGroupDialog(null, java.util.Arrays.asList(album("Tour"), album("Alpha"), album("Beach")), g -> created[0] = g);
        typeInLatestDialog("Holidays");
        Device.waitFor(() -> created[0] != null);
        List<String> byName = java.util.Arrays.asList("Alpha", "Beach", "Tour");
        // Two passes over new screens. The first checks the grid is not already in name order,
        // then picks title ascending. The second only opens the group again, so the name order it
        // must show comes from what the first pass stored.
        for (int i = 0; i < 2; i++) {
            com.prisario.gallery.activity.GroupListActivity.launch(main, group("Holidays"), AppConfig.TYPE_ALBUM);
            com.prisario.gallery.activity.GroupListActivity screen =
                    Device.open(com.prisario.gallery.activity.GroupListActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
            RecyclerView grid = Device.findRecycler(screen.getWindow().getDecorView());
            // Waits for exactly three items, so every album is bound before the names are read.
            Device.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
            if (i == 0) {
                assertFalse(byName.equals(shownNames(grid)));
                screen.onMenuAction(menu.ListItem.of(res.Strings.sortAction), null);
                android.app.Dialog sort = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                Device.tap(sort.findViewById(app.res.ViewIds.sortTitle));
                Device.tap(sort.findViewById(app.res.ViewIds.sortAscending));
                Device.tap(sort.findViewById(app.res.ViewIds.sortConfirm));
            }
            Device.waitFor(() -> byName.equals(shownNames(grid)));
        }
    }

    /**
     * Sorts the list in place and returns the same list, so the argument is changed too.
     */
    private static List<String> sorted(List<String> list) {
        java.util.Collections.sort(list);
        return list;
    }

    /**
     * yesOption chooses the list view and noOption the grid; after confirm, the stored
     * isViewAsList preference must match the choice.
     */
    private static void chooseViewMode(com.prisario.gallery.activity.GroupListActivity screen, boolean list) {
        screen.onMenuAction(menu.ListItem.of(res.Strings.viewModeAction), null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(list ? app.res.ViewIds.yesOption : app.res.ViewIds.noOption).performClick();
        dialog.findViewById(app.res.ViewIds.confirmButton).performClick();
        assertEquals(list, app.core.PreferenceStore.getInstance().isViewAsList());
    }

    /** The names the group screen's grid shows. */
    private static List<String> shownNames(RecyclerView grid) {
        // The grid's cells show their name in nameText; list rows need the other overload with
        // their own id.
        return shownNames(grid, com.prisario.gallery.R.id.nameText);
    }

    /**
     * Collects the names in child order, skipping any child without a view of nameId.
     */
    private static List<String> shownNames(RecyclerView grid, int nameId) {
        layout(grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(nameId);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }


    /**
     * True when any menu.ListItem in the items has the id given as title.
     */
    private static boolean offers(List<?> items, int title) {
        for (Object o : items) {
            if (((menu.ListItem) o).getId() == title) {
                return true;
            }
        }
        return false;
    }

    /**
     * A group name that matches an existing one when case is ignored, or is blank, is refused and
     * its dialog stays open; groups can be made inside groups until five are stacked.
     */
    @Test
    public void groupNamesMustBeNewAndGroupsNestAtMostFiveDeep() throws Exception {
        Device.picture("Pictures/Nest", "n.jpg", Color.GREEN, System.currentTimeMillis());
        Device.scan();
        MainActivity main = Device.open(MainActivity.class, null);

        // A name a group already has (in any case) or an empty name is refused; the dialog stays.
        GroupEntity[] made = new GroupEntity[1];
        // Both null: a top-level group with no albums put into it.
        main.showAddToGroupDialog(null, null, g -> made[0] = g);
        android.app.Dialog dialog = typeInLatestDialog("Level 1");
        Device.waitFor(() -> made[0] != null);
        assertFalse(dialog.isShowing());
        made[0] = null;
        main.showAddToGroupDialog(null, null, g -> made[0] = g);
        // "LEVEL 1" differs from the existing "Level 1" only in case, so it is refused and the
        // callback never runs.
        dialog = typeInLatestDialog("LEVEL 1");
        // settle, not waitFor, because here nothing is expected to change.
        Device.settle();
        assertTrue(dialog.isShowing());
        // Types into the same dialog, still the latest one; a blank name is refused too.
        typeInLatestDialog("   ");
        Device.settle();
        assertTrue(dialog.isShowing());
        assertNull(made[0]);
        // count ignores case, so one group shows the refused names made nothing.
        assertEquals(1, count("level 1"));

        // Groups inside groups: each new one is made from the group shown, as its overflow does.
        GroupEntity parent = group("Level 1");
        // Levels 2 to 5 are each made with the group before as parent; the parent link is checked
        // by group id, and the loop ends with Level 5 as parent.
        for (int level = 2; level <= 5; level++) {
            GroupEntity[] child = new GroupEntity[1];
            main.showAddToGroupDialog(parent, null, g -> child[0] = g);
            typeInLatestDialog("Level " + level);
            Device.waitFor(() -> child[0] != null);
            assertEquals(parent.getGroupId(), group("Level " + level).getParentId());
            parent = group("Level " + level);
        }

        com.prisario.gallery.activity.GroupListActivity.launch(main, group("Level 1"), AppConfig.TYPE_ALBUM);
        com.prisario.gallery.activity.GroupListActivity screen =
                Device.open(com.prisario.gallery.activity.GroupListActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
        // pushGroup goes one group deeper in the same screen: with Level 1 to Level 4 shown,
        // making a group is still offered.
        for (int level = 2; level <= 5; level++) {
            assertTrue(offers(screen.getPendingItems(), res.Strings.addToAlbumAction));
            screen.pushGroup(group("Level " + level));
        }
        // Five groups deep: no group may be made inside the fifth.
        assertFalse(offers(screen.getPendingItems(), res.Strings.addToAlbumAction));
        // Back leaves Level 5 for Level 4, where a new group may be made again.
        screen.onBackPressed();
        assertTrue(offers(screen.getPendingItems(), res.Strings.addToAlbumAction));
    }

    /**
     * Counts the groups whose name matches when case is ignored, so "level 1" also counts "Level
     * 1".
     */
    private static int count(String name) {
        int n = 0;
        for (Object o : MediaDbManager.getInstance().getGroupAlbums()) {
            if (name.equalsIgnoreCase(((GroupEntity) o).getBucketName())) {
                n++;
            }
        }
        return n;
    }

    /** The move-to-group screen lists where the albums can go below its toolbar, in view. */
    @Test
    public void theMoveToGroupScreenShowsWhereTheAlbumsCanGo() throws Exception {
        // After a 480x1600 layout the destination list takes the full width and more than 400
        // pixels of height, so it has not collapsed under the toolbar.
        Device.picture("Pictures/Dogs", "dog.jpg", Color.GRAY, System.currentTimeMillis());
        Device.scan();
        MainActivity main = Device.open(MainActivity.class, null);
        com.prisario.gallery.activity.GroupOperationActivity.launchWithList(main, java.util.Collections.singletonList(album("Dogs")));
        android.app.Activity screen = Device.open(com.prisario.gallery.activity.GroupOperationActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity());
        RecyclerView list = Device.findRecycler(screen.getWindow().getDecorView());
        Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(screen.getWindow().getDecorView());
        assertEquals(480, list.getWidth());
        assertTrue(list.getHeight() > 400);
    }

    @Test
    public void moveAnAlbumIntoAGroupFromTheGroupScreen() throws Exception {
        Device.picture("Pictures/Dogs", "dog.jpg", Color.GRAY, System.currentTimeMillis());
        Device.scan();
        MainActivity main = Device.open(MainActivity.class, null);
        GroupEntity[] pets = new GroupEntity[1];
        main.showAddToGroupDialog(null, null, g -> pets[0] = g);
        typeInLatestDialog("Pets");
        Device.waitFor(() -> pets[0] != null);

        // Albums tab: the Dogs album selected, "move to group".
        List<GroupEntity> selected = new ArrayList<>();
        selected.add(album("Dogs"));
        com.prisario.gallery.activity.GroupOperationActivity.launchWithList(main, selected);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        com.prisario.gallery.activity.GroupOperationActivity screen =
                Device.open(com.prisario.gallery.activity.GroupOperationActivity.class, next);
        View confirm = screen.findViewById(app.res.ViewIds.confirmButton);
        // At the top level the album is already there: confirm is off.
        assertFalse(confirm.isEnabled());
        // Entering Pets picks a place the album is not in yet, so confirm turns on.
        screen.enterGroup(group("Pets"));
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // The move finishes the screen with RESULT_OK once done, so the test waits for finishing
        // before reading the result.
        Device.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals(java.util.Collections.singletonList("Dogs"),
                names(MediaDbManager.getInstance().getNormalChildAlbums(group("Pets"))));
        // Dogs is now Pets' only child album and no longer appears in the albums tab's top-level
        // list.
        assertFalse(albumsTabHas("Dogs"));
    }
}
