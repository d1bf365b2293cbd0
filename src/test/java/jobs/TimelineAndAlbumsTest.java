/*
 * Seeds dated pictures and videos on the Robolectric device, opens the main screen and checks its
 * three pager tabs. These cover the photos timeline with its columns, display mode, select mode,
 * preview selection and favourites, then the videos timeline, then the albums grid with its sort
 * and stored order. When the all-timeline preference is off, the photos tab shows an album list
 * instead, and the tests there pin, move and copy folders through the selection's More popup.
 * Helpers find a page by its position in the pager and collect views by walking the visible tree
 * depth first, so list assertions follow on-screen order.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.entity.GroupEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import app.core.AppConfig;
import app.core.PreferenceStore;
import app.db.MediaDbManager;
import testing.Device;

/**
 * The main screen's photos tab with its timeline and options, and its albums tab with its tiles,
 * sort, pin and favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineAndAlbumsTest {

    /**
     * Calendar months count from zero, hence month - 1, and the time is fixed at 10:00 local; for
     * example, at(2024, 5, 10) is 10 May 2024 at 10:00.
     */
    private static long at(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day, 10, 0).getTimeInMillis();
    }

    /** Seeds three pictures on three days of two months and opens the main screen on them. */
    private static MainActivity start() throws Exception {
        // Two Camera pictures on May 10 and May 3 and one Screenshots picture on March 20 give
        // three day headers, or two month sections; the scan registers them before the main screen
        // is built.
        Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, at(2024, 5, 10));
        Device.picture("DCIM/Camera", "IMG_2.jpg", Color.BLUE, at(2024, 5, 3));
        Device.picture("Pictures/Screenshots", "shot.png", Color.GREEN, at(2024, 3, 20));
        Device.scan();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The page the pager shows at the tab (the pager lays its pages out side by side). */
    private static View tab(MainActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge sits at tab times the pager width is the one at that tab;
            // with a 480-pixel pager, tab 2 is the child whose left edge is at 960.
            if (pager.getChildAt(i).getLeft() == tab * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        // Fails the test when no laid-out page sits at that offset yet.
        throw new AssertionError("no page at tab " + tab);
    }

    /**
     * Walks the tree depth first, parent before children, so results come in layout order; any
     * view that is not VISIBLE is skipped along with all its children, so hidden rows and counters
     * never match.
     */
    static List<View> find(View root, Predicate<View> test) {
        List<View> found = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (test.test(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), test));
            }
        }
        return found;
    }

    /**
     * Collects the text of each visible view with this id, in tree order; every match must be a
     * TextView, or the cast throws.
     */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View v : find(root, v -> v.getId() == id)) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    /** Taps the view, after the app's double-tap guard has passed. */
    private static void tap(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // performClick returns false when no click listener is set, so this also checks that the
        // view responds; the following idle runs whatever the click posted.
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Opens the page's options (the toolbar's more button) and taps the entry with the title. */
    static void option(View page, int toolbarId, int moreId, int title) {
        // The more button is the action view of a toolbar menu item, so it is tapped directly.
        Toolbar toolbar = page.findViewById(toolbarId);
        tap(toolbar.getMenu().findItem(moreId).getActionView());
        Dialog list = ShadowDialog.getLatestDialog();
        String text = list.getContext().getString(title);
        RecyclerView items = list.findViewById(R.id.itemList);
        // The dialog's list is measured and laid out here so that the recycler creates its rows
        // before they are searched.
        layout(items);
        // Matches rows by their displayed title, resolved through the dialog's own context, and
        // taps the first match; get(0) throws if no row has that title.
        tap(find(items, v -> v.getId() == R.id.itemContainer
                && text.equals(((TextView) v.findViewById(R.id.itemTitle)).getText().toString())).get(0));
        // Choosing an entry must close the options dialog before getLatestDialog reads the next
        // one.
        assertFalse(list.isShowing());
    }

    private static void layout(View view) {
        // Exactly 480 pixels wide; the height follows the content, up to 1600.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    @Test
    public void timelineShowsDaysAndItsOptionsChangeColumnsModeSelectionAndTheTab() throws Exception {
        MainActivity main = start();
        // Days appear after an asynchronous load; three headers means all three seeded days are
        // shown.
        Device.waitFor(() -> texts(tab(main, 0), R.id.headerTitle).size() == 3);
        View photos = tab(main, 0);
        // Headers run newest first.
        assertEquals(List.of("May 10", "May 3", "Mar 20"), texts(photos, R.id.headerTitle));
        GalleryGrid grid = new GalleryGrid(photos);
        // Four columns is the starting value before any option is changed.
        assertEquals(4, grid.spans());

        // Columns: 3, stored and applied to the grid.
        option(photos, R.id.toolbar, R.id.menu_sort, res.Strings.columns);
        Dialog span = ShadowDialog.getLatestDialog();
        tap(span.findViewById(R.id.span_3_layout));
        tap(span.findViewById(R.id.dialog_confirm));
        // Checks the in-memory setting, the stored preference and the live grid, so all three have
        // to change together.
        assertEquals(3, AppConfig.imageColumn);
        assertEquals(3, PreferenceStore.getInstance().getImageColumn());
        assertEquals(3, grid.spans());

        // Display mode by month: two sections, five columns.
        option(photos, R.id.toolbar, R.id.menu_sort, res.Strings.display_mode);
        Dialog mode = ShadowDialog.getLatestDialog();
        tap(mode.findViewById(R.id.modeSecondItem));
        tap(mode.findViewById(R.id.dialogPrimary));
        // By month, the two May pictures share one section and March gets its own, which gives two
        // headers.
        Device.waitFor(() -> texts(tab(main, 0), R.id.headerTitle).size() == 2);
        assertEquals(AppConfig.dateViewMonth, PreferenceStore.getInstance().getDateViewType());
        // spans reads the current layout manager each time, so the five columns here come from the
        // month mode.
        assertEquals(5, grid.spans());

        // Select mode: select-all takes every picture but each section's first, then all of them.
        option(photos, R.id.toolbar, R.id.menu_sort, res.Strings.select);
        tap(photos.findViewById(R.id.select_all));
        // May holds two pictures and March one, so leaving out each section's first gives 1 from
        // May plus 0 from March, a total of 1.
        assertEquals(main.getString(res.Strings.selected_count, 1), texts(photos, R.id.select_count).get(0));
        tap(photos.findViewById(R.id.select_all));
        assertEquals(main.getString(res.Strings.selected_count, 3), texts(photos, R.id.select_count).get(0));
        main.onBackPressed();
        // The counter is hidden once select mode ends, and find skips hidden views, so no text
        // remains.
        assertTrue(texts(photos, R.id.select_count).isEmpty());

        // Timeline off: the tab shows the albums with their tiles instead, and the choice is kept.
        option(photos, R.id.toolbar, R.id.menu_sort, res.Strings.timeline);
        Dialog toggle = ShadowDialog.getLatestDialog();
        tap(toggle.findViewById(R.id.noOption));
        tap(toggle.findViewById(R.id.confirmButton));
        assertFalse(PreferenceStore.getInstance().isAllTimeline());
        Device.waitFor(() -> texts(tab(main, 0), R.id.album_title).contains("Camera"));
        // The page is looked up again so that the check sees the album list that replaced the
        // timeline.
        assertTrue(find(tab(main, 0), v -> v.getId() == R.id.headerTitle).isEmpty());
    }

    /** Back from the select-mode preview, the timeline checks exactly the items chosen there. */
    @Test
    public void selectModePreviewsChoiceShowsOnTheTimeline() throws Exception {
        MainActivity main = start();
        Device.waitFor(() -> texts(tab(main, 0), R.id.headerTitle).size() == 3);
        View photos = tab(main, 0);
        option(photos, R.id.toolbar, R.id.menu_sort, res.Strings.select);
        // Checks the first picture's box directly, so that box must stay selected through both
        // rounds.
        Device.tap(find(photos, v -> v.getId() == R.id.imageCheckArea).get(0));
        for (boolean chosen : new boolean[] {true, false}) {
            // Taps the cell itself, the parent of the check area, rather than the box, and then
            // works in the main screen's preview layout.
            Device.tap((View) find(photos, v -> v.getId() == R.id.imageCheckArea).get(1).getParent());
            // Each round presses the preview's select button once, so the second picture is chosen
            // in the first round and unchosen in the second.
            Device.tap(main.previewLayout.findViewById(R.id.previewSelect));
            main.onBackPressed();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Boxes are read by position: index 0 is the newest picture and index 1 the one after
            // it.
            List<View> checks = find(photos, v -> v.getId() == R.id.imageCheckBox);
            assertEquals(chosen, checks.get(1).isSelected());
            assertTrue(checks.get(0).isSelected());
        }
    }

    /** The timeline's More adds the chosen picture to the favourites, and then removes it. */
    @Test
    public void timelinesMoreAddsAndRemovesFavourites() throws Exception {
        MainActivity main = start();
        Device.waitFor(() -> texts(tab(main, 0), R.id.headerTitle).size() == 3);
        for (boolean favourite : new boolean[] {true, false}) {
            // The first thumbnail is IMG_1, the newest picture, and its cell is long-pressed to
            // select it.
            assertTrue(((View) find(tab(main, 0), v -> v.getId() == R.id.imageThumbnail).get(0).getParent()).performLongClick());
            Device.tap(main.findViewById(R.id.preview_container).findViewById(R.id.bottom_more));
            // The popup entry depends on state: the first round taps the favourite action and the
            // second round the unfavourite action.
            Device.clickText(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                    main.getString(favourite ? R.string.favoriteAction : R.string.unfavoriteAction));
            // The result is checked in the media database by path, waiting because the update does
            // not land at once.
            Device.waitFor(() -> MediaDbManager.getInstance().getImageByPath(Device.storage() + "/DCIM/Camera/IMG_1.jpg").isFavorite() == favourite);
        }
    }

    /** On the videos tab with one video a day, All chooses every video at the first tap. */
    @Test
    public void videosTabsAllChoosesEveryVideoOfOneADay() throws Exception {
        Device.video("Movies", "a.mp4", at(2024, 5, 4));
        Device.video("Movies", "b.mp4", at(2024, 5, 5));
        MainActivity main = start();
        // Switches tabs by tapping the navigator's Videos label, found by its text.
        tap(find(main.findViewById(R.id.navigator_layout), v -> v instanceof TextView
                && main.getString(app.res.StringIds.videos).equals(((TextView) v).getText().toString())).get(0));
        // The two videos fall on May 4 and May 5, so their timeline has two day headers.
        Device.waitFor(() -> texts(tab(main, 1), R.id.headerTitle).size() == 2);
        option(tab(main, 1), R.id.toolbar, R.id.menu_sort, res.Strings.select);
        tap(tab(main, 1).findViewById(R.id.select_all));
        // Unlike the photos tab, a single tap already counts both videos.
        assertEquals(main.getString(res.Strings.selected_count, 2), texts(tab(main, 1), R.id.select_count).get(0));
    }

    /** The timeline's recycler view in a page. */
    private static final class GalleryGrid {
        /**
         * Kept for the whole test; because spans re-reads the layout manager, changes from later
         * options are seen.
         */
        private final RecyclerView view;

        GalleryGrid(View page) {
            view = page.findViewById(R.id.recycler_view);
            assertNotNull(view);
        }

        int spans() {
            return ((GridLayoutManager) view.getLayoutManager()).getSpanCount();
        }
    }

    @Test
    public void albumsTabShowsTilesAndFoldersAndSortsThemByTheDialogAndKeepsTheOrder() throws Exception {
        // Adds two folders, Trips with two pictures and Art with one, alongside the Camera and
        // Screenshots folders from start.
        Device.picture("Pictures/Trips", "a.jpg", Color.RED, at(2024, 5, 1));
        Device.picture("Pictures/Trips", "b.jpg", Color.RED, at(2024, 5, 2));
        Device.picture("Pictures/Art", "c.png", Color.BLUE, at(2024, 5, 9));
        MainActivity main = start();
        View titles = find(main.findViewById(R.id.navigator_layout),
                v -> v instanceof TextView && main.getString(app.res.StringIds.albums).equals(((TextView) v).getText().toString())).get(0);
        tap(titles);
        Device.waitFor(() -> texts(tab(main, 2), R.id.album_name).contains("Art"));
        View albums = tab(main, 2);
        // Four fixed albums lead the tab, ahead of the folders.
        assertEquals(List.of("Recent", "Privacy", "Favorites", "Collage"), texts(albums, R.id.special_album_title));
        // The starting order is Camera, Screenshots, Art, Trips, and the counts match by position:
        // 2, 1, 1, 2.
        assertEquals(List.of("Camera", "Screenshots", "Art", "Trips"), texts(albums, R.id.album_name));
        assertEquals(List.of("2", "1", "1", "2"), texts(albums, R.id.album_count));

        // Sort by name, descending: stored, and the folders follow it.
        option(albums, R.id.home_fixed_toolbar, R.id.header_sort, R.string.sort_by);
        Dialog sort = ShadowDialog.getLatestDialog();
        // sortTitle picks sorting by name, which the store records as type 1, and sortDescending
        // reverses it.
        tap(sort.findViewById(R.id.sortTitle));
        tap(sort.findViewById(R.id.sortDescending));
        tap(sort.findViewById(R.id.sortConfirm));
        assertEquals(1, PreferenceStore.getInstance().getNewAlbumSortType());
        assertTrue(PreferenceStore.getInstance().isAlbumSortDesc());
        List<String> sorted = List.of("Trips", "Screenshots", "Camera", "Art");
        // By name descending the order becomes Trips, Screenshots, Camera, Art.
        Device.waitFor(() -> texts(tab(main, 2), R.id.album_name).equals(sorted));

        // The order is kept: the main screen opened again shows it.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.waitFor(() -> texts(tab(again, 2), R.id.album_name).equals(sorted));
    }

    @Test
    public void aFolderIsPinnedFromTheAlbumSelection() throws Exception {
        Device.picture("Pictures/Art", "c.png", Color.BLUE, at(2024, 5, 9));
        // Turning the all-timeline off before start makes the photos tab open on the album list.
        PreferenceStore.getInstance().setAllTimeline(false);
        MainActivity main = start();
        Device.waitFor(() -> texts(tab(main, 0), R.id.album_title).contains("Art"));
        // In the photos tab, the folder list ends with Trash.
        assertEquals(List.of("Camera", "Screenshots", "Art", "Trash"), texts(tab(main, 0), R.id.album_title));
        selectAndTapMore(main, "Art", res.Strings.pin);
        // After pinning, Art moves to the front and exactly one pin icon is visible.
        Device.waitFor(() -> find(tab(main, 0), v -> v.getId() == R.id.album_pin).size() == 1
                && texts(tab(main, 0), R.id.album_title).equals(List.of("Art", "Camera", "Screenshots", "Trash")));
        // The action ends the selection, so its counter is hidden.
        assertTrue(texts(tab(main, 0), R.id.selected_count_text).isEmpty());
        boolean pinned = false;
        // getAllAlbums returns untyped objects, each cast here; the flag stays true once any row
        // for the Art folder is pinned.
        for (Object o : MediaDbManager.getInstance().getAllAlbums()) {
            GroupEntity album = (GroupEntity) o;
            pinned |= album.getAlbumPath().endsWith("/Pictures/Art") && album.isPin();
        }
        assertTrue(pinned);
    }

    /** In the photos tab's album list: long-presses the album (once) and taps the More row with the title. */
    private static void selectAndTapMore(MainActivity main, String album, int title) {
        // Starts at the album's title text and climbs to the first long-clickable ancestor, which
        // is the cell that takes the press.
        View cell = find(tab(main, 0), v -> v.getId() == R.id.album_title && album.equals(((TextView) v).getText().toString())).get(0);
        while (!cell.isLongClickable()) {
            cell = (View) cell.getParent();
        }
        // Long-presses only when no selection counter is shown, so a selection that is already
        // open is left as it is.
        if (texts(tab(main, 0), R.id.selected_count_text).isEmpty()) {
            assertTrue(cell.performLongClick());
            ShadowLooper.idleMainLooper();
        }
        tap(main.findViewById(R.id.preview_container).findViewById(R.id.bottom_more));
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String text = main.getString(title);
        // The popup row is the parent of the title text, so the parent is what gets tapped.
        tap((View) find(popup.getContentView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).get(0).getParent());
    }

    @Test
    public void thePhotosTabsAlbumListShowsCoversCountsAndTheAlbumsTabsWords() throws Exception {
        PreferenceStore.getInstance().setAllTimeline(false);
        MainActivity main = start();
        // Only two covers get a picture, those of Camera and Screenshots; Trash, with 0 items,
        // gets none.
        Device.waitFor(() -> find(tab(main, 0), v -> v.getId() == R.id.album_cover && ((ImageView) v).getDrawable() != null).size() == 2);
        assertEquals(List.of("Camera", "Screenshots", "Trash"), texts(tab(main, 0), R.id.album_title));
        assertEquals(List.of("2", "1", "0"), texts(tab(main, 0), R.id.album_count));
        assertEquals(List.of("Recent", "Privacy", "Favorites", "Collage"), texts(tab(main, 0), R.id.special_album_title));
    }

    @Test
    public void thePhotosTabsAlbumListMovesWithMoveToAndCopiesWithCopyTo() throws Exception {
        PreferenceStore.getInstance().setAllTimeline(false);
        MainActivity main = start();
        Device.waitFor(() -> texts(tab(main, 0), R.id.album_title).contains("Camera"));
        // Each row pairs a popup entry's title with the text the screen it opens must show.
        int[][] rows = {{res.Strings.move_to, R.string.move_to_album}, {res.Strings.copy_to, R.string.copy_to_album}};
        for (int[] row : rows) {
            selectAndTapMore(main, "Camera", row[0]);
            // Waits until the popup action has started an activity before following it.
            Device.waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
            MoveToAlbumActivity screen = Device.follow(main, MoveToAlbumActivity.class);
            assertNotNull(Device.findText(screen.getWindow().getDecorView(), main.getString(row[1])));
        }
    }

    @Test
    public void theVideosTabsTimelineToggleSwitchesThatTabOnly() throws Exception {
        // One video on May 4 gives the videos tab a single header.
        Device.video("Movies", "clip.mp4", at(2024, 5, 4));
        MainActivity main = start();
        tap(find(main.findViewById(R.id.navigator_layout), v -> v instanceof TextView
                && main.getString(app.res.StringIds.videos).equals(((TextView) v).getText().toString())).get(0));
        Device.waitFor(() -> texts(tab(main, 1), R.id.headerTitle).equals(List.of("May 4")));

        option(tab(main, 1), R.id.toolbar, R.id.menu_sort, res.Strings.timeline);
        Dialog toggle = ShadowDialog.getLatestDialog();
        tap(toggle.findViewById(R.id.noOption));
        tap(toggle.findViewById(R.id.confirmButton));

        assertFalse(PreferenceStore.getInstance().isPhotoTimeline());
        // The all-tabs preference stays on, while the videos tab's own timeline is turned off.
        assertTrue(PreferenceStore.getInstance().isAllTimeline());
        assertFalse(PreferenceStore.getInstance().isVideoTimeline());
        Device.waitFor(() -> texts(tab(main, 1), R.id.album_name).contains("Movies"));
        // The photos tab keeps its three day headers, and the albums tab shows no headers.
        assertEquals(3, texts(tab(main, 0), R.id.headerTitle).size());
        assertTrue(texts(tab(main, 2), R.id.headerTitle).isEmpty());
    }
}
