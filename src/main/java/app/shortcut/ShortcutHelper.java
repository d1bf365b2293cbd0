package app.shortcut;

import android.app.Activity;
import android.graphics.Bitmap;

import com.prisario.gallery.entity.GroupEntity;

import executor.ExecutorHolder;

import image.ImageLoader;

import shortcut.ShortcutBuilder;

/**
 * Pins a home-screen shortcut for an album, named after it, with its cover as the icon. The
 * cover is loaded off the main thread.
 */
public final class ShortcutHelper {

    private ShortcutHelper() {
    }

    public static void create(Activity activity, GroupEntity album) {
        ExecutorHolder.get().execute(() -> {
            Bitmap icon = ImageLoader.loadBitmap(activity, album.getCoverPath());
            new ShortcutBuilder(activity).setType(2).setPath(album.getAlbumPath()).create(album.getBucketName(), icon);
        });
    }
}
