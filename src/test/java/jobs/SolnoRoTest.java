/*
 * Robolectric tests with native graphics for the square editor, which checks pixels that are
 * really drawn on its page and in the saved file. open starts the editor from a bare host activity
 * with one photo and the output folder Pictures/Squares, then waits for its single page. shown
 * samples the page's colour at fractions of its side. The tests change the background, border and
 * style panels by taps and slider touches, then compare shown or saved pixels, counts of caption
 * views and the size of the saved image.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.manager.params.SolnoRoParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;

import editor.EditorLauncher;
import res.R;
import testing.Device;

/** The square editor puts a photo on a blurred background with a border and saves it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SolnoRoTest {

    @Test
    public void backgroundAndBorderChangeTheSavedSquare() throws Exception {
        // The folder the saved square is expected in, the same one that open sets as the output
        // folder.
        File out = new File(Device.storage(), "Pictures/Squares");
        // A solid red picture with time 0; later pixel checks look for this red.
        SolnoRoActivity editor = open(Device.picture("DCIM/Camera", "square.png", Color.RED, 0));

        Device.tap(editor.findViewById(R.id.solnoro_tab_background));
        View panel = editor.findViewById(R.id.solnoro_panel_container);
        RecyclerView backgrounds = panel.findViewById(R.id.recycler_view);
        Device.waitFor(() -> backgrounds.getChildCount() > 4);
        Device.tap(backgrounds.getChildAt(4)); // the colour picker
        RecyclerView swatches = editor.findViewById(R.id.picker_list);
        Device.waitFor(() -> swatches.getChildCount() > 2);
        Device.tap(swatches.getChildAt(2)); // after "none", the second swatch
        // Child 2 stands for colour index 1, because the list starts with "none". ORing with
        // 0xFF000000 makes the alpha full so that the value can equal opaque pixels.
        int swatch = app.color.ColorRepository.getInstance(editor).getColors().get(1).getColor() | 0xFF000000;
        // Near the top-left corner, the page shows the picked colour as its background.
        assertEquals(swatch, shown(editor, 0.01f, 0.01f));
        Device.tap(backgrounds.getChildAt(0)); // blur: each photo blurred behind itself

        Device.tap(editor.findViewById(R.id.solnoro_tab_border));
        View seek = panel.findViewById(R.id.seekBar_border_width);
        RecyclerView colors = panel.findViewById(R.id.color_recycler_view);
        // The seek bar needs a width before a touch at its middle can land anywhere.
        Device.waitFor(() -> seek.getWidth() > 0 && colors.getChildCount() > 1);
        Device.touch(seek, 0.5f);
        Device.tap(colors.getChildAt(1));

        Device.tap(editor.findViewById(R.id.solnoro_tab_shape)); // style, effect and shape pages
        TabLayout pageTabs = editor.findViewById(R.id.tabLayout);
        Device.waitFor(() -> pageTabs.getTabCount() == 3);
        // Tab 1 is the effect page, where the blur slider lives.
        Device.tap(pageTabs.getTabAt(1).view);
        View blur = editor.findViewById(R.id.solnoro_effect_blur);
        Device.touch(blur, 0.5f);
        Device.tap(editor.findViewById(R.id.iv_confirm));

        Device.tap(editor.findViewById(R.id.solnoro_save));
        Device.waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // The first path handed to the media scanner is the saved square.
        File file = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(out, file.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertNotNull(saved);
        // The saved square is 1080 pixels on each side.
        assertEquals(1080, saved.getWidth());
        assertEquals(1080, saved.getHeight());
        int corner = saved.getPixel(10, 10);
        // The corner is red again, not the swatch colour, because the background was set back to
        // blur of the red photo.
        assertTrue(Color.red(corner) > 200 && Color.green(corner) < 60);
        assertEquals(swatch, saved.getPixel(540, 165)); // the border, in the second colour
        // Saving also finishes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void stylePanelShowsOneCaptionPerTabEachTimeItOpens() throws Exception {
        SolnoRoActivity editor = open(Device.picture("DCIM/Camera", "square.png", Color.RED, 0));
        // Opens the style panel four times; each time, every one of the three tabs must hold
        // exactly one caption view, so reopening must not add a second one.
        for (int opening = 1; opening <= 4; opening++) {
            Device.tap(editor.findViewById(R.id.solnoro_tab_shape));
            TabLayout tabs = editor.findViewById(R.id.tabLayout);
            Device.waitFor(() -> tabs.getTabCount() == 3);
            for (int i = 0; i < 3; i++) {
                TabLayout.TabView tab = tabs.getTabAt(i).view;
                int captions = 0;
                for (int c = 0; c < tab.getChildCount(); c++) {
                    captions += tab.getChildAt(c).findViewById(R.id.tvCaption) != null ? 1 : 0;
                }
                assertEquals(1, captions);
            }
            // The panel is confirmed shut between openings but left open after the fourth, so that
            // its colour list can be used below.
            if (opening < 4) {
                Device.tap(editor.findViewById(R.id.iv_confirm));
            }
        }
        RecyclerView swatches = editor.findViewById(R.id.solnoro_style_colors);
        Device.waitFor(() -> swatches.getChildCount() > 1);
        Device.tap(swatches.getChildAt(1)); // black
        // Picking black turns the corner of the page black.
        assertEquals(Color.BLACK, shown(editor, 0.01f, 0.01f));
    }

    @Test
    public void backgroundBlurSliderBlursMoreAlongItsWholeRange() throws Exception {
        // A picture made of a blue half and a red half, so that blurring changes colours near the
        // edge between them.
        SolnoRoActivity editor = open(Device.picture("DCIM/Camera", "halves.png", Color.BLUE, Color.RED, 0));
        Device.tap(editor.findViewById(R.id.solnoro_tab_background));
        RecyclerView backgrounds = editor.findViewById(R.id.recycler_view);
        Device.waitFor(() -> backgrounds.getChildCount() > 0);
        Device.tap(backgrounds.getChildAt(0)); // blur: the photo behind itself, sharp at first
        View slider = editor.findViewById(R.id.seekBar_blur);
        int sharp = shown(editor, 0.75f, 0.05f); // above the photo, right of the halves' edge
        Device.touch(slider, 0.5f);
        int middle = shown(editor, 0.75f, 0.05f);
        Device.touch(slider, 0.99f);
        int end = shown(editor, 0.75f, 0.05f);
        // All three samples differ pairwise, so the slider changes the blur at its middle and
        // again near its end.
        assertTrue(sharp != middle && middle != end && end != sharp);
    }

    /** Opens the square editor on the picture, saving into Pictures/Squares, once its page is there. */
    private static SolnoRoActivity open(File picture) {
        ArrayList<ImageEntity> photos = new ArrayList<>();
        photos.add(new ImageEntity(picture.getPath()));
        // A plain, fully set-up Activity serves only as the caller that starts the editor.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditorLauncher.startSolnoRo(host, 2, new SolnoRoParams().setPhotos(photos)
                .setOutputDir(new File(Device.storage(), "Pictures/Squares").getPath()));
        SolnoRoActivity editor = Device.follow(host, SolnoRoActivity.class);
        RecyclerView pages = editor.findViewById(R.id.solnoro_list);
        // Waits until the page list holds one child, the page for the single photo.
        Device.waitFor(() -> pages.getChildCount() == 1);
        return editor;
    }

    /** The colour the square page shows at (x, y), as shares of its side. */
    private static int shown(SolnoRoActivity editor, float x, float y) {
        // Child 0 is the only page, since open gives the editor one photo.
        View page = ((RecyclerView) editor.findViewById(R.id.solnoro_list)).getChildAt(0);
        return Device.pixel(page, 0.94f, x, y);
    }
}
