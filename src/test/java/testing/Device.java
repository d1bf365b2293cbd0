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
        return picture(folder, name, color, color, time);
    }

    /** As {@link #picture(String, String, int, long)}, its left half in one colour and its right half in another. */
    public static File picture(String folder, String name, int left, int right, long time) throws IOException {
        File dir = new File(storage(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(right);
        canvas.clipRect(0, 0, 32, 48);
        canvas.drawColor(left);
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

    /** Runs the main looper until the condition holds, letting background threads work; fails after 30 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 30_000_000_000L;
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

    /**
     * Writes a short MP4-shaped file (an ISO media "ftyp" box and an empty "mdat") into the folder
     * under storage, last modified at the given time. The media-store stand-in indexes it as a
     * video by its extension; Robolectric has no video decoder, so no frame is made from it.
     */
    public static File video(String folder, String name, long time) throws IOException {
        File dir = new File(storage(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        byte[] box = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm',
                0, 0, 0, 8, 'm', 'd', 'a', 't'};
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(box);
        }
        file.setLastModified(time);
        return file;
    }

    /**
     * Writes a looping GIF of one pixel, red then blue, a tenth of a second each, into the folder
     * under storage, last modified at the given time.
     */
    public static File gif(String folder, String name, long time) throws IOException {
        File file = new File(new File(storage(), folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 255, 0, 0, 0, 0, (byte) 255,
                    0x21, (byte) 0xFF, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 0, 0, 0});
            for (int colour = 0; colour < 2; colour++) {
                // A frame's delay, then its pixel: the LZW codes clear, the colour, end.
                out.write(new byte[]{0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0,
                        2, 2, (byte) (0x44 | colour << 3), 1, 0});
            }
            out.write(0x3B);
        }
        file.setLastModified(time);
        return file;
    }

    /**
     * Empties the storage. Robolectric hands the same storage folder (and the app's singletons,
     * such as the app database) from one test to the next; a scan after this drops the old rows.
     */
    public static void clear() {
        deleteChildren(storage());
    }

    private static void deleteChildren(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteChildren(child);
            child.delete();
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

    /** Taps the view as a user would: half a second after the last tap, then lets the app react. */
    public static void tap(android.view.View view) {
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A finger on the screen where the view shows, at that share of its width and half its height:
     * the window, not the view, decides what it lands on.
     */
    public static void touch(android.view.View view, float share) {
        waitFor(() -> view.isShown() && view.getWidth() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * share;
        float y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The colour the view shows at (x, y), as shares of the square centred in it, {@code scale} times its shorter side. */
    public static int pixel(android.view.View view, float scale, float x, float y) {
        float side = Math.min(view.getWidth(), view.getHeight()) * scale;
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown.getPixel((int) ((view.getWidth() - side) / 2 + x * side), (int) ((view.getHeight() - side) / 2 + y * side));
    }

    /** The first RecyclerView in the view's tree, or null. */
    public static androidx.recyclerview.widget.RecyclerView findRecycler(android.view.View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = findRecycler(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity {@code from} started last, checked to be a {@code type}, built and shown. */
    public static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> type) {
        android.content.Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(type, next).setup().get();
    }

    /** Screens built by {@link #open}; {@link #closeScreens()} destroys them after the test. */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    /** Builds and shows the activity for the intent (null for none). */
    public static <T extends android.app.Activity> T open(Class<T> type, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = org.robolectric.Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Settles, then destroys the screens open() built, as the system would, so none stays on the event bus. */
    public static void closeScreens() {
        settle();
        for (org.robolectric.android.controller.ActivityController<?> controller : screens) {
            controller.pause().stop().destroy();
        }
        screens.clear();
    }

    /** The first TextView under the view showing the text, or null. */
    public static android.view.View findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays out a dialog's or popup's view and taps the view showing the text, or its nearest clickable parent. */
    public static void clickText(android.view.View root, String text) {
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        android.view.View view = findText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (android.view.View) view.getParent();
        }
        tap(view);
    }
}
