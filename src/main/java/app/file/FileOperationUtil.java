package app.file;

import android.content.Intent;
import android.net.Uri;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.core.UriUtil;
import app.db.MediaDbManager;
import event.DataChangeEvent;
import event.EventBus;
import executor.ExecutorHolder;

/**
 * Album actions of the album lists: renaming an album through the rename dialog, and sending
 * all of an album's items to another device through the system share sheet (nearby sharing,
 * Bluetooth and the like).
 */
public final class FileOperationUtil {

    private FileOperationUtil() {
    }

    /** Opens the rename dialog for the album; a new name posts a change event. */
    public static void renameAlbum(BaseActivity activity, GroupEntity album) {
        activity.showRenameAlbum(album, newName -> EventBus.getDefault().post(DataChangeEvent.create(2)));
    }

    /**
     * Shares every item of the album (of the page's media type) in one multiple send. The items
     * are read off the main thread.
     */
    public static void copyToOtherDevices(BaseActivity activity, GroupEntity album, int mediaType) {
        ExecutorHolder.get().execute(() -> {
            List images = MediaDbManager.getInstance().getAlbumImages(album, mediaType);
            ArrayList<Uri> uris = new ArrayList<>();
            boolean allImages = true;
            for (Object o : images) {
                ImageEntity image = (ImageEntity) o;
                uris.add(UriUtil.getShareUri(activity, image));
                allImages &= image.isImage();
            }
            if (uris.isEmpty()) {
                return;
            }
            boolean images2 = allImages;
            activity.runOnUiThread(() -> {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType(images2 ? "image/*" : "*/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    activity.startActivity(Intent.createChooser(intent, album.getBucketName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }
}
