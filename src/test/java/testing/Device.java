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

    /** True when the media-store stand-in holds a row for the file's path. */
    public static boolean inMediaStore(File file) {
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                android.provider.MediaStore.Files.getContentUri("external"), new String[]{"_id"}, "_data=?",
                new String[]{file.getAbsolutePath()}, null)) {
            return c != null && c.moveToFirst();
        }
    }

    /** Empties the device's storage (it is kept from one test to the next). */
    public static void wipeStorage() {
        wipe(storage());
    }

    private static void wipe(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                wipe(file);
                file.delete();
            }
        }
    }

    /**
     * Lets the app's background loads finish and their results reach the main looper, so nothing
     * from one test runs in the next; call it at the end of a test.
     */
    public static void settle() {
        waitFor(() -> idle(executor.ExecutorHolder.commonExecutor()) && idle(executor.ExecutorHolder.alternateExecutor())
                && org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle());
        ShadowLooper.idleMainLooper();
    }

    private static boolean idle(java.util.concurrent.ExecutorService service) {
        if (service instanceof java.util.concurrent.ThreadPoolExecutor) {
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) service;
            return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
        }
        return true;
    }
}
