/*
 * Robolectric tests that drive the search, places, recent, similar-picture scan, photo picker,
 * camera, settings and update-check screens over a small seeded library, followed by rule checks
 * on database search keys, the DelayedTask debounce, custom trash days and the update counters.
 * seed writes four pictures of different ages in three folders and scans them in. layout forces a
 * 480x800 pass so lists create their rows. later advances the main looper's clock past click
 * guards and delays. Results are read from PreferenceStore, the static fields of AppConfig,
 * SharedPreferences, started intents and shadows. Many steps idle for 1000 ms between clicks so
 * that fast-click guards let the next click through.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.ExifInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.PickImageActivity;
import com.prisario.gallery.activity.PickPhotoActivity;
import com.prisario.gallery.activity.RecentImageActivity;
import com.prisario.gallery.activity.ScanActivity;
import com.prisario.gallery.activity.ScanResultActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.base.TestMyApplication;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchKeyEntity;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.gallery.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.core.AppConfig;
import app.core.DateFormatter;
import app.db.CursorMapper;
import app.core.PreferenceStore;
import app.dialog.PermissionDialogFragment;
import app.video.VideoPrefs;
import app.db.MediaDbManager;
import app.gallery.DelayedTask;
import app.update.UpdateManager;
import app.update.UpdateStringIds;
import theme.ThemeManager;
import testing.Device;

/**
 * Finding, picking for another app, camera, settings and the update check,
 * through the real screens on seeded media.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindingPickingSettingsTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. The long literal comes first so that
     * multiples such as 400 × DAY = 34,560,000,000 do not overflow int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Two camera pictures at 0 and 1 day old, a screenshot at 3 days and a download at 40 days. So
     * "img" matches exactly the two camera pictures, and each picture falls on a different day.
     */
    private static void seed() throws Exception {
        long now = System.currentTimeMillis();
        Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, now);
        Device.picture("DCIM/Camera", "IMG_2.jpg", Color.BLUE, now - DAY);
        Device.picture("Pictures/Screenshots", "shot.png", Color.GREEN, now - 3 * DAY);
        Device.picture("Download", "saved.jpg", Color.YELLOW, now - 40 * DAY);
        Device.scan();
    }

    /** Lays the activity out on a 480x800 screen so its lists create their rows. */
    private static void layout(Activity activity) {
        // Without this exact measure and layout, RecyclerViews under Robolectric have no children
        // and getChildAt returns null.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Lets fast-click guards and debounces pass. */
    private static void later(long ms) {
        // Advances the looper's virtual clock and runs what falls due, so no real time passes.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Generic depth-first search that returns the first view of the given type, or null if there
     * is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens search and searches for the term. */
    private static SearchActivity search(String term) {
        // The first wait lets the screen finish its setup work before the term is typed.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Device.waitFor(() -> true);
        type(search, term);
        return search;
    }

    /** Types the term into the search box and presses search on the keyboard. */
    private static void type(SearchActivity search, String term) {
        // The search box is the first EditText under the toolbar layout.
        EditText text = find(search.findViewById(R.id.toolbarLayout), EditText.class);
        text.setText(term);
        // The search action submits as the keyboard's search key would. The 600 ms that follow let
        // any delayed search or click guard run.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        later(600);
    }

    @Test
    public void searchListsMatchesKeepsHistoryAndOpensPreview() throws Exception {
        seed();
        SearchActivity search = search("img");
        RecyclerView results = search.findViewById(R.id.image_recycler);
        Device.waitFor(() -> results.getVisibility() == View.VISIBLE);
        // History is stored as terms that each end in a comma.
        assertEquals("img,", PreferenceStore.getInstance().getSearchHistory());
        // A header and the two camera pictures.
        assertEquals(3, results.getAdapter().getItemCount());

        // Layout comes first so the result rows exist. Row 0 is the header, so row 1 is the first
        // picture.
        layout(search);
        results.getChildAt(1).performClick();
        Device.waitFor(() -> true);
        // Clicking a result opens the in-screen preview rather than a new activity.
        assertEquals(View.VISIBLE, search.previewLayout.getVisibility());

        // The first back press closes the preview and the second clears the results, after which
        // the empty hint with the history is shown.
        search.onBackPressed();
        search.onBackPressed();
        later(1000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_hint).getVisibility());
        // Clearing goes through a confirm dialog. It empties the stored history and removes every
        // chip from the flex layout.
        search.findViewById(R.id.clear_history_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialogConfirm).performClick();
        assertEquals("", PreferenceStore.getInstance().getSearchHistory());
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.flex_layout)).getChildCount());
    }

    /** Long-presses the first of the two camera results and taps the bar's button. */
    private static SearchActivity chooseOneAndTap(int button) throws Exception {
        // Row 1 is the first camera picture, because row 0 is the header. The long press starts
        // select mode with that one picture chosen.
        seed();
        SearchActivity search = search("img");
        RecyclerView results = search.findViewById(R.id.image_recycler);
        Device.waitFor(() -> results.getVisibility() == View.VISIBLE);
        layout(search);
        results.getChildAt(1).performLongClick();
        Device.tap(search.findViewById(button));
        return search;
    }

    @Test
    public void searchResultsSelectionBarSharesTheChosenPicture() throws Exception {
        // Passes when the share button starts ShareActivity, which Device.follow then builds.
        Device.follow(chooseOneAndTap(R.id.bottom_bar_share_action), com.prisario.gallery.activity.ShareActivity.class);
    }

    @Test
    public void searchSelectHeadersSelectAllChoosesEveryResultAndItsCloseLeavesSelectMode() throws Exception {
        // Select-all in the header picks both results, so the title reads "2 selected".
        SearchActivity search = chooseOneAndTap(app.res.ResourceIds2.id_title_select_all);
        assertEquals("2 selected", ((android.widget.TextView) search.findViewById(R.id.titleView)).getText().toString());
        android.widget.ViewFlipper header = search.findViewById(R.id.viewFlipper);
        // The view flipper shows child 1 while selecting. Close returns it to child 0 and leaves
        // select mode.
        assertEquals(1, header.getDisplayedChild());
        Device.tap(search.findViewById(app.res.ResourceIds2.id_title_close));
        assertEquals(0, header.getDisplayedChild());
    }

    /** True once just one of the two camera pictures is left under its name. */
    private static boolean oneCameraPictureLeft() {
        // Exclusive-or of the two existence checks: true when exactly one camera file keeps its
        // name, false when both or neither do.
        File camera = new File(Device.storage(), "DCIM/Camera");
        return new File(camera, "IMG_1.jpg").exists() != new File(camera, "IMG_2.jpg").exists();
    }

    @Test
    public void searchBarRenamesOnlyTheChosenResult() throws Exception {
        // On this screen the button with the delete id opens the rename dialog for the chosen
        // picture.
        chooseOneAndTap(R.id.bottom_bar_delete_action);
        Dialog rename = ShadowDialog.getLatestDialog();
        FileOpsTest.input(rename).setText("beach");
        Device.tap(rename.findViewById(app.res.ViewIds.dialog_confirm));
        // Waits for beach.jpg. The other camera picture must keep its name.
        Device.waitFor(() -> new File(Device.storage(), "DCIM/Camera/beach.jpg").exists());
        assertTrue(oneCameraPictureLeft());
    }

    @Test
    public void searchMoreRowsPreviewAndTrashTheChosenResult() throws Exception {
        SearchActivity search = chooseOneAndTap(R.id.bottom_bar_more_action);
        // The popup's Preview row previews only the chosen picture, so the preview holds one
        // entity.
        Device.clickText(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Preview");
        assertEquals(1, search.previewLayout.getEntities().size());
        search.onBackPressed();
        Device.tap(search.findViewById(R.id.bottom_bar_more_action));
        // Move to trash asks for confirmation. Afterwards exactly one camera picture is left in
        // place.
        Device.clickText(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Move to trash");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm).performClick();
        Device.waitFor(FindingPickingSettingsTest::oneCameraPictureLeft);
    }

    @Test
    public void dateSuggestionFindsThePicturesTakenThatMonth() throws Exception {
        long now = System.currentTimeMillis();
        Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, now);
        // Taken a year ago, added to the phone today.
        Device.picture("Download", "saved.jpg", Color.YELLOW, now - 400 * DAY);
        // The media store is scanned directly rather than through Device.scan, so DATE_ADDED can
        // be changed before the app's database copies the rows.
        TestMyApplication.mediaStore.scan(Device.storage());
        ContentValues added = new ContentValues();
        // DATE_ADDED is in seconds, so now is divided by 1000. This makes saved.jpg look added
        // today while it was taken 400 days ago.
        added.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().update(MediaStore.Files.getContentUri("external"),
                added, "_display_name=?", new String[]{"saved.jpg"});
        // sync copies the edited media-store rows into the app's database. The month suggestion
        // must therefore come from the taken time and not from the added time.
        CursorMapper.getInstance().sync(RuntimeEnvironment.getApplication());

        SearchActivity search = search("jpg");
        RecyclerView keys = search.findViewById(R.id.album_item_recycler);
        Device.waitFor(() -> keys.getAdapter().getItemCount() > 0);
        layout(search);
        // The suggestion list has to contain the taken month, formatted as DateFormatter formats
        // it. The clickable row is the label's parent.
        View month = Device.findText(keys, new DateFormatter(search).formatYearMonth(now - 400 * DAY));
        assertTrue("the month it was taken is offered", month != null);
        ((View) month.getParent()).performClick();
        later(600);
        RecyclerView results = search.findViewById(R.id.image_recycler);
        // A header and the picture taken that month.
        Device.waitFor(() -> results.getAdapter().getItemCount() == 2);
    }

    /** Gives the picture a GPS position in its EXIF data. */
    private static void locate(File picture, double lat, double lng) throws Exception {
        // ExifInterface writes to the file in place when saveAttributes is called.
        ExifInterface exif = new ExifInterface(picture.getPath());
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, dms(lat));
        // The coordinates are stored as unsigned values, so the hemisphere goes in the reference
        // tags: S or W for negative values.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat < 0 ? "S" : "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, dms(lng));
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lng < 0 ? "W" : "E");
        exif.saveAttributes();
    }

    /**
     * Writes the degrees as one rational over 1,000,000 with zero minutes and seconds. For
     * example, 48.85 becomes "48850000/1000000,0/1,0/1", and the sign is dropped by Math.abs.
     */
    private static String dms(double degrees) {
        long micro = Math.round(Math.abs(degrees) * 1_000_000);
        return micro + "/1000000,0/1,0/1";
    }

    @Test
    public void placesGroupItemsByAddressWithSlideshowAndDetails() throws Exception {
        long now = System.currentTimeMillis();
        // Two pictures share one position and the third has no GPS data, so the places list forms
        // exactly one group.
        locate(Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, now), 48.85, 2.35);
        locate(Device.picture("DCIM/Camera", "IMG_2.jpg", Color.BLUE, now - DAY), 48.85, 2.35);
        Device.picture("Download", "saved.jpg", Color.YELLOW, now - 2 * DAY);
        Device.scan();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddressAlbumActivity.start(main);
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        AddressAlbumActivity places = Robolectric.buildActivity(AddressAlbumActivity.class, intent).setup().get();
        RecyclerView list = places.findViewById(R.id.recyclerView);
        Device.waitFor(() -> list.getAdapter().getItemCount() == 1);
        layout(places);
        // No geocoder answers here, so the place is named by its rounded coordinates.
        assertEquals("48.85, 2.35", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.albumName)).getText().toString());

        places.findViewById(R.id.menuMore).performClick();
        // The slideshow entry in the More dialog opens the preview over the two located pictures.
        Device.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), places.getString(app.res.StringIds.slideshow));
        Device.waitFor(() -> places.previewLayout.getVisibility() == View.VISIBLE);
        assertEquals(2, places.previewLayout.getEntities().size());
        places.onBackPressed();

        // A long press selects the place. The 1000 ms idle lets the Detail button's click through,
        // and that button starts DetailAlbumActivity.
        list.getChildAt(0).performLongClick();
        later(1000);
        places.findViewById(R.id.menuDetail).performClick();
        Intent details = Shadows.shadowOf(places).getNextStartedActivity();
        assertEquals(DetailAlbumActivity.class.getName(), details.getComponent().getClassName());
    }

    @Test
    public void recentListsItemsByDate() throws Exception {
        seed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // launch starts RecentImageActivity from `main`, and the recorded intent is then built
        // into the activity.
        RecentImageActivity.launch(main);
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        RecentImageActivity recent = Robolectric.buildActivity(RecentImageActivity.class, intent).setup().get();
        RecyclerView list = recent.findViewById(R.id.recycler_view);
        Device.waitFor(() -> list.getAdapter().getItemCount() > 0);
        layout(recent);
        // One date header above each of the four pictures (taken on four different days).
        assertEquals(8, list.getAdapter().getItemCount());
        // The subtitle counts pictures only: 4 of the 8 list items.
        assertEquals("4 items shown", ((TextView) recent.findViewById(R.id.toolbar_custom_subtitle)).getText().toString());

        // Row 1 is the first picture under its header. Selecting it sets the title to one
        // selected.
        list.getChildAt(1).performLongClick();
        assertEquals(recent.getString(R.string.selected_count, 1), ((TextView) recent.findViewById(R.id.titleView)).getText().toString());
        // The action_list menu item opens a dialog whose view_photo entry previews the one
        // selected picture.
        Shadows.shadowOf(recent).clickMenuItem(R.id.action_list);
        Device.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), recent.getString(R.string.view_photo));
        Device.waitFor(() -> recent.previewLayout.getVisibility() == View.VISIBLE);
        assertEquals(1, recent.previewLayout.getEntities().size());
    }

    /** Writes a picture with a left-to-right gradient (unlike the one-colour pictures). */
    private static File gradient(String folder, String name) throws Exception {
        // Device.picture creates the file with its time, and the stripes are then written over it.
        File file = Device.picture(folder, name, Color.WHITE, System.currentTimeMillis());
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                // Columns alternate in 8-pixel stripes: x 0–7 black, 8–15 white, and so on across
                // the 64-pixel width, giving 8 stripes.
                bitmap.setPixel(x, y, (x / 8) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The JPEG at quality 90 replaces the one-colour content that Device.picture wrote.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void privacyScanFromSettingsShowsSimilarGroupsPreselected() throws Exception {
        seed();
        gradient("DCIM/Camera", "stripes.jpg");
        // A rescan is needed so the database sees the overwritten stripes picture.
        Device.scan();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.scan_layout).performClick();
        Intent intent = Shadows.shadowOf(settings).getNextStartedActivity();
        // The picture scan is started with data_type 0. The video scan test expects 1.
        assertEquals(0, intent.getIntExtra("data_type", -1));
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        // ScanActivity starts the result screen when it is done and finishes itself.
        Device.waitFor(() -> Shadows.shadowOf(scan).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(scan).getNextStartedActivity();
        assertTrue(scan.isFinishing());
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, next).setup().get();
        RecyclerView list = result.findViewById(R.id.recycler_view);
        Device.waitFor(() -> list.getVisibility() == View.VISIBLE);
        layout(result);
        // The four one-colour pictures form one group (a header and four cells); the stripes stand alone.
        assertEquals(5, list.getAdapter().getItemCount());
        // Every picture of the group but its first is preselected.
        assertEquals(result.getString(R.string.selected_count_format, 3),
                ((TextView) result.findViewById(R.id.titleView)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.bottomBar).getVisibility());
    }

    /** The name of the file the returned content URI stands for in the media store. */
    private static String pickedFile(Intent result) {
        // Reads the DATA column for the returned content URI and keeps just the file name. The
        // cursor is closed by try-with-resources.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(result.getData(),
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            return new File(c.getString(0)).getName();
        }
    }

    @Test
    public void anotherAppPicksAPhotoFromTheAllPicturesTabOrAnAlbum() throws Exception {
        seed();
        // As most apps send it: openable content only.
        Intent request = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        // Resolving the request through the package manager checks that the manifest routes it to
        // PickPhotoActivity. The class name is then set so Robolectric can build that activity.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(request, 0);
        assertEquals(PickPhotoActivity.class.getName(), handler.activityInfo.name);
        request.setClassName(RuntimeEnvironment.getApplication(), handler.activityInfo.name);
        PickPhotoActivity picker = Robolectric.buildActivity(PickPhotoActivity.class, request).setup().get();
        ViewPager pager = picker.findViewById(R.id.ID_VIEW_PAGER);
        RecyclerView all = find(pager.getChildAt(0), RecyclerView.class);
        // The all-pictures tab lists the four seeded pictures. Row 0 is the newest, IMG_1.
        Device.waitFor(() -> all.getAdapter().getItemCount() == 4);
        layout(picker);
        // Picking a picture finishes the picker at once with RESULT_OK and a content URI.
        all.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertEquals("IMG_1.jpg", pickedFile(Shadows.shadowOf(picker).getResultIntent()));

        PickPhotoActivity picker2 = Robolectric.buildActivity(PickPhotoActivity.class, request).setup().get();
        ViewPager pager2 = picker2.findViewById(R.id.ID_VIEW_PAGER);
        // Switches to the albums page without animation so page 1's list exists straight away.
        pager2.setCurrentItem(1, false);
        RecyclerView albums = find(pager2.getChildAt(1), RecyclerView.class);
        Device.waitFor(() -> albums.getAdapter().getItemCount() > 0);
        layout(picker2);
        albums.getChildAt(0).performClick();
        ShadowActivity.IntentForResult open = Shadows.shadowOf(picker2).getNextStartedActivityForResult();
        // Opening an album starts PickImageActivity for a result with request code 5.
        assertEquals(5, open.requestCode);
        PickImageActivity album = Robolectric.buildActivity(PickImageActivity.class, open.intent).setup().get();
        RecyclerView items = album.findViewById(R.id.ID_ALBUM_RECYCLER);
        // The camera album (first, newest) holds its two pictures.
        Device.waitFor(() -> items.getAdapter().getItemCount() == 2);
        layout(album);
        // In the album, row 1 is the second camera picture, IMG_2. The album list has no header
        // row.
        items.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(album).getResultCode());
        // Robolectric does not pass results between separately built activities, so the album's
        // result is handed to the picker by hand. The picker then finishes with the same URI.
        Shadows.shadowOf(picker2).receiveResult(open.intent, Activity.RESULT_OK, Shadows.shadowOf(album).getResultIntent());
        assertTrue(picker2.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker2).getResultCode());
        assertEquals("IMG_2.jpg", pickedFile(Shadows.shadowOf(picker2).getResultIntent()));
    }

    @Test
    public void thePhotoPickersCameraAlbumListsAndReturnsPhotosOnly() throws Exception {
        // A video newer than every picture goes into the camera folder. The camera album still
        // lists only its 2 pictures, and row 0 returns IMG_1.jpg.
        Device.video("DCIM/Camera", "VID_1.mp4", System.currentTimeMillis() + 1000);
        seed();
        Intent request = new Intent(Intent.ACTION_PICK).setType("image/*").setClass(RuntimeEnvironment.getApplication(), PickPhotoActivity.class);
        PickPhotoActivity picker = Robolectric.buildActivity(PickPhotoActivity.class, request).setup().get();
        // Tapping the tab labelled ID_ALBUM switches the pager to the albums page.
        Device.tap(Device.findText(picker.getWindow().getDecorView(), picker.getString(R.string.ID_ALBUM)));
        ViewPager pager = picker.findViewById(R.id.ID_VIEW_PAGER);
        RecyclerView albums = find(pager.getChildAt(1), RecyclerView.class);
        Device.waitFor(() -> albums.getAdapter().getItemCount() > 0);
        layout(picker);
        Device.tap(albums.getChildAt(0));
        PickImageActivity album = Robolectric.buildActivity(PickImageActivity.class, Shadows.shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView items = album.findViewById(R.id.ID_ALBUM_RECYCLER);
        Device.waitFor(() -> items.getAdapter().getItemCount() > 0);
        layout(album);
        Device.tap(items.getChildAt(0));
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("IMG_1.jpg", pickedFile(Shadows.shadowOf(album).getResultIntent()));
    }

    @Test
    public void cameraEntryAsksForTheCameraThenSendsTheCaptureIntent() throws Exception {
        seed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecentImageActivity.launch(main);
        RecentImageActivity recent = Robolectric.buildActivity(RecentImageActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = recent.findViewById(R.id.recycler_view);
        // 8 items: a date header and a picture for each of the four seeded days.
        Device.waitFor(() -> list.getAdapter().getItemCount() == 8);

        // The action_permission menu item asks for the camera permission before it sends the
        // capture intent.
        Shadows.shadowOf(recent).clickMenuItem(R.id.action_permission);
        Device.waitFor(() -> true);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(recent).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The grant is made on the shadow application and then reported to the activity, because
        // Robolectric shows no permission prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        recent.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = Shadows.shadowOf(recent).getNextStartedActivityForResult();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, capture.intent.getAction());

        // The camera app saves its picture and the media store indexes it.
        Device.picture("DCIM/Camera", "IMG_3.jpg", Color.CYAN, System.currentTimeMillis());
        TestMyApplication.mediaStore.scan(Device.storage());
        // RESULT_OK comes back with no data. The list grows to 9 because IMG_3 shares today's date
        // header with IMG_1 and adds only its cell.
        Shadows.shadowOf(recent).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Device.waitFor(() -> list.getAdapter().getItemCount() == 9);
    }

    @Test
    public void settingsRowsStoreEachChoice() throws Exception {
        seed();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.setting_theme_layout).performClick();
        Dialog themes = ShadowDialog.getLatestDialog();
        themes.findViewById(R.id.themeDarkLayout).performClick();
        themes.findViewById(R.id.dialogConfirm).performClick();
        // Choosing dark stores theme mode 2, and ThemeManager reports a dark theme.
        assertEquals(2, PreferenceStore.getInstance().getThemeMode());
        assertTrue(ThemeManager.getInstance().getTheme().isDark());
        later(1000);

        // This switch turns on AppConfig.hidePic and the stored hide-picture preference.
        settings.findViewById(R.id.thumbnail_one_switch).performClick();
        assertTrue(AppConfig.hidePic);
        assertTrue(PreferenceStore.getInstance().isHidePic());
        later(1000);

        settings.findViewById(R.id.scan_interval_layout).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        // The 30-day option sets the trash time both in AppConfig and in PreferenceStore.
        days.findViewById(R.id.interval30Layout).performClick();
        days.findViewById(R.id.dialogConfirm).performClick();
        assertEquals(30, AppConfig.trashTime);
        assertEquals(30, PreferenceStore.getInstance().getTrashTime());
        later(1000);

        settings.findViewById(R.id.private_policy_layout).performClick();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        // The policy page loads in the first WebView of PrivacyPolicyActivity.
        WebView page = find(policy.getWindow().getDecorView(), WebView.class);
        assertEquals("https://policy.example/gallery/AppPrivacy.html", Shadows.shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void updateChecksTakeThePlayFailurePathAndKeepTheirCounters() throws Exception {
        seed();
        android.content.Context app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // versionCode is used as the version string when versionName is null.
        String version = info.versionName == null ? String.valueOf(info.versionCode) : info.versionName;
        // This version was first seen 61 days ago, so the main screen asks the store.
        app.getSharedPreferences("prisario_app_update_record", 0).edit().putString("version", version)
                .putLong("time", System.currentTimeMillis() - 61L * DAY).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        Device.waitFor(() -> true);
        android.content.SharedPreferences counters = app.getSharedPreferences("prisario_app_update", 0);
        assertEquals(version, counters.getString("KEY_LAST_VERSION", null));
        // After 61 days the two-month multiple recorded is 1 and the last version is saved, while
        // the prompt count stays 0.
        assertEquals(1, counters.getInt("KEY_LAST_TWO_MONTH_MULTIPLE", 0));
        // No store answered, so no prompt was counted.
        assertEquals(0, counters.getInt("KEY_DIALOG_COUNT", 0));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Device.waitFor(() -> true);
        // The update badge stays hidden because no update is known.
        assertEquals(View.GONE, settings.findViewById(R.id.badge).getVisibility());
        settings.findViewById(R.id.check_update_layout).performClick();
        Dialog checking = ShadowDialog.getLatestDialog();
        assertTrue(checking.isShowing());
        // Within 5500 ms of looper time the checking dialog closes and shows the no-update toast.
        later(5500);
        assertTrue(!checking.isShowing());
        assertEquals(settings.getString(UpdateStringIds.noUpdateMessageId), ShadowToast.getTextOfLatestToast());
        later(1000);

        // The notification switch stores KEY_HIDE_UPDATE_REMINDER as true.
        settings.findViewById(R.id.notification_switch).performClick();
        assertTrue(counters.getBoolean("KEY_HIDE_UPDATE_REMINDER", false));
        later(1000);

        // The gift wall stand-in offers nothing.
        settings.findViewById(R.id.gift_layout).performClick();
        assertEquals(null, Shadows.shadowOf(settings).getNextStartedActivity());
        // Tapping the gift row starts nothing and opens no new dialog, so the latest dialog is
        // still the checking one.
        assertEquals(checking, ShadowDialog.getLatestDialog());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void searchKeysAllMustMatchAndHistoryKeepsEachTermOnceNewestFirst() throws Exception {
        seed();
        SearchActivity search = search("img");
        // Each submitted term becomes a search key, and a repeated term is not added twice.
        type(search, "zzz");
        type(search, "img");
        // "img" and "zzz" are both chosen and no item matches both.
        Device.waitFor(() -> search.findViewById(R.id.search_no_result).getVisibility() == View.VISIBLE);
        // History holds each term once with the newest first: "img" typed again moves ahead of
        // "zzz".
        assertEquals("img,zzz,", PreferenceStore.getInstance().getSearchHistory());
    }

    @Test
    public void searchKeysMatchByTheirKind() throws Exception {
        seed();
        Device.video("DCIM/Camera", "clip.mp4", System.currentTimeMillis());
        Device.scan();
        MediaDbManager db = MediaDbManager.getInstance();
        // A video-kind key with no text matches only the video. A photo key combined with the text
        // "SHOT" matches shot.png, so text matching ignores case.
        assertEquals(Collections.singletonList("clip.mp4"), names(db.searchImages(Collections.singletonList(
                new SearchKeyEntity(SearchKeyEntity.TYPE_VIDEO, null)))));
        assertEquals(Collections.singletonList("shot.png"), names(db.searchImages(Arrays.asList(
                new SearchKeyEntity(SearchKeyEntity.TYPE_PHOTO, null), new SearchKeyEntity(SearchKeyEntity.TYPE_TEXT, "SHOT")))));
        // Typed text also finds folders by name.
        assertEquals(1, db.searchBucketAlbums(Collections.singletonList(new SearchKeyEntity(SearchKeyEntity.TYPE_TEXT, "screen"))).size());
    }

    /**
     * The list is raw, so each element is cast to ImageEntity to read its display name.
     */
    private static List<String> names(List items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(((ImageEntity) item).getDisplayName());
        }
        return names;
    }

    @Test
    public void delayedTaskRunsOnceHalfASecondAfterTheLastRequest() {
        AtomicInteger runs = new AtomicInteger();
        DelayedTask task = new DelayedTask(runs::incrementAndGet);
        // Worked timeline: the first request would fire at 500 ms, but the second at 300 ms moves
        // the run to 800 ms. So nothing has run at 700 ms and exactly one run has happened by 900
        // ms.
        task.scheduleUpdate();
        later(300);
        task.scheduleUpdate();
        later(400);
        assertEquals(0, runs.get());
        later(200);
        Device.waitFor(() -> runs.get() == 1);
        // After the run no request is left pending, so consumePending returns false.
        assertTrue(!task.consumePending());
    }

    @Test
    public void videoScanWithNothingSimilarShowsTheEmptyResult() throws Exception {
        seed();
        Device.video("DCIM/Camera", "clip.mp4", System.currentTimeMillis());
        Device.scan();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.scan_folder_layout).performClick();
        Intent intent = Shadows.shadowOf(settings).getNextStartedActivity();
        // The video scan uses data_type 1. With one video there is nothing similar, so the result
        // shows the empty view and hides the bottom bar.
        assertEquals(1, intent.getIntExtra("data_type", -1));
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        Device.waitFor(() -> Shadows.shadowOf(scan).peekNextStartedActivity() != null);
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class,
                Shadows.shadowOf(scan).getNextStartedActivity()).setup().get();
        Device.waitFor(() -> result.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.findViewById(R.id.bottomBar).getVisibility());
    }

    @Test
    public void customTrashDaysMustBeANumber() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int before = AppConfig.trashTime;
        settings.findViewById(R.id.scan_interval_layout).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        days.findViewById(R.id.intervalCustomLayout).performClick();
        ((EditText) days.findViewById(R.id.intervalCustomInput)).setText("");
        days.findViewById(R.id.dialogConfirm).performClick();
        assertTrue(days.isShowing());
        assertEquals(settings.getString(R.string.intervalInvalid), ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppConfig.trashTime);
        ((EditText) days.findViewById(R.id.intervalCustomInput)).setText("7");
        days.findViewById(R.id.dialogConfirm).performClick();
        assertTrue(!days.isShowing());
        assertEquals(7, PreferenceStore.getInstance().getTrashTime());
    }

    @Test
    public void mainScreenUpdateCheckSkipsAfterAPromptAndWhenRemindersAreOff() throws Exception {
        android.content.SharedPreferences counters = RuntimeEnvironment.getApplication().getSharedPreferences("prisario_app_update", 0);
        // A prompt was shown last time: this start is skipped and counted.
        counters.edit().putInt("KEY_OPEN_COUNT", 0).commit();
        UpdateManager.getInstance().checkUpdateOnMain(Robolectric.buildActivity(MainActivity.class).setup().get(), null);
        // The open count rises from 0 to 1 and no last version is written, which shows this start
        // was skipped before any store check.
        assertEquals(1, counters.getInt("KEY_OPEN_COUNT", -1));
        assertEquals(null, counters.getString("KEY_LAST_VERSION", null));

        UpdateManager.getInstance().setUpdateReminderHidden(true);
        counters.edit().putInt("KEY_OPEN_COUNT", 0).commit();
        // With reminders hidden the check returns before counting, so the open count stays 0.
        UpdateManager.getInstance().checkUpdateOnMain(Robolectric.buildActivity(MainActivity.class).setup().get(), null);
        assertEquals(0, counters.getInt("KEY_OPEN_COUNT", -1));
        // Turns reminders back on after the check so the hidden flag does not carry over.
        UpdateManager.getInstance().setUpdateReminderHidden(false);
    }

    @Test
    public void everySettingsRowOpensItsDialogAndEverySwitchStoresWhatItShows() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each row must open a dialog. Its resource entry name is used as the failure message, and
        // the 1000 ms idle before each click lets the click guard pass.
        int[] rows = {R.id.video_overlay_layout, R.id.slide_speed_layout, R.id.slide_mode_layout,
                R.id.slide_anim_layout, R.id.count_text_layout, R.id.ratio_layout, R.id.hidden_folder_layout,
                R.id.include_folder_layout};
        for (int row : rows) {
            later(1000);
            settings.findViewById(row).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(settings.getResources().getResourceEntryName(row), dialog.isShowing());
            dialog.dismiss();
        }
        later(1000);
        settings.findViewById(R.id.cloud_switch).performClick();
        // The cloud switch shows a PermissionDialogFragment tagged with the fragment's class name.
        Device.waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag(PermissionDialogFragment.class.getName()) != null);

        PreferenceStore prefs = PreferenceStore.getInstance();
        VideoPrefs video = VideoPrefs.getInstance();
        // Each pair is a switch's view id and a reader of the setting the test expects that switch
        // to store, mapped as the code here maps them. Some readers check both the AppConfig field
        // and the stored preference.
        Object[][] switches = {
                {R.id.thumbnail_two_switch, (BooleanSupplier) () -> AppConfig.hidePrivacyTab && prefs.isHidePrivacyTab()},
                {R.id.sort_switch, (BooleanSupplier) () -> AppConfig.autoPlayGif},
                {R.id.video_thumb_switch, (BooleanSupplier) () -> AppConfig.showSdLogo},
                {R.id.date_header_switch, (BooleanSupplier) video::isDateHeader},
                {R.id.preview_brightness_switch, (BooleanSupplier) prefs::isPreviewMaxBrightness},
                {R.id.loop_play_switch, (BooleanSupplier) video::isLoopPlay},
                {R.id.video_overlay_switch, (BooleanSupplier) video::isVideoOverlay},
                {R.id.private_folder_switch, (BooleanSupplier) prefs::isAutoPlayVideo},
                {R.id.hide_system_switch, (BooleanSupplier) () -> AppConfig.hideTrash},
                {R.id.lock_switch, (BooleanSupplier) prefs::isAutoSlide},
                {R.id.date_row_switch, (BooleanSupplier) prefs::isSlideExcludeVideo},
                {R.id.name_row_switch, (BooleanSupplier) prefs::isSlideExcludeGif},
                {R.id.ai_switch, (BooleanSupplier) prefs::isUseEnglish}};
        for (Object[] row : switches) {
            later(1000);
            View view = settings.findViewById((Integer) row[0]);
            // The state is read before the click, so the check holds whichever way a switch
            // starts.
            boolean was = view.isSelected();
            view.performClick();
            String name = settings.getResources().getResourceEntryName((Integer) row[0]);
            // A click flips the switch's selected state, and the stored setting then matches what
            // the switch shows.
            assertEquals(name, !was, view.isSelected());
            assertEquals(name, view.isSelected(), ((BooleanSupplier) row[1]).getAsBoolean());
        }
    }
}
