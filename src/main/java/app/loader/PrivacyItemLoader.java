package app.loader;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import storage.MediaPathUtil;
import util.AppStorage;

/**
 * Finds the files lying in the private vault's folders (image and video) on the storage, e.g.
 * after the app was reinstalled, as media items marked private, newest first. The caller drops
 * those the vault store already knows.
 */
public class PrivacyItemLoader {

    private final Context context;

    public PrivacyItemLoader(Context context) {
        this.context = context;
    }

    /** A new, mutable list of the media files in the vault folders. */
    public List load() {
        List<ImageEntity> items = new ArrayList<>();
        File root = new File(MediaPathUtil.getPrivateRoot());
        scan(new File(root, "image"), items);
        scan(new File(root, "video"), items);
        items.sort((a, b) -> Long.compare(b.getLastModified(), a.getLastModified()));
        return items;
    }

    private static void scan(File dir, List<ImageEntity> items) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.isFile() || file.getName().startsWith(".")) {
                continue;
            }
            String mime = AppStorage.resolveType(file.getName(), true);
            if (mime.isEmpty()) {
                continue;
            }
            ImageEntity e = ImageEntity.ofFile(file, mime);
            e.setPrivate(true);
            items.add(e);
        }
    }
}
