package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.view.stitch.StitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.db.MediaDbManager;
import app.gallery.AlbumLoader;
import app.res.Ids;
import testing.Device;
import util.DataHolder;

/**
 * J29: two photos chosen in the picker's stitch mode are joined top to bottom and saved as one
 * image in the collage folder, handed to the media scanner.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StitchTest {

    @Test
    public void stitchJoinsTwoPhotosAndSavesThemIntoTheCollageFolder() throws Exception {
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

        // The picker as its starters open it, in stitch mode (type 3).
        DataHolder.put("selected_images_data", chosen);
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CollageSelectActivity.class).putExtra("type", 3);
        CollageSelectActivity picker = Robolectric.buildActivity(CollageSelectActivity.class, open).setup().get();
        Device.tap(picker.findViewById(R.id.collage_confirm));
        Intent next = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals(StitchActivity.class.getName(), next.getComponent().getClassName());

        StitchActivity stitch = Robolectric.buildActivity(StitchActivity.class, next).setup().get();
        StitchView view = stitch.findViewById(Ids.stitch_view);
        Device.waitFor(() -> view.getPhotos().size() == 2 && view.getPhotos().get(1).getBitmap() != null
                && view.getAllPhotoHeight() > view.getWidth());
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
        assertTrue(Color.red(top) > 200 && Color.blue(top) < 60);
        assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 60);
    }
}
