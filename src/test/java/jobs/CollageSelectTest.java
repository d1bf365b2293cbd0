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

import androidx.fragment.app.DialogFragment;
import app.dialog.CollageMenuFragment;
import app.res.ResourceIds2;
import testing.Device;

/**
 * J28: the albums tab's collage tile opens the picker in collage mode; it takes at most 18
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
        Device.scan();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogFragment menu = CollageMenuFragment.newInstance();
        menu.show(main.getSupportFragmentManager(), "collage");
        Device.waitFor(() -> menu.getDialog() != null && menu.getDialog().isShowing());
        Device.tap(menu.getDialog().findViewById(ResourceIds2.collageImageItem));
        CollageSelectActivity picker = Device.follow(main, CollageSelectActivity.class);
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

    /** The all-photos grid: the first page of the picker's pager. */
    private static RecyclerView findGrid(CollageSelectActivity picker) {
        androidx.viewpager.widget.ViewPager pager = picker.findViewById(R.id.group_pager);
        return (RecyclerView) pager.getChildAt(0);
    }
}
