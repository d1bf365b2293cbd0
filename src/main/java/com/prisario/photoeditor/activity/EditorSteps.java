package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.params.BaseParams;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import common.BitmapSupplier;
import executor.BackgroundExecutor;
import task.BitmapSaveTask;
import task.TaskManager;

/** Steps the editing screens share: wiring their buttons, decoding the picked photos and saving. */
final class EditorSteps {

    private EditorSteps() {
    }

    /** Sends the clicks of the views {@code ids} to {@code listener}. */
    static void listen(Activity activity, View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).setOnClickListener(listener);
        }
    }

    /** Closes {@code activity} and returns true when {@code params} hold no photos. */
    static boolean closeWithoutPhotos(Activity activity, BaseParams<?> params) {
        if (params == null || params.getPhotos().isEmpty()) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * Decodes {@code photos} at {@code size} in the background under the loading spinner and hands
     * those that decoded to {@code onDecoded}; with none decoded the screen closes.
     */
    static void decodePhotos(BaseEditorActivity activity, List<ImageEntity> photos, int size, Consumer<List<Bitmap>> onDecoded) {
        activity.showLoading(true);
        final List<ImageEntity> entities = new ArrayList<>(photos);
        BackgroundExecutor.getInstance().execute(() -> {
            final List<Bitmap> decoded = new ArrayList<>();
            for (ImageEntity entity : entities) {
                Bitmap bitmap = new StitchPhoto(activity, entity).decode(size);
                if (bitmap != null) {
                    decoded.add(bitmap);
                }
            }
            activity.runOnUiThread(() -> {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.showLoading(false);
                if (decoded.isEmpty()) {
                    activity.finish();
                } else {
                    onDecoded.accept(decoded);
                }
            });
        });
    }

    /**
     * Saves each of {@code pictures} into the output folder, telling the save listener, then closes
     * with RESULT_OK as the share delegate allows.
     */
    static void save(Activity activity, BaseParams<?> params, Bitmap.CompressFormat format, List<BitmapSupplier> pictures) {
        for (BitmapSupplier picture : pictures) {
            BitmapSaveTask task = new BitmapSaveTask(picture, params.getOutputDir(), format);
            task.setListener(params.getPhotoSaveListener());
            TaskManager.getInstance().submit(task);
        }
        Runnable done = () -> {
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        };
        IGoShareDelegate delegate = params.getGoShareDelegate();
        if (delegate != null) {
            delegate.goShare(activity, done);
        } else {
            done.run();
        }
    }
}
