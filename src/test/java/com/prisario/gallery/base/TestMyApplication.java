package com.prisario.gallery.base;

import android.Manifest;
import android.content.pm.ProviderInfo;
import android.os.Environment;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import mediastore.MediaStoreProvider;

/**
 * MyApplication as Robolectric runs it for every test and for the start: the device gets mounted
 * external storage, all-files access, and the media-store stand-in on the "media" authority before
 * the real MyApplication sets up.
 */
public class TestMyApplication extends MyApplication {

    public static MediaStoreProvider mediaStore;

    @Override
    public void onCreate() {
        File storage = ShadowEnvironment.addExternalDir(emptyStorage().getAbsolutePath());
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        freshDevice();
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        mediaStore = new MediaStoreProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        mediaStore.attachInfo(this, info);
        ShadowContentResolver.registerProviderInternal("media", mediaStore);
        // The native graphics runtime looks up its Java classes once, on first use; that first use
        // must be on the main thread, as it is on a device, or a background decode aborts the VM.
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
                .copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        super.onCreate();
        resetTapGuard();
    }

    /**
     * Each test starts its clock anew, so a tap accepted in an earlier test must not make the
     * fast-tap guards drop this test's first taps.
     */
    private static void resetTapGuard() {
        try {
            java.lang.reflect.Field field = util.FastClickUtil.class.getDeclaredField("lastAccepted");
            field.setAccessible(true);
            field.setLong(null, 0L);
            field = app.core.ViewUtils.class.getDeclaredField("lastClickTime");
            field.setAccessible(true);
            field.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each test runs on a new device: the singletons that hold an earlier test's databases and
     * subscribers, and the time of its last tap (Robolectric keeps static state between tests in
     * one JVM, and starts each test's clock anew), are dropped.
     */
    private static void freshDevice() {
        String[][] singletons = {{"app.db.MediaDbManager", "instance"}, {"app.data.DataManager", "instance"},
                {"app.db.CursorMapper", "instance"}, {"event.EventBus", "defaultInstance"},
                {"app.core.ViewUtils", "lastClickTime"}};
        for (String[] singleton : singletons) {
            try {
                java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, field.getType() == long.class ? (Object) 0L : null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // AppCompat keeps each live screen to build it again when the night mode changes (a theme
        // picked in Settings); an earlier test's screens are not on this device.
        try {
            java.lang.reflect.Field screens = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            screens.setAccessible(true);
            ((java.util.Collection<?>) screens.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File storageDir;

    /**
     * The device's storage, one folder for the whole JVM (the app keeps storage paths in static
     * fields, as on a device where they never change), emptied for each test.
     */
    private static File emptyStorage() {
        try {
            if (storageDir == null) {
                storageDir = java.nio.file.Files.createTempDirectory("storage").toFile();
                storageDir.deleteOnExit();
            }
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(storageDir.toPath())) {
                files.sorted(java.util.Comparator.reverseOrder()).filter(f -> !f.equals(storageDir.toPath()))
                        .forEach(f -> f.toFile().delete());
            }
            return storageDir;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
