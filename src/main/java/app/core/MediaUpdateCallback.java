/*
 * Per-item callback that puts bin or vault items back where they came from. onItemStart stores on
 * the entity a restore target built from its current and original paths. On success,
 * onItemFinished moves the entity to that path, adds it to MediaDbManager, drops the DataManager
 * record by the old path and inserts it into the system media store.
 */
package app.core;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import app.db.CursorMapper;
import app.db.MediaDbManager;

import app.data.DataManager;

import manager.MediaDatabaseSync;

import operation.OperationItem;

import callback.OperationCallback;

import storage.MediaPathUtil;

class MediaUpdateCallback implements OperationCallback {
    @Override
    public void onItemStart(Context context, OperationItem operationItem) {
        ImageEntity viewimage = (ImageEntity) operationItem.getData();
        viewimage.setTargetPath(MediaPathUtil.getRestorePath(viewimage.getPath(), viewimage.getOriginalPath()));
    }

    @Override
    public void onItemFinished(Context context, OperationItem operationItem, boolean success) {
        if (success) {
            ImageEntity viewimage = (ImageEntity) operationItem.getData();
            // Reading the old path before setPath is what lets the DataManager record be found and
            // removed.
            String originPath = viewimage.getPath();
            String newPath = viewimage.getTargetPath();
            viewimage.setPath(newPath);
            MediaDbManager.getInstance().insertImage(viewimage);
            DataManager.getInstance().deleteByPath(originPath);
            MediaDatabaseSync.getInstance().insert(newPath, CursorMapper.toContentValues(viewimage));
        }
    }
}
