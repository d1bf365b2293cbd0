/*
 * Robolectric tests that drive the gallery's main screen through its ViewPager tabs, overflow
 * menus and Settings, checking which activity opens, which day titles and albums show, and which
 * colours and drawables appear. Before each test, seed puts three pictures in two folders and one
 * video on distinct days into Device and scans them. Each test then starts MainActivity through
 * AlbumPreviewJobsTest, switches tabs with showTab, opens menu rows with option and answers
 * dialogs. Results are read back from the views, from PreferenceStore and from AppConfig. The
 * helpers from TimelineAndAlbumsTest and AlbumPreviewJobsTest do the view lookups.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.ExcludeAlbumActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.activity.TrashActivity;
import com.prisario.gallery.base.TestMyApplication;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.ZoomImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.List;

import app.core.AppConfig;
import app.core.PreferenceStore;
import testing.Device;

/**
 * The main screen as a new user meets it from the launcher: a tap opens the preview,
 * the overflow rows reach what they name, each tab's timeline turns off and on from both of its
 * pages, an album's timeline shows one title per day, the theme picked in Settings shows there and
 * on the main screen, and Settings' switches reach the albums, the videos tab and the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void seed() throws Exception {
        // The counts the tests assert rest on these four files and their days: for example, three
        // day titles on the first tab come from the pictures' days 10, 3 and 1.
        Device.clear();
        Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, at(10));
        Device.picture("DCIM/Camera", "IMG_2.jpg", Color.BLUE, at(3));
        Device.picture("Pictures/Screenshots", "shot.png", Color.GREEN, at(1));
        Device.video("Movies", "clip.mp4", at(4));
        Device.scan();
    }

    @After
    public void close() {
        // JUnit runs this after every test, whether it passed or failed.
        Device.settle();
    }

    private static long at(int day) {
        // GregorianCalendar counts months from zero, so 4 is the fifth month, which is why titles
        // read "May"; at(10) gives 10:00 on day 10 in the default zone, shown as "May 10".
        return new GregorianCalendar(2024, 4, day, 10, 0).getTimeInMillis();
    }

    private static ViewPager pager(MainActivity main) {
        // One page per tab: tab 0 holds the pictures' thumbnails, tab 1 shows only the video's day
        // ("May 4") and tab 2 lists albums such as Camera.
        return main.findViewById(R.id.view_pager);
    }

    /** The visible views under root with the id, in order. */
    private static List<View> views(View root, int id) {
        // Wraps TimelineAndAlbumsTest.find with a predicate on the view id.
        return TimelineAndAlbumsTest.find(root, v -> v.getId() == id);
    }

    /** Shows the tab and waits until its page shows a view with the id. */
    private static View showTab(MainActivity main, int tab, int id) {
        // Passing false switches pages without a smooth scroll, and waitFor then polls until the
        // page exists and holds the wanted view, because the page may not be built or filled when
        // the item changes.
        pager(main).setCurrentItem(tab, false);
        Device.waitFor(() -> {
            View page = AlbumPreviewJobsTest.tab(pager(main), tab);
            return page != null && !views(page, id).isEmpty();
        });
        // The page is looked up again after waiting, since the lambda cannot hand back the view it
        // found.
        return AlbumPreviewJobsTest.tab(pager(main), tab);
    }

    /** Opens the page's options with its toolbar's more button and taps the row with the title. */
    private static void option(View page, int title) {
        // A page holding R.id.toolbar is in its timeline form and opens options from menu_sort.
        // Any other page is taken as the album-list form, whose options come from header_sort on
        // home_fixed_toolbar.
        boolean timeline = !views(page, R.id.toolbar).isEmpty();
        TimelineAndAlbumsTest.option(page, timeline ? R.id.toolbar : R.id.home_fixed_toolbar,
                timeline ? R.id.menu_sort : R.id.header_sort, title);
    }

    /** Answers the open on/off dialog and confirms. */
    private static void toggle(boolean on) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The choice must be tapped before confirmButton, which otherwise confirms whatever option
        // the dialog preselected.
        Device.tap(dialog.findViewById(on ? R.id.yesOption : R.id.noOption));
        Device.tap(dialog.findViewById(R.id.confirmButton));
    }

    @Test
    public void aTapOnAPhotoInTheTimelineOpensItsPreview() {
        MainActivity main = AlbumPreviewJobsTest.startMain();
        View photos = showTab(main, 0, R.id.imageThumbnail);
        // Thumbnails run newest first (days 10, 3, 1), so index 1 is IMG_2.jpg; the tap goes to
        // the thumbnail's parent cell rather than the image.
        Device.tap((View) views(photos, R.id.imageThumbnail).get(1).getParent());

        assertEquals(View.VISIBLE, main.previewLayout.getVisibility());
        ImageEntity shown = (ImageEntity) main.previewLayout.getEntities().get(main.previewLayout.getCurrentIndex());
        assertEquals("IMG_2.jpg", new java.io.File(shown.getPath()).getName());
    }

    @Test
    public void theOverflowRowsOpenTrashSettingsHiddenAlbumsAndSecurity() {
        MainActivity main = AlbumPreviewJobsTest.startMain();
        // Each row holds the tab, a view id to wait for (which picks the page form), the menu
        // title and the activity expected to start. Settings is checked from both forms.
        Object[][] rows = {
                {0, R.id.headerTitle, R.string.trash, TrashActivity.class},
                {0, R.id.headerTitle, R.string.settings, SettingActivity.class},
                {2, R.id.album_name, R.string.exclude_album, ExcludeAlbumActivity.class},
                {2, R.id.album_name, R.string.security, SecuritySettingActivity.class},
                {2, R.id.album_name, R.string.settings, SettingActivity.class},
        };
        for (Object[] row : rows) {
            option(showTab(main, (int) row[0], (int) row[1]), (int) row[2]);
            // getNextStartedActivity removes the intent it returns, so each row sees only the
            // activity its own tap started.
            assertEquals(((Class<?>) row[3]).getName(),
                    Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void eachTabsTimelineTurnsOffAndOnAgainFromItsTwoPages() {
        MainActivity main = AlbumPreviewJobsTest.startMain();
        // Tab 1 is turned off from its timeline form (waiting for headerTitle) and on again from
        // its list form (waiting for album_name).
        option(showTab(main, 1, R.id.headerTitle), R.string.timeline);
        toggle(false);
        option(showTab(main, 1, R.id.album_name), R.string.single_image_group);
        toggle(true);
        assertTrue(PreferenceStore.getInstance().isPhotoTimeline());
        // With the timeline back, tab 1 shows one title, the video's day 4.
        assertEquals(List.of("May 4"), TimelineAndAlbumsTest.texts(showTab(main, 1, R.id.headerTitle), R.id.headerTitle));

        // The albums tab starts without a timeline; its page turns it on for that tab.
        option(showTab(main, 2, R.id.album_name), R.string.single_image_group);
        // Turning on the timeline from tab 2's list form sets isVideoTimeline.
        toggle(true);
        assertTrue(PreferenceStore.getInstance().isVideoTimeline());
        // Newest first over days 10, 4, 3 and 1, the first two titles are May 10 and May 4.
        assertEquals(List.of("May 10", "May 4"), TimelineAndAlbumsTest.texts(showTab(main, 2, R.id.headerTitle), R.id.headerTitle).subList(0, 2));
        // The first tab keeps its three titles, days 10, 3 and 1, after the other tabs change.
        assertEquals(3, TimelineAndAlbumsTest.texts(showTab(main, 0, R.id.headerTitle), R.id.headerTitle).size());
    }

    @Test
    public void anAlbumsTimelineShowsEachDayUnderItsTitleAndTheCheckOverThePicture() {
        MainActivity main = AlbumPreviewJobsTest.startMain();
        View camera = AlbumPreviewJobsTest.findText(showTab(main, 2, R.id.album_name), "Camera");
        // Camera holds IMG_1 (day 10) and IMG_2 (day 3), so the album's grid waits for two images
        // and reads two titles.
        AlbumImageActivity album = Device.open(AlbumImageActivity.class, AlbumPreviewJobsTest.clickRow(camera, main));
        View grid = album.findViewById(R.id.recyclerView);
        Device.waitFor(() -> views(grid, R.id.item_image).size() == 2);
        assertEquals(List.of("May 10", "May 3"), TimelineAndAlbumsTest.texts(grid, R.id.headerTitle));

        ((View) views(grid, R.id.item_image).get(1).getParent()).performLongClick();
        Device.waitFor(() -> views(grid, R.id.item_check).size() == 2);
        View check = views(grid, R.id.item_check).get(1);
        View picture = views(grid, R.id.item_image).get(1);
        // Sharing a parent puts both views' coordinates in the same frame, so the bounds
        // comparison below means the check sits inside the picture's bottom-right corner.
        assertEquals(picture.getParent(), check.getParent());
        assertTrue(check.getBottom() <= picture.getBottom() && check.getRight() <= picture.getRight());
        Device.closeScreens();
    }

    @Test
    public void settingsShowTheTrashTimeOnItsRowAndTheirThemeOnTheirScreenAndTheMainScreen() {
        // The controller is kept rather than the activity, so main.get() can be read again after a
        // theme change rebuilds the screen.
        ActivityController<MainActivity> main = AlbumPreviewJobsTest.startMainScreen();
        SettingActivity settings = settings(main.get());
        // Opening the trash-time dialog, picking 60 and confirming must set AppConfig.trashTime
        // and show "60 days" on the same row.
        Device.tap(settings.findViewById(R.id.scan_interval_layout));
        Device.tap(ShadowDialog.getLatestDialog().findViewById(R.id.interval60Layout));
        Device.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm));
        assertEquals(60, AppConfig.trashTime);
        assertEquals("60 days", ((TextView) settings.findViewById(R.id.txt_scan_desc)).getText().toString());

        // Each pair is a dialog option and the colour Settings' background must then take.
        int[][] themes = {{R.id.themeDarkLayout, R.color.setting_background_dark}, {R.id.themeLightLayout, R.color.setting_background_light}};
        for (int[] theme : themes) {
            Device.tap(settings.findViewById(R.id.setting_theme_layout));
            Device.tap(ShadowDialog.getLatestDialog().findViewById(theme[0]));
            Device.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm));
            assertEquals(settings.getResources().getColor(theme[1]), background(settings));
            // Back on the main screen, which the system built again in the theme's colours.
            TextView day = (TextView) views(showTab(main.get(), 0, R.id.headerTitle), R.id.headerTitle).get(0);
            float surface = Color.luminance(background(main.get()));
            // The main screen's background must be dark (luminance below 0.5) exactly for the dark
            // theme, and the day title's text must differ from it by more than 0.5 so it stays
            // readable.
            assertEquals(theme[0] == R.id.themeDarkLayout, surface < 0.5f);
            assertTrue(Math.abs(surface - Color.luminance(day.getCurrentTextColor())) > 0.5f);
            // Settings is opened again from the rebuilt main screen for the next pass.
            settings = settings(main.get());
        }
    }

    /** Opens Settings from the photos tab, taps the switch and leaves Settings. */
    private static void flip(MainActivity main, int switchId) {
        option(showTab(main, 0, R.id.headerTitle), R.string.settings);
        // setup runs create, start and resume; pause, stop and destroy below then close Settings
        // in lifecycle order before the main screen is checked.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup();
        Device.tap(settings.get().findViewById(switchId));
        settings.pause().stop().destroy();
    }

    private static List<String> albumsTab(MainActivity main, int id) {
        // Reads tab 2's texts once without waiting, so callers poll it inside waitFor.
        return TimelineAndAlbumsTest.texts(AlbumPreviewJobsTest.tab(pager(main), 2), id);
    }

    @Test
    public void eachHideSwitchInSettingsHidesTheEntryItNames() {
        MainActivity main = AlbumPreviewJobsTest.startMain();
        // The first flip removes Trash from the list and brings in the Privacy tile. Flipping the
        // same switch again restores both before thumbnail_two_switch is tried.
        flip(main, R.id.hide_system_switch);
        showTab(main, 2, R.id.album_name);
        Device.waitFor(() -> !albumsTab(main, R.id.album_name).contains("Trash")
                && albumsTab(main, R.id.special_album_title).contains("Privacy"));

        flip(main, R.id.hide_system_switch);
        flip(main, R.id.thumbnail_two_switch);
        showTab(main, 2, R.id.album_name);
        Device.waitFor(() -> albumsTab(main, R.id.album_name).contains("Trash")
                && !albumsTab(main, R.id.special_album_title).contains("Privacy"));
    }

    @Test
    public void withAnEntryHiddenTheTileRowHoldsTheBuiltInsAndTheFirstAlbumOpens() {
        MainActivity main = AlbumPreviewJobsTest.startMain();
        flip(main, R.id.thumbnail_two_switch);
        showTab(main, 2, R.id.album_name);
        // With thumbnail_two_switch flipped, the tile row holds exactly Recent, Favorites and
        // Collage.
        Device.waitFor(() -> albumsTab(main, R.id.special_album_title).equals(List.of("Recent", "Favorites", "Collage")));
        View page = AlbumPreviewJobsTest.tab(pager(main), 2);
        // Camera's row top at or below Collage's row bottom means the album list starts under the
        // tile row.
        assertTrue(AlbumPreviewJobsTest.row(AlbumPreviewJobsTest.findText(page, "Camera")).getTop() >= AlbumPreviewJobsTest.row(AlbumPreviewJobsTest.findText(page, "Collage")).getBottom());
        Intent opened = AlbumPreviewJobsTest.clickRow(AlbumPreviewJobsTest.findText(page, "Camera"), main);
        assertEquals(AlbumImageActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void settingsSwitchesTakeOffTheSdCardMarkTheGifsPlayAndTheVideosDayTitles() throws Exception {
        // Robolectric's second volume, the root of the app's external files, stands for the SD card.
        File trip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath().split("/Android/data")[0], "DCIM/Trip");
        trip.mkdirs();
        // The picture is made under Trip and then moved into the second volume's folder, which
        // mediaStore.scan indexes apart from Device.scan.
        Device.picture("Trip", "trip.jpg", Color.CYAN, at(2)).renameTo(new File(trip, "trip.jpg"));
        // Day 11 makes the GIF the newest item, so it is the first thumbnail on tab 0.
        Device.gif("DCIM/Camera", "anim.gif", at(11));
        TestMyApplication.mediaStore.scan(trip);
        Device.scan();
        // The album lists read the volumes anew, not the list an earlier test's storage left cached.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        MainActivity main = AlbumPreviewJobsTest.startMain();
        // Before the switches, exactly one album_lock view shows on the albums tab.
        assertEquals(1, views(showTab(main, 2, R.id.album_name), R.id.album_lock).size());

        option(showTab(main, 0, R.id.headerTitle), R.string.settings);
        SettingActivity settings = Device.open(SettingActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
        // All three switches are tapped in one Settings visit before the screens close.
        for (int id : new int[]{R.id.video_thumb_switch, R.id.sort_switch, R.id.date_header_switch}) {
            Device.tap(settings.findViewById(id));
        }
        Device.closeScreens();

        Device.waitFor(() -> views(showTab(main, 2, R.id.album_name), R.id.album_lock).isEmpty());
        // After the switches, tab 1's titles shrink to one empty string.
        Device.waitFor(() -> TimelineAndAlbumsTest.texts(showTab(main, 1, R.id.headerTitle), R.id.headerTitle).equals(List.of("")));
        Device.tap((View) views(showTab(main, 0, R.id.imageThumbnail), R.id.imageThumbnail).get(0).getParent());
        Device.waitFor(() -> shown(main) != null);
        // Opened while sort_switch is off, the GIF's drawable is not Animatable.
        assertFalse(shown(main) instanceof Animatable);

        // Turned on again, the GIF opened while it was off plays.
        main.onBackPressed();
        Device.tap(settings(main).findViewById(R.id.sort_switch));
        Device.tap((View) views(showTab(main, 0, R.id.imageThumbnail), R.id.imageThumbnail).get(0).getParent());
        Device.waitFor(() -> shown(main) != null);
        assertTrue(shown(main) instanceof Animatable);
    }

    /** The picture the preview's first page shows, or null. */
    private static Drawable shown(MainActivity main) {
        // The preview builds its ZoomImageView pages later, so this returns null until one exists
        // and callers poll for non-null.
        List<View> pages = TimelineAndAlbumsTest.find(main.previewLayout, v -> v instanceof ZoomImageView);
        return pages.isEmpty() ? null : ((ZoomImageView) pages.get(0)).getDrawable();
    }

    private static SettingActivity settings(MainActivity main) {
        option(showTab(main, 0, R.id.headerTitle), R.string.settings);
        // Device.follow picks up the Settings screen the menu tap started from main.
        return Device.follow(main, SettingActivity.class);
    }

    /** The colour of the screen's outermost view that has a background. */
    private static int background(Activity screen) {
        View root = screen.findViewById(android.R.id.content);
        // Walks down through each first child from the content view until a view has a background,
        // which must be a ColorDrawable for the cast below.
        while (root.getBackground() == null) {
            root = ((ViewGroup) root).getChildAt(0);
        }
        return ((ColorDrawable) root.getBackground()).getColor();
    }
}
