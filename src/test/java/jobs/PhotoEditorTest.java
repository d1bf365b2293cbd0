/*
 * Robolectric tests of the photo editor reached from the gallery and of its Fit tool. The first
 * test indexes a picture, opens its preview in MainActivity, and follows the edit button's
 * recorded intent into PhotoEditorActivity. It then crops to 1:1 and saves, checking the written
 * file, the path handed to the media scanner, and the media store entry with its album. The other
 * tests enter the Fit tool through openFit and check which adapter each background tile shows, how
 * blur looks behind the photo, and when the blur slider is visible.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.db.MediaDbManager;
import app.photoeditor.fragment.CropFragment;
import app.res.Ids;
import app.res.ResourceIds2;
import res.R;
import testing.Device;

/**
 * The preview's edit button opens the photo editor; a 1:1 crop applies and save writes the file,
 * which the timeline and its album then hold.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {

    @Test
    public void editCropsThePhotoAndSavesItNextToTheSource() throws Exception {
        File source = Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, System.currentTimeMillis());
        // After the scan, getAllMedia is filtered to the source path, and exactly one entry must
        // match it.
        Device.scan();
        List<ImageEntity> items = new ArrayList<>();
        for (ImageEntity item : MediaDbManager.getInstance().getAllMedia()) {
            if (item.getPath().equals(source.getPath())) {
                items.add(item);
            }
        }
        assertEquals(1, items.size());

        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Shows the preview on the first and only item.
        host.showPreview(items, 0, null);
        Device.waitFor(() -> true);
        Device.tap(host.previewLayout.findViewById(Ids.previewEdit));
        // The edit button starts an activity that Robolectric records instead of launching, so the
        // editor is built from that intent.
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PhotoEditorActivity.class.getName(), next.getComponent().getClassName());

        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, next).setup().get();
        Device.waitFor(() -> editor.getCurrentBitmap() != null);
        // The loaded picture is 64 wide; with a height of 48, a 1:1 crop keeps the shorter side
        // and gives 48x48.
        assertEquals(64, editor.getCurrentBitmap().getWidth());

        Device.tap(editor.findViewById(R.id.editor_crop));
        Device.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("CropFragment") != null);
        CropFragment crop = (CropFragment) editor.getSupportFragmentManager().findFragmentByTag("CropFragment");
        RecyclerView ratios = crop.getView().findViewById(ResourceIds2.ratio_recycler);
        Device.waitFor(() -> ratios.getChildCount() > 2);
        // Index 2 in the ratio list is the 1:1 ratio.
        Device.tap(ratios.getChildAt(2)); // 1:1
        Device.tap(crop.getView().findViewById(ResourceIds2.btn_confirm));
        Device.waitFor(() -> editor.getCurrentBitmap().getWidth() == editor.getCurrentBitmap().getHeight());
        assertEquals(48, editor.getCurrentBitmap().getWidth());

        Device.tap(editor.findViewById(R.id.editor_save));
        File dir = source.getParentFile();
        // Saving is asynchronous. The first path the scanner shadow records is the saved file,
        // which must sit in the source's folder.
        Device.waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(dir, saved.getParentFile());
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(48, written.getWidth());
        assertEquals(48, written.getHeight());
        // (24, 24) is the centre of the 48x48 result, which must still be strongly red.
        int pixel = written.getPixel(24, 24);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
        // After saving, the editor finishes itself.
        assertTrue(editor.isFinishing());

        // The store indexes the file the editor hands the scanner: the timeline and the album hold it.
        Device.waitFor(() -> MediaDbManager.getInstance().getAllMedia().stream().anyMatch(item -> item.getPath().equals(saved.getPath())
                && dir.getName().equals(item.getBucketName())));
    }

    @Test
    public void fitToolsColorsTileListsColoursAndTexturesTileTextures() throws Exception {
        // Tiles are chosen by their label. "Colors" opens a strip backed by ColorWithNoneAdapter
        // and "Textures" one backed by ResourcePickAdapter, and the picker is closed between the
        // two.
        PhotoEditorActivity editor = openFit(Device.picture("DCIM/Camera", "fit.png", Color.RED, 0));
        ViewGroup tiles = editor.findViewById(ResourceIds2.group_list);
        Device.clickText(tiles, "Colors");
        RecyclerView strip = editor.findViewById(R.id.picker_list);
        assertTrue(strip.getAdapter() instanceof app.adapter.ColorWithNoneAdapter);
        Device.tap(editor.findViewById(R.id.picker_close));
        Device.clickText(tiles, "Textures");
        strip = editor.findViewById(R.id.picker_list);
        assertTrue(strip.getAdapter() instanceof app.adapter.ResourcePickAdapter);
    }

    @Test
    public void fitOpensWithThePhotoBlurredBehindIt() throws Exception {
        // A picture of a blue half and a red half. At the sampled spot, blurring mixes them: no
        // green, some blue, and more red than blue.
        PhotoEditorActivity editor = openFit(Device.picture("DCIM/Camera", "halves.png", Color.BLUE, Color.RED, 0));
        View fit = editor.findViewById(R.id.fit_view);
        Device.waitFor(() -> fit.getWidth() > 0);
        int blurred = Device.pixel(fit, 1f, 0.75f, 0.05f); // above the photo, right of the halves' edge
        assertTrue(Color.green(blurred) == 0 && Color.blue(blurred) > 0 && Color.red(blurred) > Color.blue(blurred));
        Device.clickText(editor.findViewById(ResourceIds2.group_list), "Blur");
        // Moving the blur slider nearly to its end must change the sampled background pixel.
        Device.touch(editor.findViewById(ResourceIds2.background_seek_bar), 0.99f);
        assertNotEquals(blurred, Device.pixel(fit, 1f, 0.75f, 0.05f));
    }

    @Test
    public void blurAfterWhiteBringsBackThePhotoBlurredAndOnlyBlurShowsTheSlider() throws Exception {
        PhotoEditorActivity editor = openFit(Device.picture("DCIM/Camera", "halves.png", Color.BLUE, Color.RED, 0));
        View fit = editor.findViewById(R.id.fit_view);
        View slider = editor.findViewById(ResourceIds2.background_seek_bar);
        ViewGroup tiles = editor.findViewById(ResourceIds2.group_list);
        Device.waitFor(() -> fit.getWidth() > 0);
        // "White" paints a pure white background. "Blur" then brings back the blurred photo, and
        // the slider changes it again.
        Device.clickText(tiles, "White");
        assertEquals(Color.WHITE, Device.pixel(fit, 1f, 0.75f, 0.05f));
        Device.clickText(tiles, "Blur");
        int blurred = Device.pixel(fit, 1f, 0.75f, 0.05f);
        assertTrue(Color.green(blurred) == 0 && Color.blue(blurred) > 0 && Color.red(blurred) > Color.blue(blurred));
        Device.touch(slider, 0.99f);
        assertNotEquals(blurred, Device.pixel(fit, 1f, 0.75f, 0.05f));
        Device.clickText(tiles, "Black");
        // Once a plain colour such as "Black" is picked, the blur slider is hidden.
        assertEquals(View.GONE, slider.getVisibility());
    }

    /** Opens the photo editor on the picture and its Fit tool. */
    private static PhotoEditorActivity openFit(File picture) {
        // Launches the editor through PhotoEditorLauncher from a plain host, takes the started
        // editor, waits for its bitmap and then taps the Fit tool.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        editor.PhotoEditorLauncher.start(host, 1, new com.prisario.photoeditor.manager.params.EditorParams()
                .setImageEntity(new ImageEntity(picture.getPath())));
        PhotoEditorActivity editor = Device.follow(host, PhotoEditorActivity.class);
        Device.waitFor(() -> editor.getCurrentBitmap() != null);
        Device.tap(editor.findViewById(R.id.editor_fit));
        return editor;
    }
}
