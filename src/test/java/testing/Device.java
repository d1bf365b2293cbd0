package testing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import com.prisario.gallery.base.TestMyApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.db.CursorMapper;

/**
 * The Robolectric device as the start and the tests use it: real pictures written into its
 * storage, indexed by the media-store stand-in and synced into the app database, and waiting for
 * the app's background work.
 */
public final class Device {

    private Device() {
    }

    public static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Writes a 64x48 picture of one colour into the folder under storage (JPEG, or PNG when the
     * name ends in .png), last modified at the given time.
     */
    public static File picture(String folder, String name, int color, long time) throws IOException {
        File dir = new File(storage(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
        return file;
    }

    /** Indexes the storage into the media store and syncs the app database with it. */
    public static void scan() {
        TestMyApplication.mediaStore.scan(storage());
        CursorMapper.getInstance().sync(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, letting background threads work; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Taps the view as a user would: half a second after the last tap, then lets the app react. */
    public static void tap(android.view.View view) {
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
