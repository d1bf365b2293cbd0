package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.stitch.StitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.MediaActions;
import app.db.MediaDbManager;
import app.gallery.AlbumLoader;
import app.res.Ids;
import testing.Device;

/**
 * Two photos taken from the collage editor ("stitch") to the picker's stitch mode are joined
 * top to bottom, in the order the Photos tool sets, and saved as one image in the collage folder,
 * handed to the media scanner. A tapped photo's panel acts on that photo, and a border width set
 * from the tool row, kept when its panel opens again, lets the picked border colour show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StitchTest {

    /**
     * Two photos, red then blue, taken from the collage editor's "stitch" to the picker's stitch mode
     * and on to the stitch screen, once both are shown.
     */
    private static StitchActivity openStitch() throws Exception {
        long now = System.currentTimeMillis();
        File red = Device.picture("DCIM/Camera", "red.png", Color.RED, now);
        File blue = Device.picture("DCIM/Camera", "blue.png", Color.BLUE, now - 1000);
        Device.scan();
        ShadowStatFs.registerStats(Device.storage(), 100_000, 50_000, 50_000);
        List<ImageEntity> chosen = new ArrayList<>();
        for (ImageEntity item : MediaDbManager.getInstance().getAllMedia()) {
            if (item.getPath().equals(red.getPath())) {
                chosen.add(0, item);
            } else if (item.getPath().equals(blue.getPath())) {
                chosen.add(item);
            }
        }

        // The selection's collage action, confirm, then the collage editor's "stitch" and confirm.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MediaActions.openCollageSelectLimited(main, chosen));
        CollageSelectActivity collagePicker = Device.follow(main, CollageSelectActivity.class);
        Device.tap(collagePicker.findViewById(R.id.collage_confirm));
        CollageActivity collage = Device.follow(collagePicker, CollageActivity.class);
        Device.tap(collage.findViewById(R.id.collage_stitch));
        CollageSelectActivity picker = Device.follow(collage, CollageSelectActivity.class);
        Device.tap(picker.findViewById(R.id.collage_confirm));
        StitchActivity stitch = Device.follow(picker, StitchActivity.class);
        StitchView view = stitch.findViewById(Ids.stitch_view);
        Device.waitFor(() -> view.getPhotos().size() == 2 && view.getPhotos().get(1).getBitmap() != null
                && view.getAllPhotoHeight() > view.getWidth());
        return stitch;
    }

    @Test
    public void stitchJoinsTwoPhotosInTheChosenOrderAndSavesThemIntoTheCollageFolder() throws Exception {
        StitchActivity stitch = openStitch();
        // The Photos tool lists the photos; tapping the second moves it first.
        Device.tap(((android.view.ViewGroup) stitch.findViewById(Ids.navigation_layout)).getChildAt(2));
        android.view.ViewGroup thumbnails = stitch.findViewById(R.id.stitch_list_container);
        Device.tap(thumbnails.getChildAt(1));
        Device.tap(stitch.findViewById(Ids.save_button));

        Device.waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(new File(AlbumLoader.collagesPath), saved.getParentFile());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(720, image.getWidth());
        // Two 4:3 photos one above the other: the image is about one and a half times as high as wide.
        assertTrue(image.getHeight() > 1000 && image.getHeight() < 1150);
        int top = image.getPixel(360, image.getHeight() / 4);
        int bottom = image.getPixel(360, image.getHeight() * 3 / 4);
        assertTrue(Color.blue(top) > 200 && Color.red(top) < 60);
        assertTrue(Color.red(bottom) > 200 && Color.blue(bottom) < 60);
    }

    @Test
    public void aTappedPhotosPanelMovesCropsAndDeletesThatPhoto() throws Exception {
        StitchActivity stitch = openStitch();
        StitchView view = stitch.findViewById(Ids.stitch_view);
        StitchPhoto red = view.getPhotos().get(0);
        // A tap on the red photo opens its panel.
        long t = SystemClock.uptimeMillis();
        float x = red.getBounds().centerX();
        float y = red.getBounds().centerY();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));

        Device.tap(stitch.findViewById(R.id.stitch_move_next));
        assertEquals(red, view.getPhotos().get(1));
        Device.tap(stitch.findViewById(R.id.stitch_crop));
        PhotoEditorActivity crop = Device.follow(stitch, PhotoEditorActivity.class);
        Device.waitFor(() -> crop.getCurrentBitmap() != null);
        assertEquals(Color.RED, crop.getCurrentBitmap().getPixel(10, 10));
        Device.tap(stitch.findViewById(R.id.stitch_delete));
        assertEquals(1, view.getPhotos().size());
        assertTrue(view.getPhotos().get(0) != red);
    }

    @Test
    public void aBorderWidthSetFromTheBarShowsThePickedColourInTheSavedStitch() throws Exception {
        StitchActivity stitch = openStitch();
        StitchView view = stitch.findViewById(Ids.stitch_view);
        ViewGroup bar = stitch.findViewById(Ids.navigation_layout);
        Device.tap(bar.getChildAt(3)); // Border width, at its 4 dp preset
        int preset = view.getBorderWidth();
        Device.touch(stitch.findViewById(R.id.stitch_spacing_seek), 0.5f);
        int width = view.getBorderWidth();
        assertTrue(width > 2 * preset);
        Device.tap(bar.getChildAt(1)); // Border colour
        ViewGroup swatches = stitch.findViewById(R.id.stitch_list_container);
        Device.tap(swatches.getChildAt(5)); // purple
        Device.tap(bar.getChildAt(3)); // Border width again keeps the width set
        assertEquals(width, view.getBorderWidth());
        assertEquals(Math.round(width / stitch.getResources().getDisplayMetrics().density) + "",
                ((TextView) stitch.findViewById(R.id.stitch_spacing_value)).getText().toString());
        Device.tap(stitch.findViewById(Ids.save_button));
        Device.waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        Bitmap image = BitmapFactory.decodeFile(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        // Twice the preset's depth into the saved image is still border.
        int border = image.getPixel(2 * preset * image.getWidth() / view.getWidth(), image.getHeight() / 4);
        assertTrue(Color.red(border) > 120 && Color.green(border) < 70 && Color.blue(border) > 140);
    }
}
