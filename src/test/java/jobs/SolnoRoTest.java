package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.manager.params.SolnoRoParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;

import editor.EditorLauncher;
import res.R;
import testing.Device;

/** J30: the square editor puts a photo on a blurred background with a border and saves it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SolnoRoTest {

    @Test
    public void backgroundAndBorderChangeTheSavedSquare() throws Exception {
        ArrayList<ImageEntity> photos = new ArrayList<>();
        photos.add(new ImageEntity(Device.picture("DCIM/Camera", "square.png", Color.RED, 0).getPath()));
        File out = new File(Device.storage(), "Pictures/Squares");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditorLauncher.startSolnoRo(host, 2, new SolnoRoParams().setPhotos(photos).setOutputDir(out.getPath()));
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        SolnoRoActivity editor = Robolectric.buildActivity(SolnoRoActivity.class, next).setup().get();
        RecyclerView pages = editor.findViewById(R.id.solnoro_list);
        Device.waitFor(() -> pages.getAdapter().getItemCount() == 1);

        Device.tap(editor.findViewById(R.id.solnoro_tab_background));
        View panel = editor.findViewById(R.id.solnoro_panel_container);
        RecyclerView backgrounds = panel.findViewById(R.id.recycler_view);
        Device.waitFor(() -> backgrounds.getChildCount() > 4);
        Device.tap(backgrounds.getChildAt(4)); // the colour picker
        RecyclerView swatches = editor.findViewById(R.id.picker_list);
        Device.waitFor(() -> swatches.getChildCount() > 2);
        Device.tap(swatches.getChildAt(2)); // after "none", the second swatch
        int swatch = app.color.ColorRepository.getInstance(editor).getColors().get(1).getColor() | 0xFF000000;
        View page = pages.getChildAt(0);
        Bitmap shown = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new android.graphics.Canvas(shown));
        float side = Math.min(page.getWidth(), page.getHeight()) * 0.94f;
        assertEquals(swatch, shown.getPixel((int) ((page.getWidth() - side) / 2 + 2), (int) ((page.getHeight() - side) / 2 + 2)));
        Device.tap(backgrounds.getChildAt(0)); // blur: each photo blurred behind itself

        Device.tap(editor.findViewById(R.id.solnoro_tab_border));
        View seek = panel.findViewById(R.id.seekBar_border_width);
        RecyclerView colors = panel.findViewById(R.id.color_recycler_view);
        Device.waitFor(() -> seek.getWidth() > 0 && colors.getChildCount() > 1);
        drag(seek);
        Device.tap(colors.getChildAt(1));

        Device.tap(editor.findViewById(R.id.solnoro_tab_shape)); // style, effect and shape pages
        com.google.android.material.tabs.TabLayout pageTabs = editor.findViewById(R.id.tabLayout);
        Device.waitFor(() -> pageTabs.getTabCount() == 3);
        Device.tap(pageTabs.getTabAt(1).view);
        View blur = editor.findViewById(R.id.solnoro_effect_blur);
        Device.waitFor(() -> blur.isShown() && blur.getWidth() > 0);
        drag(blur);
        Device.tap(editor.findViewById(R.id.iv_confirm));

        Device.tap(editor.findViewById(R.id.solnoro_save));
        Device.waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        File file = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(out, file.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertNotNull(saved);
        assertEquals(1080, saved.getWidth());
        assertEquals(1080, saved.getHeight());
        int corner = saved.getPixel(10, 10);
        assertTrue(Color.red(corner) > 200 && Color.green(corner) < 60);
        assertEquals(swatch, saved.getPixel(540, 165)); // the border, in the second colour
        assertTrue(editor.isFinishing());
    }

    /** Drags the seek bar's thumb to its middle. */
    private static void drag(View seek) {
        long t = SystemClock.uptimeMillis();
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, 5, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, seek.getWidth() / 2f, 5, 0));
    }
}
