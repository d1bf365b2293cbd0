package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.activity.PhotoPreviewIntentActivity;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.activity.SetWallpaperActivity;
import com.prisario.gallery.activity.VideoCutActivity;
import com.prisario.gallery.activity.DetailLabelActivity;
import android.widget.EditText;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import com.prisario.gallery.base.TestMyApplication;
import com.prisario.gallery.entity.ImageEntity;
import gallery.adapter.PreviewPagerAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import android.net.Uri;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.prisario.gallery.view.ZoomImageView;

import app.core.AppConfig;
import app.core.PreferenceStore;
import app.db.MediaDbManager;
import app.slide.SlideOptions;
import menu.ListItem;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import testing.Device;

/**
 * Album, preview, details, share and wallpaper jobs, each started where
 * the user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPreviewJobsTest {

    @Before
    public void emptyStorage() {
        Device.clear();
        Device.scan();
    }

    /** Tapping the Camera tile on the albums tab opens AlbumImageActivity showing its two items. */
    @Test
    public void albumTileOpensAlbumGrid() throws Exception {
        seed();
        MainActivity main = startMain();
        ViewPager pager = main.findViewById(com.prisario.gallery.R.id.view_pager);
        pager.setCurrentItem(2, false);
        Device.waitFor(() -> findText(tab(pager, 2), "Camera") != null);
        Intent open = clickRow(findText(tab(pager, 2), "Camera"), main);
        assertEquals(AlbumImageActivity.class.getName(), open.getComponent().getClassName());

        AlbumImageActivity album = Robolectric.buildActivity(AlbumImageActivity.class, open).setup().get();
        RecyclerView grid = album.findViewById(com.prisario.gallery.R.id.recyclerView);
        Device.waitFor(() -> cells(grid).size() == 2);

        // A long press on a cell enters select mode with that cell chosen: the header counts it.
        cells(grid).get(0).performLongClick();
        Device.waitFor(() -> true);
        TextView count = album.findViewById(com.prisario.gallery.R.id.selectCount);
        assertTrue(count.isShown());
        assertEquals(album.getString(com.prisario.gallery.R.string.selectedCountFormat, 1), count.getText().toString());
    }

    /**
     * Tapping a cell opens the preview on it; swiping moves to the next item; rotate stores
     * the orientation and favourite the flag in the app database, and the photo shows turned; the
     * slideshow advances after its interval in the chosen mode and animation, and once stopped the
     * preview shows the photo again.
     */
    @Test
    public void previewSwipesRotatesFavoursAndSlides() throws Exception {
        AlbumImageActivity album = openFirstPreview();
        PreviewLayout preview = album.previewLayout;
        assertEquals(View.VISIBLE, preview.getVisibility());
        ViewPager2 pager = preview.findViewById(com.prisario.gallery.R.id.previewPager);
        assertEquals(2, pager.getAdapter().getItemCount());

        ZoomImageView picture = (ZoomImageView) ((ViewGroup) ((RecyclerView) pager.getChildAt(0))
                .findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
        doubleTap(picture);
        assertEquals(ZoomImageView.DOUBLE_TAP_SCALE, picture.getScale(), 0.01f);

        pager.setCurrentItem(1, false);
        Device.waitFor(() -> true);
        ImageEntity second = (ImageEntity) preview.getEntities().get(1);
        assertEquals(1, preview.getCurrentIndex());

        preview.findViewById(com.prisario.gallery.R.id.previewRotate).performClick();
        assertEquals(90, MediaDbManager.getInstance().getOrientationByPath(second.getPath()));
        Device.waitFor(() -> upright(pager, 1));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        preview.findViewById(com.prisario.gallery.R.id.previewFavorite).performClick();
        Device.waitFor(() -> MediaDbManager.getInstance().getImageByPath(second.getPath()).isFavorite());

        PreferenceStore.getInstance().setSlideMode(SlideOptions.MODE_LOOP);
        PreferenceStore.getInstance().setSlideAnimType(SlideOptions.ANIM_SLIDE);
        pager.setCurrentItem(0, false);
        preview.onItemClick(ListItem.of(com.prisario.gallery.R.string.slideshow), null);
        ShadowLooper.idleMainLooper(AppConfig.slideTime, TimeUnit.SECONDS);
        preview.suspendSlide();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.isShown());
    }

    /**
     * Another app's VIEW intent on a new file opens PhotoPreviewIntentActivity on it among its
     * folder's items, and the file, unknown before, becomes an app-database row.
     */
    @Test
    public void viewIntentOpensFileAmongItsFolder() throws Exception {
        seed();
        File file = Device.picture("DCIM/Camera", "IMG_3.jpg", Color.GREEN, System.currentTimeMillis() - 60_000L);
        TestMyApplication.mediaStore.scan(Device.storage());
        assertNull(MediaDbManager.getInstance().getImageByPath(file.getAbsolutePath()));

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "image/jpeg");
        PhotoPreviewIntentActivity activity = Robolectric.buildActivity(PhotoPreviewIntentActivity.class, view).setup().get();
        assertEquals(file.getAbsolutePath(), shownPath(activity));
        assertEquals(3, ((ViewPager2) activity.findViewById(com.prisario.gallery.R.id.view_pager)).getAdapter().getItemCount());
        assertNotNull(MediaDbManager.getInstance().getImageByPath(file.getAbsolutePath()));
    }

    /** Opens the file as another app's VIEW intent does, once its pager shows it. */
    static PhotoPreviewIntentActivity openView(File file, String type) {
        PhotoPreviewIntentActivity activity = Device.open(PhotoPreviewIntentActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type));
        shownPath(activity);
        return activity;
    }

    /** Whether the pager's page at the position shows the 64x48 picture standing upright. */
    static boolean upright(ViewPager2 pager, int position) {
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) ((ViewGroup) ((RecyclerView) pager.getChildAt(0))
                .findViewHolderForAdapterPosition(position).itemView).getChildAt(0)).getDrawable();
        return shown != null && shown.getIntrinsicHeight() > shown.getIntrinsicWidth();
    }

    /** Rotate in the VIEW screen turns the picture on screen at the tap. */
    @Test
    public void viewIntentRotateTurnsThePictureOnScreen() throws Exception {
        seed();
        File file = new File(Device.storage(), "DCIM/Camera/IMG_1.jpg");
        PhotoPreviewIntentActivity activity = openView(file, "image/jpeg");
        Device.tap(activity.findViewById(com.prisario.gallery.R.id.option_menu));
        assertEquals(90, MediaDbManager.getInstance().getOrientationByPath(file.getPath()));
        ViewPager2 pager = activity.findViewById(com.prisario.gallery.R.id.view_pager);
        Device.waitFor(() -> upright(pager, pager.getCurrentItem()));
        Device.closeScreens();
    }

    /** More, Edit on a video in the VIEW screen opens the video cutter with it. */
    @Test
    public void viewIntentEditOnAVideoOpensTheCutter() throws Exception {
        File video = Device.video("Movies", "clip.mp4", System.currentTimeMillis());
        Device.scan();
        PhotoPreviewIntentActivity activity = openView(video, "video/mp4");
        Device.tap(activity.findViewById(com.prisario.gallery.R.id.iv_more));
        tapMenuRow(activity, com.prisario.gallery.R.string.get_content_edit);
        Device.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent cut = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(video.getPath(), ((ImageEntity) cut.getParcelableExtra("video")).getPath());
        Device.closeScreens();
    }

    /** Another picture deleted through More, Open folder leaves the VIEW screen, which keeps showing its own. */
    @Test
    public void viewIntentKeepsItsPictureWhenOpenFolderDeletesAnother() throws Exception {
        seed();
        File file = new File(Device.storage(), "DCIM/Camera/IMG_1.jpg");
        PhotoPreviewIntentActivity activity = openView(file, "image/jpeg");
        Device.tap(activity.findViewById(com.prisario.gallery.R.id.iv_more));
        tapMenuRow(activity, com.prisario.gallery.R.string.go_path);
        AlbumImageActivity album = Device.follow(activity, AlbumImageActivity.class);
        RecyclerView grid = album.findViewById(com.prisario.gallery.R.id.recyclerView);
        Device.waitFor(() -> cells(grid).size() == 2);
        cells(grid).get(1).performLongClick();
        Device.tap(album.findViewById(com.prisario.gallery.R.id.bottomDelete));
        Device.tap(ShadowDialog.getLatestDialog().findViewById(app.res.ResourceIds2.dialogConfirm));
        Device.waitFor(() -> !new File(file.getParent(), "IMG_2.jpg").exists());
        album.finish();
        ViewPager2 pager = activity.findViewById(com.prisario.gallery.R.id.view_pager);
        Device.waitFor(() -> pager.getAdapter().getItemCount() == 1);
        assertEquals(file.getAbsolutePath(), shownPath(activity));
        Device.closeScreens();
    }

    /**
     * Two items chosen in an album show their count and total size (DetailActivity); the
     * preview's detail button shows one item with its EXIF camera (DetailLabelActivity), where a
     * label typed in the dialog is stored in the app database; an album's details show its name
     * and count (DetailAlbumActivity).
     */
    @Test
    public void detailsOfItemsLabelAndAlbum() throws Exception {
        File first = Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, System.currentTimeMillis());
        android.media.ExifInterface exif = new android.media.ExifInterface(first.getAbsolutePath());
        exif.setAttribute(android.media.ExifInterface.TAG_MAKE, "Acme");
        exif.setAttribute(android.media.ExifInterface.TAG_MODEL, "Acme Cam 7");
        exif.saveAttributes();
        seed();
        MainActivity main = startMain();
        selectOnAlbumsTab(main, "Camera");
        main.findViewById(com.prisario.gallery.R.id.bottom_bar_more).performClick();
        tapMenuRow(main, com.prisario.gallery.R.string.details);
        Intent albumIntent = Shadows.shadowOf(main).getNextStartedActivity();
        DetailAlbumActivity albumDetail = Robolectric.buildActivity(DetailAlbumActivity.class, albumIntent).setup().get();
        assertEquals("Camera", text(albumDetail, com.prisario.gallery.R.id.nameText));
        assertTrue(text(albumDetail, com.prisario.gallery.R.id.countText).contains("2"));

        AlbumImageActivity album = openCameraAlbum();
        RecyclerView grid = album.findViewById(com.prisario.gallery.R.id.recyclerView);

        cells(grid).get(0).performLongClick();
        Device.waitFor(() -> true);
        cells(grid).get(1).findViewById(com.prisario.gallery.R.id.item_check_area).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        album.findViewById(com.prisario.gallery.R.id.bottomMore).performClick();
        tapMenuRow(album, com.prisario.gallery.R.string.details);
        Intent several = Shadows.shadowOf(album).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), several.getComponent().getClassName());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, several).setup().get();
        long total = first.length() + new File(first.getParent(), "IMG_2.jpg").length();
        assertEquals(detail.getString(com.prisario.gallery.R.string.file_count_format, 2),
                text(detail, com.prisario.gallery.R.id.detail_file_count));
        assertEquals(android.text.format.Formatter.formatFileSize(detail, total).toUpperCase(),
                text(detail, com.prisario.gallery.R.id.detail_total_size));

        album.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        cells(grid).get(0).performClick();
        Device.waitFor(() -> true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        album.previewLayout.findViewById(com.prisario.gallery.R.id.previewDetail).performClick();
        Intent one = Shadows.shadowOf(album).getNextStartedActivity();
        DetailLabelActivity label = Robolectric.buildActivity(DetailLabelActivity.class, one).setup().get();
        assertEquals("IMG_1.jpg", text(label, com.prisario.gallery.R.id.nameText));
        assertTrue(text(label, com.prisario.gallery.R.id.deviceNameText).contains("Acme Cam 7"));
        label.findViewById(com.prisario.gallery.R.id.addLabelButton).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.prisario.gallery.R.id.dialogInput)).setText("Holiday");
        dialog.findViewById(com.prisario.gallery.R.id.dialogConfirm).performClick();
        Device.waitFor(() -> "Holiday".equals(MediaDbManager.getInstance().getImageByPath(first.getAbsolutePath()).getLabel()));
        Device.waitFor(() -> "Holiday".equals(text(label, com.prisario.gallery.R.id.labelText)));
    }

    /**
     * The preview's share button opens ShareActivity with the item checked; checking all and
     * sharing sends SEND_MULTIPLE with both content URIs; "open with" sends VIEW on the item's
     * content URI; "create shortcut" pins a shortcut through the ShortcutManager that opens the
     * photo, one per path (another IMG_1.jpg gets its own).
     */
    @Test
    public void shareOpenWithAndShortcut() throws Exception {
        AlbumImageActivity album = openFirstPreview();
        PreviewLayout preview = album.previewLayout;
        preview.findViewById(com.prisario.gallery.R.id.previewShare).performClick();
        Intent open = Shadows.shadowOf(album).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        assertEquals(1, share.getCheckedItems().size());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        share.findViewById(com.prisario.gallery.R.id.share_select_all).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        share.findViewById(com.prisario.gallery.R.id.share_button).performClick();
        Intent sent = Shadows.shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        List<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("content", uris.get(0).getScheme());

        preview.onItemClick(ListItem.of(com.prisario.gallery.R.string.openWith), null);
        Intent view = Shadows.shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());

        preview.onItemClick(ListItem.of(com.prisario.gallery.R.string.createShortcut), null);
        android.content.pm.ShortcutManager shortcuts = album.getSystemService(android.content.pm.ShortcutManager.class);
        Device.waitFor(() -> shortcuts.getPinnedShortcuts().size() == 1);
        assertEquals("IMG_1.jpg", shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());
        Intent shortcut = shortcuts.getPinnedShortcuts().get(0).getIntent();
        assertEquals(PhotoPreviewIntentActivity.class.getName(), shortcut.getComponent().getClassName());
        assertEquals(new File(Device.storage(), "DCIM/Camera/IMG_1.jpg").getPath(),
                shownPath(Device.open(PhotoPreviewIntentActivity.class, shortcut)));

        File other = Device.picture("Pictures", "IMG_1.jpg", Color.GREEN, System.currentTimeMillis());
        Device.scan();
        app.core.MediaActions.createShortcutAsync(album, MediaDbManager.getInstance().getImageByPath(other.getPath()));
        Device.waitFor(() -> shortcuts.getPinnedShortcuts().size() == 2);
        Device.closeScreens();
    }

    /** The path of the item the VIEW screen shows, once its pager has its items. */
    static String shownPath(PhotoPreviewIntentActivity activity) {
        ViewPager2 pager = activity.findViewById(com.prisario.gallery.R.id.view_pager);
        Device.waitFor(() -> pager.getAdapter() != null);
        return ((ImageEntity) ((PreviewPagerAdapter) pager.getAdapter()).getVisibleImages().get(pager.getCurrentItem())).getPath();
    }

    /**
     * "Set as" from the preview's menu, "home screen" in the ActionChoiceDialog opens
     * SetWallpaperActivity; its set button hands the picture to the
     * WallpaperManager for the home screen only.
     */
    @Test
    public void setAsHomeWallpaper() throws Exception {
        AlbumImageActivity album = openFirstPreview();
        album.previewLayout.onItemClick(ListItem.of(com.prisario.gallery.R.string.setAs), null);
        ShadowDialog.getLatestDialog().findViewById(com.prisario.gallery.R.id.secondOption).performClick();
        Intent open = Shadows.shadowOf(album).getNextStartedActivity();
        assertEquals(SetWallpaperActivity.class.getName(), open.getComponent().getClassName());

        SetWallpaperActivity wallpaper = Robolectric.buildActivity(SetWallpaperActivity.class, open).setup().get();
        View set = wallpaper.findViewById(com.prisario.gallery.R.id.tv_wallpaper_set);
        Device.waitFor(set::isShown);
        assertEquals(wallpaper.getString(com.prisario.gallery.R.string.set_home_screen), ((TextView) set).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        set.performClick();
        android.app.WallpaperManager manager = (android.app.WallpaperManager) wallpaper.getSystemService(android.content.Context.WALLPAPER_SERVICE);
        Device.waitFor(wallpaper::isFinishing);
        assertNotNull(Shadows.shadowOf(manager).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
        assertNull(Shadows.shadowOf(manager).getBitmap(android.app.WallpaperManager.FLAG_LOCK));
    }

    /**
     * An album's select menu offers Collage when no video is chosen; its favourite row adds
     * the chosen photo to the favourites, and then offers to remove it.
     */
    @Test
    public void albumMenuOffersCollageAndFavouritesTheChoice() throws Exception {
        seed();
        AlbumImageActivity album = openCameraAlbum();
        File first = new File(Device.storage(), "DCIM/Camera/IMG_1.jpg");
        View menu = selectionMenu(album);
        assertNotNull(findText(menu, album.getString(com.prisario.gallery.R.string.collage)));
        tapMenuRow(album, com.prisario.gallery.R.string.favoriteAction);
        Device.waitFor(() -> MediaDbManager.getInstance().getImageByPath(first.getPath()).isFavorite());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(findText(selectionMenu(album), album.getString(com.prisario.gallery.R.string.unfavoriteAction)));
    }

    /** A picture chosen or let go in the select-mode preview shows so in the album grid. */
    @Test
    public void selectModePreviewsChoiceShowsInTheAlbumGrid() throws Exception {
        seed();
        AlbumImageActivity album = openCameraAlbum();
        RecyclerView grid = album.findViewById(com.prisario.gallery.R.id.recyclerView);
        cells(grid).get(0).performLongClick();
        for (boolean chosen : new boolean[] {true, false}) {
            Device.tap(cells(grid).get(1));
            Device.tap(album.previewLayout.findViewById(com.prisario.gallery.R.id.previewSelect));
            album.onBackPressed();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(chosen, cells(grid).get(1).findViewById(com.prisario.gallery.R.id.item_check).isSelected());
            assertTrue(cells(grid).get(0).findViewById(com.prisario.gallery.R.id.item_check).isSelected());
        }
    }

    /** The copy the photo editor saves shows at once in the open preview and its album. */
    @Test
    public void savedEditShowsInThePreviewAndItsAlbum() throws Exception {
        AlbumImageActivity album = openFirstPreview();
        Device.tap(album.previewLayout.findViewById(com.prisario.gallery.R.id.previewEdit));
        com.prisario.photoeditor.activity.PhotoEditorActivity editor =
                Device.follow(album, com.prisario.photoeditor.activity.PhotoEditorActivity.class);
        Device.waitFor(() -> editor.getCurrentBitmap() != null);
        Device.tap(editor.findViewById(res.R.id.editor_save));
        PreviewLayout preview = album.previewLayout;
        Device.waitFor(() -> preview.getEntities().size() == 3);
        File saved = new File(((ImageEntity) preview.getEntities().get(preview.getCurrentIndex())).getPath());
        assertEquals(new File(Device.storage(), "DCIM/Camera"), saved.getParentFile());
        assertTrue(saved.getName(), saved.exists() && !saved.getName().equals("IMG_1.jpg"));
        RecyclerView grid = album.findViewById(com.prisario.gallery.R.id.recyclerView);
        Device.waitFor(() -> cells(grid).size() == 3);
    }

    // ---- Rules the jobs rest on ----

    /**
     * A VIEW intent with the media store's content URI opens the same item as its file; one
     * without data ends the screen at once.
     */
    @Test
    public void viewIntentTakesContentUriAndNeedsData() throws Exception {
        seed();
        File file = new File(Device.storage(), "DCIM/Camera/IMG_2.jpg");
        Uri content = app.core.UriUtil.getMediaUri(RuntimeEnvironment.getApplication(), file.getAbsolutePath());
        assertEquals("content", content.getScheme());
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(content, "image/jpeg");
        PhotoPreviewIntentActivity activity = Robolectric.buildActivity(PhotoPreviewIntentActivity.class, view).setup().get();
        assertEquals(file.getAbsolutePath(), shownPath(activity));
        assertEquals(2, ((ViewPager2) activity.findViewById(com.prisario.gallery.R.id.view_pager)).getAdapter().getItemCount());

        PhotoPreviewIntentActivity empty = Robolectric.buildActivity(PhotoPreviewIntentActivity.class,
                new Intent(Intent.ACTION_VIEW)).setup().get();
        assertTrue(empty.isFinishing());
    }

    /** The wallpaper goes to the screens chosen: lock only, or home and lock together. */
    @Test
    public void wallpaperGoesToTheChosenScreens() throws Exception {
        seed();
        File file = new File(Device.storage(), "DCIM/Camera/IMG_1.jpg");
        ImageEntity image = MediaDbManager.getInstance().getImageByPath(file.getAbsolutePath());
        PhotoPreviewIntentActivity from = Robolectric.buildActivity(PhotoPreviewIntentActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "image/jpeg")).setup().get();

        SetWallpaperActivity.startLockOnly(from, image);
        android.app.WallpaperManager manager = setWallpaper(Shadows.shadowOf(from).getNextStartedActivity());
        assertNull(Shadows.shadowOf(manager).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
        assertNotNull(Shadows.shadowOf(manager).getBitmap(android.app.WallpaperManager.FLAG_LOCK));

        SetWallpaperActivity.startForBoth(from, image);
        manager = setWallpaper(Shadows.shadowOf(from).getNextStartedActivity());
        assertNotNull(Shadows.shadowOf(manager).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
    }

    /** Opens SetWallpaperActivity with the intent, presses its set button and waits until it closes. */
    static android.app.WallpaperManager setWallpaper(Intent intent) {
        SetWallpaperActivity wallpaper = Robolectric.buildActivity(SetWallpaperActivity.class, intent).setup().get();
        View set = wallpaper.findViewById(com.prisario.gallery.R.id.tv_wallpaper_set);
        Device.waitFor(set::isShown);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        set.performClick();
        Device.waitFor(wallpaper::isFinishing);
        return (android.app.WallpaperManager) wallpaper.getSystemService(android.content.Context.WALLPAPER_SERVICE);
    }

    /** A double tap zooms in and the next one back out; a pinch never goes past 4x or under 1x. */
    @Test
    public void zoomTogglesAndStaysInBounds() {
        ZoomImageView view = new ZoomImageView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 320, 480);
        doubleTap(view);
        assertEquals(ZoomImageView.DOUBLE_TAP_SCALE, view.getScale(), 0.01f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        doubleTap(view);
        assertEquals(1f, view.getScale(), 0.01f);
        view.zoomTo(10f, 160, 240);
        assertEquals(ZoomImageView.MAX_SCALE, view.getScale(), 0.01f);
        view.zoomTo(0.2f, 160, 240);
        assertEquals(1f, view.getScale(), 0.01f);
        assertEquals(0f, view.getTranslationX(), 0f);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Two quick taps in the middle of the view, as the user's finger gives them. */
    static void doubleTap(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long[] times = {t, t + 50, t + 150, t + 200};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            long down = i < 2 ? t : t + 150;
            view.dispatchTouchEvent(MotionEvent.obtain(down, times[i], actions[i], x, y, 0));
        }
    }

    /** Opens the Camera album from the albums tab of the main screen. */
    static AlbumImageActivity openCameraAlbum() {
        MainActivity main = startMain();
        ViewPager pager = main.findViewById(com.prisario.gallery.R.id.view_pager);
        pager.setCurrentItem(2, false);
        Device.waitFor(() -> findText(tab(pager, 2), "Camera") != null);
        Intent open = clickRow(findText(tab(pager, 2), "Camera"), main);
        AlbumImageActivity album = Robolectric.buildActivity(AlbumImageActivity.class, open).setup().get();
        RecyclerView grid = album.findViewById(com.prisario.gallery.R.id.recyclerView);
        Device.waitFor(() -> cells(grid).size() == 2);
        return album;
    }

    /** Opens the albums tab and long-presses the tile showing the name, which selects it. */
    static ViewPager selectOnAlbumsTab(MainActivity main, String name) {
        ViewPager pager = main.findViewById(com.prisario.gallery.R.id.view_pager);
        pager.setCurrentItem(2, false);
        Device.waitFor(() -> findText(tab(pager, 2), name) != null);
        row(findText(tab(pager, 2), name)).performLongClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return pager;
    }

    /** Long-presses the album's first cell and opens the selection's More menu: the menu's view. */
    static View selectionMenu(AlbumImageActivity album) {
        cells(album.findViewById(com.prisario.gallery.R.id.recyclerView)).get(0).performLongClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        album.findViewById(com.prisario.gallery.R.id.bottomMore).performClick();
        return Shadows.shadowOf(album.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the row reading the string in the popup menu shown last. */
    static void tapMenuRow(android.app.Activity activity, int text) {
        View menu = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        ((View) findText(menu, activity.getString(text)).getParent()).performClick();
    }

    /** The album grid's cells, in order, without its date header rows. */
    static List<View> cells(RecyclerView grid) {
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(com.prisario.gallery.R.id.item_image) != null) {
                cells.add(grid.getChildAt(i));
            }
        }
        return cells;
    }

    /** Seeds the storage, opens the Camera album and taps its first cell to open the preview. */
    static AlbumImageActivity openFirstPreview() throws Exception {
        seed();
        AlbumImageActivity album = openCameraAlbum();
        cells(album.findViewById(com.prisario.gallery.R.id.recyclerView)).get(0).performClick();
        Device.waitFor(() -> true);
        return album;
    }

    /** Camera holds IMG_1 (newest; kept when the test wrote it already) and IMG_2; Download one more. */
    static void seed() throws Exception {
        long now = System.currentTimeMillis();
        if (!new File(Device.storage(), "DCIM/Camera/IMG_1.jpg").exists()) {
            Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, now);
        }
        Device.picture("DCIM/Camera", "IMG_2.jpg", Color.BLUE, now - 3600_000L);
        Device.picture("Download", "saved.jpg", Color.YELLOW, now - 7200_000L);
        Device.scan();
    }

    static MainActivity startMain() {
        return startMainScreen().get();
    }

    /** Starts MainActivity from the launcher; the controller's get() is the screen the system builds again. */
    static org.robolectric.android.controller.ActivityController<MainActivity> startMainScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        for (int i = 0; next == null && i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = Shadows.shadowOf(welcome).getNextStartedActivity();
        }
        assertNotNull(next);
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** The pager's page at the index: pages are laid out side by side, one pager width apart. */
    static View tab(ViewPager pager, int index) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (pager.getWidth() > 0 && child.getLeft() == index * pager.getWidth()) {
                return child;
            }
        }
        return null;
    }

    /** The first visible TextView under root showing the text. */
    static View findText(View root, String text) {
        if (root == null) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The recycler row holding the view. */
    static View row(View view) {
        return view.getParent() instanceof RecyclerView ? view : row((View) view.getParent());
    }

    /** Clicks the recycler row holding the view and returns the activity it starts. */
    static Intent clickRow(View view, android.app.Activity activity) {
        row(view).performClick();
        Device.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
