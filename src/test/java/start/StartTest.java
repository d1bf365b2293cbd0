/*
 * A single Robolectric test that seeds storage, starts WelcomeActivity and polls until it starts
 * MainActivity. It then writes a screenshot of every MainActivity tab. The helpers share one fixed
 * 480 x 800 frame: layout measures and places the decor view at that size. thumbnailsShown walks
 * the laid-out tree to decide when the pictures have loaded, and snapshot draws the view into a
 * bitmap of that size.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import androidx.viewpager.widget.ViewPager;
import testing.Device;

/**
 * The start (README): seeds the device with pictures in three folders, starts the launcher
 * activity, follows it to MainActivity and writes a PNG of each tab to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensMainActivityWithItsTabs() throws Exception {
        // One day is 86 400 000 ms; the files are dated from now back to 40 days.
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        Device.picture("DCIM/Camera", "IMG_1.jpg", Color.RED, now);
        Device.picture("DCIM/Camera", "IMG_2.jpg", Color.BLUE, now - day);
        Device.picture("Pictures/Screenshots", "shot.png", Color.GREEN, now - 3 * day);
        Device.picture("Download", "saved.jpg", Color.YELLOW, now - 40 * day);
        // A video cell has no frame under Robolectric, so thumbnailsShown lets it through without
        // a picture.
        Device.video("DCIM/Camera", "VID_1.mp4", now - 2 * day);
        Device.scan();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        // Polls up to 50 times, advancing the main looper 100 ms each time, so WelcomeActivity
        // gets up to 5 s of simulated time to start its next screen.
        for (int i = 0; next == null && i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = Shadows.shadowOf(welcome).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(com.prisario.gallery.R.id.view_pager);
        // A relative path, so it resolves against the test's working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        View decor = main.getWindow().getDecorView();
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            pager.setCurrentItem(tab, false);
            // The layout happens inside the condition because views have no width until they are
            // laid out, and thumbnailsShown treats a width of 0 as already done.
            Device.waitFor(() -> thumbnailsShown(layout(decor)));
            snapshot(decor, new File(dir, "main-tab" + tab + ".png"));
        }
    }

    /** Lays the screen out at 480 x 800, as the snapshot draws it. */
    private static View layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    /**
     * Whether every shown timeline cell and album cover has its picture (Glide loads them in the
     * background); a video cell, whose duration shows, has no frame under Robolectric.
     */
    private static boolean thumbnailsShown(View view) {
        // Hidden or unlaid views count as shown, so off-screen branches never hold up the wait.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0) {
            return true;
        }
        int id = view.getId();
        // A cell counts as shown when it has a drawable, or when its sibling duration label is
        // visible, which marks a video.
        if (id == com.prisario.gallery.R.id.imageThumbnail || id == com.prisario.gallery.R.id.album_cover) {
            View duration = ((View) view.getParent()).findViewById(com.prisario.gallery.R.id.imageDuration);
            boolean video = duration != null && duration.getVisibility() == View.VISIBLE;
            return video || ((android.widget.ImageView) view).getDrawable() != null;
        }
        // Recurses into every child; one child still waiting makes the whole tree report false.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!thumbnailsShown(group.getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void snapshot(View view, File file) throws Exception {
        // Lays the view out again so the drawing matches the 480 x 800 bitmap.
        layout(view);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
