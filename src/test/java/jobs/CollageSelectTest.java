package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.manager.params.CollageParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import androidx.fragment.app.DialogFragment;
import app.dialog.CollageMenuFragment;
import app.res.ResourceIds2;
import testing.Device;

/**
 * J28: the albums tab's collage tile opens the picker in collage mode; it takes at most 18
 * photos, and confirm opens the collage editor with the chosen files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageSelectTest {

    @Test
    public void collagePickerStopsAt18AndConfirmOpensTheCollageEditor() throws Exception {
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
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(CollageSelectActivity.class.getName(), next.getComponent().getClassName());

        CollageSelectActivity picker = Robolectric.buildActivity(CollageSelectActivity.class, next).setup().get();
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
        Intent editor = Shadows.shadowOf(picker).getNextStartedActivity();
        assertNotNull(editor);
        assertEquals(CollageActivity.class.getName(), editor.getComponent().getClassName());
        CollageParams params = editor.getParcelableExtra(CollageParams.TAG);
        assertEquals(18, params.getPhotos().size());
        java.util.Set<String> paths = new java.util.HashSet<>();
        for (ImageEntity photo : params.getPhotos()) {
            assertTrue(new java.io.File(photo.getPath()).isFile());
            paths.add(photo.getPath());
        }
        assertEquals(18, paths.size());
        assertEquals(app.gallery.AlbumLoader.collagesPath, params.getOutputDir());
    }

    /** The all-photos grid: the first page of the picker's pager. */
    private static RecyclerView findGrid(CollageSelectActivity picker) {
        androidx.viewpager.widget.ViewPager pager = picker.findViewById(R.id.group_pager);
        return (RecyclerView) pager.getChildAt(0);
    }
}
