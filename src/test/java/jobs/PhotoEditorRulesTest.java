/*
 * Robolectric tests that drive the photo, collage, square and shop screens by tapping their real
 * views, then poll with Device.waitFor until the asynchronous result shows. The open, tool, square
 * and chooseColourFrame helpers hold the shared steps of loading a picture, finding a panel once
 * it has a view, and picking a colour frame. Tests that need server materials first write a JSON
 * catalog into a new temporary folder through catalog. They serve that folder's parent with
 * LocalFileServer, point AppAssets at the server's URL, and stop the server in a finally block so
 * a failed wait does not leave it running.
 */
package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lfj.draw.DrawView;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.params.EditorParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.res.ResourceIds2;
import app.res.ViewIds;
import res.R;
import testing.Device;

/**
 * Rules of the photo editor's tools: crop turns and ratios, the drawing history's undo and redo, the
 * frame panels' OK and Cancel and the material catalogs the panels and the shop list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorRulesTest {

    /**
     * Writes a one-colour picture, passes its path to the editor through EditorParams and waits
     * for the loaded bitmap, which may not be ready when setup returns; the crop assertions below
     * take that bitmap as 64 wide and 48 high.
     */
    private static PhotoEditorActivity open(int color) throws Exception {
        File file = Device.picture("DCIM/Camera", "IMG_rules.png", color, System.currentTimeMillis());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class)
                .putExtra(EditorParams.TAG, new EditorParams().setImageEntity(new ImageEntity(file.getPath())));
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        Device.waitFor(() -> editor.getCurrentBitmap() != null);
        return editor;
    }

    /**
     * Tapping a tool button adds its fragment later, so this waits until the fragment under the
     * tag exists and has a view; calling requireView any earlier would throw.
     */
    private static Fragment tool(androidx.fragment.app.FragmentActivity editor, String tag) {
        Device.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag(tag) != null
                && editor.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return editor.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The quarter turn swaps 64x48 into 48x64 and leaves ratio index 0. The second crop picks
     * index 3 (4:5) on that 48x64 bitmap, keeping width 48 and setting height to 48 * 5 / 4 = 60.
     */
    @Test
    public void cropTurnsAQuarterAndKeepsTheChosenRatio() throws Exception {
        PhotoEditorActivity editor = open(Color.GREEN);
        Device.tap(editor.findViewById(R.id.editor_crop));
        View crop = tool(editor, "CropFragment").requireView();
        Device.tap(crop.findViewById(ResourceIds2.btn_rotate));
        Device.tap(crop.findViewById(ResourceIds2.btn_confirm));
        Device.waitFor(() -> editor.getCurrentBitmap().getWidth() == 48);
        assertEquals(64, editor.getCurrentBitmap().getHeight());
        assertEquals(0, editor.getCropConfig().getRatioIndex());

        // Waits for the first crop panel to go before reopening, so tool cannot return the closing
        // fragment.
        Device.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("CropFragment") == null);
        Device.tap(editor.findViewById(R.id.editor_crop));
        View again = tool(editor, "CropFragment").requireView();
        RecyclerView ratios = again.findViewById(ResourceIds2.ratio_recycler);
        // The ratio rows are laid out after the panel appears, and index 3 needs at least four of
        // them.
        Device.waitFor(() -> ratios.getChildCount() > 3);
        Device.tap(ratios.getChildAt(3)); // 4:5
        Device.tap(again.findViewById(ResourceIds2.btn_confirm));
        Device.waitFor(() -> editor.getCurrentBitmap().getHeight() == 60);
        assertEquals(48, editor.getCurrentBitmap().getWidth());
        assertEquals(3, editor.getCropConfig().getRatioIndex());
    }

    @Test
    public void doodleStrokesUndoAndRedo() throws Exception {
        PhotoEditorActivity editor = open(Color.BLUE);
        Device.tap(editor.findViewById(R.id.editor_mosaic));
        View mosaic = tool(editor, "MosaicFragment").requireView();
        View undo = mosaic.findViewById(ViewIds.undo);
        View redo = mosaic.findViewById(ViewIds.redo);
        DrawView draw = mosaic.findViewById(ViewIds.draw_view);
        // The view must be laid out before its centre can be computed for the touch events.
        Device.waitFor(() -> draw.getWidth() > 0);
        // With no stroke drawn yet, there is nothing to undo.
        assertFalse(undo.isEnabled());
        Device.tap(mosaic.findViewById(ViewIds.pen_toggle)); // the doodle pen, red

        // One gesture shares a single down time; it runs horizontally from 20 px left of the
        // centre to 20 px right of it.
        long t = SystemClock.uptimeMillis();
        float cx = draw.getWidth() / 2f;
        float cy = draw.getHeight() / 2f;
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 20, cy, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, cx, cy, 0));
        draw.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, cx + 20, cy, 0));
        Device.waitFor(undo::isEnabled);
        assertFalse(redo.isEnabled());
        // (32, 24) is the centre of the 64x48 picture, which the stroke crosses, so the stroke's
        // red shows there.
        assertEquals(Color.RED, draw.getResultBitmap().getPixel(32, 24));

        // Undoing the only stroke empties the undo side and fills the redo side, and the centre
        // returns to the picture's blue.
        Device.tap(undo);
        Device.waitFor(redo::isEnabled);
        assertFalse(undo.isEnabled());
        assertEquals(Color.BLUE, draw.getResultBitmap().getPixel(32, 24));

        // Redo reverses that: undo is enabled again, redo is disabled and the centre is red once
        // more.
        Device.tap(redo);
        Device.waitFor(undo::isEnabled);
        assertFalse(redo.isEnabled());
        assertEquals(Color.RED, draw.getResultBitmap().getPixel(32, 24));

        // Confirm writes the drawing into the editor's bitmap. The corner (2, 2) lies far from the
        // 40 px stroke, so it keeps the original blue.
        Device.tap(mosaic.findViewById(ViewIds.confirm));
        Device.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("MosaicFragment") == null);
        Bitmap edited = editor.getCurrentBitmap();
        assertEquals(Color.RED, edited.getPixel(32, 24));
        assertTrue(edited.getPixel(2, 2) == Color.BLUE);
    }
    /** A new material-server folder holding the catalog at {@code path}; answers the catalog's folder. */
    private static File catalog(String path, String json) throws java.io.IOException {
        // Each call makes a fresh temporary folder, so tests never share a catalog. For
        // "frame/frames.json" the file lands in <tmp>/frame and that folder is returned. Callers
        // serve its parent, so paths in the JSON such as "frame/wood.zip" resolve against the
        // server root.
        File file = new File(java.nio.file.Files.createTempDirectory("material-server").toFile(), path);
        // The path carries a subfolder, which must exist before the file can be written.
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return file.getParentFile();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp")
    public void aServerFrameIsDownloadedUnzippedAndApplied() throws Exception {
        // One frame type and one frame, "wood", whose preview and download paths are relative to
        // the served root.
        File frames = catalog("frame/frames.json", "{\"types\":[{\"type\":\"Simple\"}],"
                + "\"frames\":[{\"name\":\"wood\",\"type\":\"Simple\",\"preview\":\"frame/wood_preview.png\","
                + "\"download\":\"frame/wood.zip\"}]}");
        // An 8x8 yellow image is stored as wood.png inside wood.zip; the final assertion looks for
        // that name in the unzipped folder.
        Bitmap frameImage = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        frameImage.eraseColor(Color.YELLOW);
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(new File(frames, "wood.zip")))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("wood.png"));
            frameImage.compress(Bitmap.CompressFormat.PNG, 100, zip);
            zip.closeEntry();
        }
        // The server starts on port 0, and the address the app uses is read back from getUrl.
        server.LocalFileServer server = new server.LocalFileServer(frames.getParentFile(), 0);
        try {
            // From here on, the app fetches materials from the local server.
            app.download.AppAssets.setBaseUrl(server.getUrl());
            java.util.ArrayList<ImageEntity> photos = new java.util.ArrayList<>();
            photos.add(new ImageEntity(Device.picture("DCIM/Camera", "a.jpg", Color.RED, 0).getPath()));
            photos.add(new ImageEntity(Device.picture("DCIM/Camera", "b.jpg", Color.BLUE, 0).getPath()));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.prisario.photoeditor.activity.CollageActivity.class)
                    .putExtra(com.prisario.photoeditor.manager.params.CollageParams.TAG,
                            new com.prisario.photoeditor.manager.params.CollageParams().setPhotos(photos));
            com.prisario.photoeditor.activity.CollageActivity collage =
                    Robolectric.buildActivity(com.prisario.photoeditor.activity.CollageActivity.class, intent).setup().get();
            Device.tap(collage.findViewById(R.id.collage_frame));
            Device.waitFor(() -> collage.getSupportFragmentManager().findFragmentByTag("FrameFragment") != null
                    && collage.getSupportFragmentManager().findFragmentByTag("FrameFragment").getView() != null);
            RecyclerView list = collage.getSupportFragmentManager().findFragmentByTag("FrameFragment").requireView()
                    .findViewById(ResourceIds2.frame_recycler);
            // Waits for at least two adapter items and two laid-out rows. The last row holds a
            // nested RecyclerView, and its last cell is tapped as the server's frame.
            Device.waitFor(() -> list.getAdapter().getItemCount() >= 2 && list.getChildCount() >= 2);
            RecyclerView row = Device.findRecycler(list.getChildAt(list.getChildCount() - 1));
            Device.waitFor(() -> row.getChildCount() > 0);
            Device.tap(row.getChildAt(row.getChildCount() - 1));
            // The tap succeeds only after download and unzip, once the collage's frame is named
            // "wood".
            Device.waitFor(() -> collage.getFrame() != null && "wood".equals(collage.getFrame().getName()));
            assertTrue(new File(collage.getFrame().getUnzipPath(), "wood.png").isFile());
        } finally {
            server.stop();
        }
    }

    /** The square editor on the photos. */
    private static com.prisario.photoeditor.activity.SolnoRoActivity square(java.util.ArrayList<ImageEntity> photos) {
        // Builds the square editor with the photos in SolnoRoParams and runs it to resumed.
        return Robolectric.buildActivity(com.prisario.photoeditor.activity.SolnoRoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.prisario.photoeditor.activity.SolnoRoActivity.class).putExtra(
                        com.prisario.photoeditor.manager.params.SolnoRoParams.TAG, new com.prisario.photoeditor.manager.params.SolnoRoParams().setPhotos(photos))).setup().get();
    }

    /** Opens the frame panel by its tab, taps a colour swatch, then OK (or Cancel), and waits for the panel to close. */
    private static void chooseColourFrame(androidx.fragment.app.FragmentActivity editor, int tab, String tag, int colors, int swatch, int button) {
        Device.tap(editor.findViewById(tab));
        // The colour list is looked up inside the panel's view, which tool waits for.
        RecyclerView list = tool(editor, tag).requireView().findViewById(colors);
        // The swatch index must already be laid out before it can be tapped.
        Device.waitFor(() -> list.getChildCount() > swatch);
        Device.tap(list.getChildAt(swatch));
        // The OK or Cancel button is looked up from the whole activity rather than from the
        // panel's view.
        Device.tap(editor.findViewById(button));
        Device.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag(tag) == null);
    }

    /**
     * Chooses a colour frame in the collage editor's frame panel and in the square editor's, leaves
     * each by OK (or Cancel), and returns the frames the two editors then hold.
     */
    private static FrameBean.Frame[] framesAfterColourAnd(boolean ok) throws Exception {
        // Both editors use the same one red photo. The collage panel picks swatch 2, the square
        // panel picks swatch 1, and ok chooses between each panel's confirm and cancel ids. The
        // result holds the collage's frame first and the square's second.
        java.util.ArrayList<ImageEntity> photos = new java.util.ArrayList<>();
        photos.add(new ImageEntity(Device.picture("DCIM/Camera", "a.jpg", Color.RED, 0).getPath()));
        com.prisario.photoeditor.activity.CollageActivity collage = Robolectric.buildActivity(com.prisario.photoeditor.activity.CollageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.prisario.photoeditor.activity.CollageActivity.class).putExtra(
                        com.prisario.photoeditor.manager.params.CollageParams.TAG, new com.prisario.photoeditor.manager.params.CollageParams().setPhotos(photos))).setup().get();
        chooseColourFrame(collage, R.id.collage_frame, "FrameFragment", ResourceIds2.color_recycler, 2, ok ? ResourceIds2.btn_ok : ResourceIds2.btn_cancel);

        com.prisario.photoeditor.activity.SolnoRoActivity square = square(photos);
        chooseColourFrame(square, R.id.solnoro_tab_frame, "SolnoRoFrameFragment", ViewIds.color_list, 1, ok ? ViewIds.confirm : ViewIds.close);
        return new FrameBean.Frame[]{collage.getFrame(), square.getFrame()};
    }

    @Test
    public void okInEachFramePanelKeepsTheChosenColourAndClosesThePanel() throws Exception {
        // After OK, each editor must hold a frame whose colour is non-zero.
        for (FrameBean.Frame frame : framesAfterColourAnd(true)) {
            assertTrue(frame != null && frame.getColor() != 0);
        }
    }

    /**
     * new FrameBean.Frame[2] holds two nulls, so both getFrame results must be null after Cancel.
     */
    @Test
    public void cancelInEachFramePanelPutsBackTheFrameFromBefore() throws Exception {
        // Neither editor had a frame before its panel opened.
        assertArrayEquals(new FrameBean.Frame[2], framesAfterColourAnd(false));
    }

    @Test
    public void theFirstBackgroundPanelAndTheShopListTheServersCatalog() throws Exception {
        // A single server group, reused when the catalog grows to two.
        String nature = "{\"group_name\":\"Nature\",\"group_bg_url\":\"background/nature.png\"}";
        File backgrounds = catalog("background/backgrounds.json", "{\"backgrounds\":[" + nature + "]}");
        server.LocalFileServer server = new server.LocalFileServer(backgrounds.getParentFile(), 0);
        try {
            app.download.AppAssets.setBaseUrl(server.getUrl());
            java.util.ArrayList<ImageEntity> photos = new java.util.ArrayList<>();
            photos.add(new ImageEntity(Device.picture("DCIM/Camera", "a.jpg", Color.RED, 0).getPath()));
            com.prisario.photoeditor.activity.SolnoRoActivity square = square(photos);
            Device.tap(square.findViewById(R.id.solnoro_tab_background));
            RecyclerView list = square.findViewById(R.id.solnoro_panel_container).findViewById(R.id.recycler_view);
            app.adapter.BackgroundGroupAdapter groups = (app.adapter.BackgroundGroupAdapter) list.getAdapter();
            // The panel's adapter lists its built-in groups (getBaseCount) plus the server's, so
            // base + 1 means the one "Nature" group arrived.
            Device.waitFor(() -> groups.getItemCount() == groups.getBaseCount() + 1);

            // The catalog grows; the shop's Backgrounds tab, reached from the frame panel, fetches it anew.
            java.nio.file.Files.write(new File(backgrounds, "backgrounds.json").toPath(), ("{\"backgrounds\":[" + nature
                    + ",{\"group_name\":\"City\",\"group_bg_url\":\"background/city.png\"}]}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            Device.tap(square.findViewById(R.id.solnoro_tab_frame));
            Device.tap(tool(square, "SolnoRoFrameFragment").requireView().findViewById(ViewIds.shop));
            // Takes the activity the square editor started and builds it as the ShopActivity.
            ShopActivity shop = Device.follow(square, ShopActivity.class);
            Device.tap(((com.google.android.material.tabs.TabLayout) shop.findViewById(R.id.shop_tabs)).getTabAt(0).view);
            RecyclerView shopList = shop.findViewById(R.id.shop_list);
            // Two rows means the shop read the rewritten catalog with "Nature" and "City", not the
            // single-group version the panel loaded.
            Device.waitFor(() -> shopList.getChildCount() == 2);
        } finally {
            server.stop();
        }
    }

    @Test
    public void theFitToolPutsThePhotoOnASquareBackground() throws Exception {
        // Uses a red picture so the centre of the fitted result can be told apart from the
        // background.
        PhotoEditorActivity editor = open(Color.RED);
        Device.tap(editor.findViewById(R.id.editor_fit));
        View fit = tool(editor, "PhotoEditorFragment").requireView();
        Device.tap(fit.findViewById(R.id.fit_tab_border));
        Device.tap(fit.findViewById(R.id.fit_tab_background));
        Device.tap(fit.findViewById(R.id.fit_confirm));
        // Confirm is asynchronous; the fitted bitmap is square once width equals height.
        Device.waitFor(() -> editor.getCurrentBitmap().getWidth() == editor.getCurrentBitmap().getHeight());
        Bitmap fitted = editor.getCurrentBitmap();
        int middle = fitted.getPixel(fitted.getWidth() / 2, fitted.getHeight() / 2);
        // The centre stays strongly red, so the photo sits in the middle of the square.
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 60);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "fr-rFR")
    public void theShopsFontTabPutsTheDeviceLanguageSecondAndDownloadsAFont() throws Exception {
        // Four groups, of which only "Latin" lists a font. Its file is the clock.ttf copied from
        // the test resources.
        File fonts = catalog("font/fonts.json", "{\"groups\":[{\"name\":\"Latin\",\"fonts\":[{\"name\":\"Clock\",\"preview\":"
                + "\"font/clock.png\",\"download\":\"font/clock.ttf\"}]},{\"name\":\"Script\"},{\"name\":\"Serif\"},{\"name\":\"Français\"}]}");
        try (java.io.InputStream ttf = getClass().getResourceAsStream("/fonts/AndroidClock.ttf")) {
            java.nio.file.Files.copy(ttf, new File(fonts, "clock.ttf").toPath());
        }
        server.LocalFileServer server = new server.LocalFileServer(fonts.getParentFile(), 0);
        try {
            app.download.AppAssets.setBaseUrl(server.getUrl());
            // The shop is started from a plain activity. Robolectric records the intent instead of
            // launching it, and the shop is then built from that recorded intent.
            android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            ShopActivity.start(host, 4, ShopActivity.KIND_FRAME, false, 36);
            ShopActivity shop = Robolectric.buildActivity(ShopActivity.class,
                    org.robolectric.Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
            com.google.android.material.tabs.TabLayout tabs = shop.findViewById(R.id.shop_tabs);
            Device.tap(tabs.getTabAt(2).view); // fonts
            Device.waitFor(() -> shop.findViewById(app.res.Ids.view_pager) != null);
            RecyclerView pages = Device.findRecycler(shop.findViewById(app.res.Ids.view_pager));
            // One page holding one row, the single font of the first group, "Latin".
            Device.waitFor(() -> pages.getChildCount() == 1 && ((RecyclerView) pages.getChildAt(0)).getChildCount() == 1);
            View row = ((RecyclerView) pages.getChildAt(0)).getChildAt(0);
            com.google.android.material.tabs.TabLayout groups = shop.findViewById(app.res.Ids.tab_layout);
            // "Français" matches the French locale and moves to second place; the other groups
            // keep their catalog order.
            String[] order = {"Latin", "Français", "Script", "Serif"}; // the device language's group moves to second
            for (int i = 0; i < order.length; i++) {
                assertEquals(order[i], ((android.widget.TextView) groups.getTabAt(i).getCustomView()
                        .findViewById(app.res.Ids.tab_title)).getText().toString());
            }
            Device.tap(row);
            // Builds an entity with the catalog's name, preview and download paths, so getFontPath
            // gives the local file the tap downloads into.
            File font = new File(app.adapter.FontAdapter.getFontPath(new com.prisario.photoeditor.entity.FontEntityGroup
                    .FontEntity("Clock", "font/clock.png", "font/clock.ttf")));
            // Done means the helper reports STATE_DONE and the local file is as long as the served
            // clock.ttf.
            Device.waitFor(() -> download.DownloadHelper.getStatus(null, font.getPath()) == download.DownloadHelper.STATE_DONE
                    && font.length() == new File(fonts, "clock.ttf").length());
            // The downloaded file must load as a typeface of its own rather than the default one.
            assertTrue(android.graphics.Typeface.createFromFile(font) != android.graphics.Typeface.DEFAULT);
        } finally {
            server.stop();
        }
    }
}
