package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.SolnoRoParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import androidx.fragment.app.DialogFragment;
import app.dialog.CollageMenuFragment;
import app.res.ResourceIds2;
import testing.Device;

/**
 * The albums tab's collage tile opens the picker in collage mode; it takes at most 18
 * photos, and confirm opens the collage editor with the chosen files; its "fit" takes 9 of them
 * through the picker's multi-fit mode to the multi-fit editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageSelectTest {

    @Test
    public void collagePickerStopsAt18AndTheCollageEditorHandsNineToFit() throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 19; i++) {
            Device.picture("DCIM/Camera", "IMG_" + i + ".jpg", Color.rgb(10 * i, 0, 0), now - i * 1000L);
        }

        CollageSelectActivity picker = openPicker();
        RecyclerView grid = findGrid(picker);
        Device.waitFor(() -> grid.getAdapter().getItemCount() >= 19);
        for (int i = 0; i < 19; i++) {
            grid.scrollToPosition(i);
            final int position = i;
            Device.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        Device.waitFor(() -> true);
        TextView count = picker.findViewById(R.id.select_count);
        assertEquals(picker.getString(R.string.choose_photos_count, 18, 18), count.getText().toString());

        Device.tap(picker.findViewById(R.id.collage_confirm));
        CollageActivity collage = Device.follow(picker, CollageActivity.class);
        CollageParams params = collage.getIntent().getParcelableExtra(CollageParams.TAG);
        assertEquals(18, params.getPhotos().size());
        java.util.Set<String> paths = new java.util.HashSet<>();
        for (ImageEntity photo : params.getPhotos()) {
            assertTrue(new java.io.File(photo.getPath()).isFile());
            paths.add(photo.getPath());
        }
        assertEquals(18, paths.size());
        assertEquals(app.gallery.AlbumLoader.collagesPath, params.getOutputDir());

        // "Fit" takes the photos to the picker's multi-fit mode, which keeps 9, and on to its editor.
        Device.tap(collage.findViewById(R.id.collage_fit));
        CollageSelectActivity fitPicker = Device.follow(collage, CollageSelectActivity.class);
        assertEquals(picker.getString(R.string.choose_photos_count, 9, 9),
                ((TextView) fitPicker.findViewById(R.id.select_count)).getText().toString());
        Device.tap(fitPicker.findViewById(R.id.collage_confirm));
        SolnoRoParams fit = Device.follow(fitPicker, SolnoRoActivity.class).getIntent().getParcelableExtra(SolnoRoParams.TAG);
        assertEquals(9, fit.getPhotos().size());
    }

    /** An album that holds a video shows, in its panel, only what the collage can take. */
    @Test
    public void anAlbumPanelShowsNoVideo() throws Exception {
        clearWithOnePhoto();
        Device.video("DCIM/Camera", "VID_1.mp4", System.currentTimeMillis() - 1000);
        CollageSelectActivity picker = openPicker();
        androidx.viewpager.widget.ViewPager pager = picker.findViewById(R.id.group_pager);
        pager.setCurrentItem(1, false);
        RecyclerView albums = (RecyclerView) pager.getChildAt(1);
        Device.waitFor(() -> albums.findViewHolderForAdapterPosition(0) != null);
        Device.tap(albums.findViewHolderForAdapterPosition(0).itemView);
        RecyclerView panel = picker.findViewById(R.id.group_grid);
        Device.waitFor(() -> panel.getAdapter().getItemCount() > 0);
        assertEquals(1, panel.getAdapter().getItemCount());
    }

    /** A GIF and a photo tapped: the editor gets as many photos as the count says were chosen. */
    @Test
    public void theEditorGetsEveryPhotoCounted() throws Exception {
        clearWithOnePhoto();
        Device.gif("DCIM/Camera", "ANIM_1.gif", System.currentTimeMillis());
        CollageSelectActivity picker = openPicker();
        RecyclerView grid = findGrid(picker);
        Device.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        Device.tap(grid.findViewHolderForAdapterPosition(0).itemView);
        Device.tap(grid.findViewHolderForAdapterPosition(1).itemView);
        Device.tap(picker.findViewById(R.id.collage_confirm));
        CollageParams params = Device.follow(picker, CollageActivity.class).getIntent().getParcelableExtra(CollageParams.TAG);
        assertEquals(picker.getString(R.string.choose_photos_count, params.getPhotos().size(), 18),
                ((TextView) picker.findViewById(R.id.select_count)).getText().toString());
    }

    /** With the preview open, a touch on the toolbar's button chooses the photo shown. */
    @Test
    public void thePreviewsPickButtonChoosesThePhotoShown() throws Exception {
        clearWithOnePhoto();
        CollageSelectActivity picker = openPicker();
        RecyclerView grid = findGrid(picker);
        Device.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Device.touch(picker.findViewById(R.id.top_back), 0.5f);
        assertEquals(picker.getString(R.string.choose_photos_count, 1, 18),
                ((TextView) picker.findViewById(R.id.select_count)).getText().toString());
    }

    /** Empties the device and writes one red photo, taken now, in the camera folder. */
    private static void clearWithOnePhoto() throws Exception {
        Device.clear();
        Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, System.currentTimeMillis());
    }

    /** Scans the device, then opens the collage picker from the collage menu's Collage tile on the main screen. */
    private static CollageSelectActivity openPicker() {
        Device.scan();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogFragment menu = CollageMenuFragment.newInstance();
        menu.show(main.getSupportFragmentManager(), "collage");
        Device.waitFor(() -> menu.getDialog() != null && menu.getDialog().isShowing());
        Device.tap(menu.getDialog().findViewById(ResourceIds2.collageImageItem));
        return Device.follow(main, CollageSelectActivity.class);
    }

    /** The all-photos grid: the first page of the picker's pager. */
    private static RecyclerView findGrid(CollageSelectActivity picker) {
        androidx.viewpager.widget.ViewPager pager = picker.findViewById(R.id.group_pager);
        return (RecyclerView) pager.getChildAt(0);
    }
}
