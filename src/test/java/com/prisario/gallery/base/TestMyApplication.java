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
        File storage = ShadowEnvironment.addExternalDir("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        mediaStore = new MediaStoreProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        mediaStore.attachInfo(this, info);
        ShadowContentResolver.registerProviderInternal("media", mediaStore);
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
}
