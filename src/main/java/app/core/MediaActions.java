/*
 * Static entry points for the gallery's actions on items and albums: copying, moving, renaming,
 * deleting, recycling, hiding into the vault, restoring, favouriting and pinning, plus sharing,
 * wallpaper and launching editors or other apps. The file actions share one pattern: each
 * ImageEntity is wrapped in an OperationItem, and a per-item callback sets the target path in
 * onItemStart and updates the entity and the records in onItemFinished. A completion listener then
 * calls the ResultCallback, shows a toast and posts a DataChangeEvent, and the operation is handed
 * to OperationManager. Moves, renames, hides and restores change the entity in place, so callers
 * holding it see the new path. Database-only actions run on the shared executor instead, and
 * dialogs from DialogHelper gate the destructive actions.
 */
package app.core;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import core.StorageInfo;

import com.prisario.appwall.GiftEntity;
import com.prisario.file.entity.OperationParam;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.SetWallpaperActivity;
import com.prisario.gallery.activity.VideoCutActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.edit.PhotoEditSaveDelegate;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.lb.library.AndroidUtil;

import app.dialog.AutoDismissDialog;
import app.dialog.DialogHelper;
import app.dialog.MoveCopyDialog;

import app.db.CursorMapper;
import app.db.MediaDbManager;

import app.gallery.AlbumLoader;
import app.gallery.PermissionHelper;

import app.res.ResourceIds3;

import util.AppInstallUtil;
import util.AppStorage;
import util.ListUtils;
import util.MiuiHelper;
import util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import event.DataChangeEvent;
import event.EventBus;
import app.event.EventTypes;

import app.data.DataManager;

import shortcut.ShortcutBuilder;

import image.ImageLoader;

import gift.GiftManager;

import permission.PermissionChecker;

import launcher.GiftLauncher;

import manager.MediaDatabaseSync;
import operation.OperationManager;

import executor.ExecutorHolder;

import operation.CopyItem;
import operation.DeleteItem;
import operation.HideItem;
import operation.MediaOperation;
import operation.MoveItem;
import operation.OperationItem;
import operation.RenameItem;

import callback.OperationCallback;

import sort.OperationSorter;

import storage.DeviceCheck;
import storage.MediaPathUtil;
import storage.PathUtil;

import cache.ImageCache;

import app.model.CollageActionListener;
import app.model.EditActionListener;
import callback.OperationParam2;

import common.StringRes;

import editor.PhotoEditorLauncher;

public abstract class MediaActions {

    /**
     * Searches in three passes and returns the first hit of the earliest pass: a title containing
     * "videomaker", then a title containing "veditorMaker", then a package name containing
     * keyword. Only the third pass uses keyword, so a title match wins over a package match. Null
     * titles or package names are skipped, and null means no pass matched.
     */
    private static GiftEntity findGiftByKeyword(String keyword, List<GiftEntity> giftEntities) {
        int length = giftEntities.size();
        for (int i = 0; i < length; i++) {
            GiftEntity entity = giftEntities.get(i);
            String packagename = entity.getTitle();
            if (packagename != null && packagename.contains("videomaker")) {
                return entity;
            }
        }
        for (int i = 0; i < length; i++) {
            GiftEntity entity = giftEntities.get(i);
            String packagename = entity.getTitle();
            if (packagename != null && packagename.contains("veditorMaker")) {
                return entity;
            }
        }
        for (int i2 = 0; i2 < length; i2++) {
            GiftEntity giftEntity2 = giftEntities.get(i2);
            String downloadUrl = giftEntity2.getPackageName();
            if (downloadUrl != null && downloadUrl.contains(keyword)) {
                return giftEntity2;
            }
        }
        return null;
    }

    /**
     * Queues the pin change on the shared executor and returns true at once, before MediaDbManager
     * has written anything. Listeners learn of the change only from the event posted after the
     * write.
     */
    public static boolean pinAlbumsAsync(List list, boolean pinned) {
        ExecutorHolder.get().execute(() -> {
            MediaDbManager.getInstance().pinAlbums(list, pinned);
            EventBus.getDefault().post(EventTypes.create());
        });
        return true;
    }

    // 设置指定图片为壁纸
    public static void setWallpaper(BaseActivity baseActivity, ImageEntity imageEntity) {
        // Passes no OperationParam2, so the fallback options dialog gets null params.
        setAsWallpaper(baseActivity, imageEntity, null);
    }

    // 将指定图片复制到目标相册目录中
    public static void copyToAlbum(final Context context, final List<ImageEntity> imageEntities, final GroupEntity groupEntity, final ResultCallback datachangelistener) {
        // Returns silently when MediaUtils.checkTargetAlbum rejects the album, so the
        // ResultCallback is never called in that case.
        if (!MediaUtils.checkTargetAlbum(context, imageEntities, groupEntity.getAlbumPath())) {
            return;
        }
        List<OperationItem> operationItems2 = new ArrayList();
        for (ImageEntity imageEntity : imageEntities) {
            operationItems2.add(new CopyItem(imageEntity));
        }
        // Appends a separator when the album path is not an existing directory. For example, a new
        // album "/sdcard/Trip" that does not exist yet becomes "/sdcard/Trip/", so
        // PathUtil.getTargetPath always gets a folder-style path.
        final String albumPath = new File(groupEntity.getAlbumPath()).isDirectory() ? groupEntity.getAlbumPath() : groupEntity.getAlbumPath() + File.separator;
        MediaOperation mediaOperation = new MediaOperation(context, operationItems2).setSorter(new OperationSorter());
        mediaOperation.setCallback(new OperationCallback() {
            @Override
            public void onItemStart(Context context, OperationItem operationItem) {
                ImageEntity viewimage = (ImageEntity) operationItem.getData();
                // The target path is kept on the entity itself so onItemFinished can read it back
                // after the copy.
                viewimage.setTargetPath(PathUtil.getTargetPath(viewimage.getPath(), albumPath));
            }

            @Override
            public void onItemFinished(Context context, OperationItem operationItem, boolean success) {
                if (success) {
                    ImageEntity viewimage = (ImageEntity) operationItem.getData();
                    String originPath = viewimage.getPath();
                    String newPath = viewimage.getTargetPath();
                    // The copy becomes the new row with a zero timestamp. The source entity keeps
                    // its own path, since the original file stays where it is.
                    ImageEntity newImageEntity = viewimage.copy();
                    newImageEntity.setPath(newPath);
                    newImageEntity.setBucketId(PathUtil.getBucketId(groupEntity.getAlbumPath()));
                    newImageEntity.setBucketName(groupEntity.getBucketName());
                    newImageEntity.setTimestamp(0L);
                    // An empty group path marks an album that is not saved yet. The first
                    // successful copy gives it that file's path, puts it at
                    // AlbumLoader.getMaxCount() for both sort fields and saves it. Because the
                    // path is then set, later items skip this block.
                    if (TextUtils.isEmpty(groupEntity.getPath())) {
                        groupEntity.setSort(AlbumLoader.getMaxCount());
                        groupEntity.setDefaultSort(AlbumLoader.getMaxCount());
                        groupEntity.setAlbumType(1);
                        groupEntity.setPath(newPath);
                        MediaDbManager.getInstance().saveAlbum(groupEntity);
                    }
                    MediaDbManager.getInstance().insertImage(newImageEntity);
                    MediaDatabaseSync.getInstance().insert(originPath, CursorMapper.toContentValues(newImageEntity));
                }
            }
        });
        mediaOperation.setListener(new MediaOperation.OperationListener() {
            @Override
            public void onComplete(List list, int successCount) {
                // The callback gets true when at least one copy succeeded, even if others failed.
                // For example, 3 of 5 copied gives true and a toast showing 3.
                if (datachangelistener != null) {
                    datachangelistener.onFinished(successCount > 0);
                }
                if (successCount > 0) {
                    ToastUtil.showText(context, context.getString(ResourceIds3.copySuccessCount, "" + successCount));
                    // Only a run with at least one copy posts the change event; a run with none
                    // only shows the failure toast.
                    EventBus.getDefault().post(DataChangeEvent.create(5));
                    return;
                }
                ToastUtil.show(context, ResourceIds3.operationFailed);
            }
        });
        OperationManager.getInstance().submit(mediaOperation);
    }

    // 调用系统界面设置图片为壁纸
    public static void setAsWallpaper(BaseActivity baseActivity, ImageEntity imageEntity, OperationParam2 operationParam) {
        // On MIUI the theme manager's wallpaper screen is tried first, with a read-URI grant (flag
        // 1). Any exception, such as that activity being absent, falls through to the app's own
        // options dialog.
        if (MiuiHelper.isMiui()) {
            try {
                Uri uri = UriUtil.getUri(baseActivity, imageEntity.getPath());
                ComponentName componentName = new ComponentName("com.android.thememanager", "com.android.thememanager.activity.WallpaperDetailActivity");
                Intent intent = new Intent("miui.intent.action.START_WALLPAPER_DETAIL");
                intent.addFlags(1);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.setComponent(componentName);
                baseActivity.startActivity(intent);
                return;
            } catch (Exception e) {
            }
        }
        showWallpaperOptions(baseActivity, imageEntity, operationParam);
    }

    // 批量删除指定图片资源
    public static void deleteImages(BaseActivity baseActivity, List<ImageEntity> list, ResultCallback datachangelistener) {
        // Passes no OperationParam2, so the dialogs get null params and deleteEntities never sets
        // the background flag.
        deleteWithPermission(baseActivity, list, datachangelistener, null);
    }

    /**
     * Offers the image to any app handling ATTACH_DATA through a chooser, with request code 7 and
     * the entity's orientation as an extra.
     */
    public static void setImageAs(BaseActivity baseActivity, ImageEntity imageEntity) {
        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
        intent.putExtra("mimeType", "image/*");
        intent.putExtra("image_orientation", imageEntity.getOrientation());
        intent.addFlags(1);
        // Vault items, and any item on SDK 31 or later without all-files access, get the
        // UriUtil.getUri form; other items get UriUtil.getMediaUri. Because && binds tighter than
        // ||, a vault item takes the first form on every version.
        intent.setDataAndType(imageEntity.isPrivate() || Build.VERSION.SDK_INT >= 31 && !DeviceCheck.hasManageStorage() ? UriUtil.getUri(baseActivity, imageEntity.getPath()) : UriUtil.getMediaUri(baseActivity, imageEntity.getPath()), "image/*");
        if (Build.VERSION.SDK_INT >= 24) {
            // From SDK 24 on, read and write URI grants (flag value 3) are added on top of the
            // read grant.
            intent.addFlags(3);
        }
        try {
            // A missing handler or any other launch failure is only printed.
            baseActivity.startActivityForResult(Intent.createChooser(intent, baseActivity.getString(ResourceIds3.setAs)), 7);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 调用权限管理器校验删除权限并完成删除操作
    public static void deleteWithPermission(final BaseActivity activity, final List<ImageEntity> imageEntities, final ResultCallback datachangelistener, final OperationParam2 operationIntent) {
        // Covers SDK 34 and later when only user-selected media were granted (no full media
        // permission, no all-files access) and exactly one item is deleted. If that file cannot be
        // read, the confirm dialog only drops its row from MediaDbManager, posts the change and
        // reports success, without touching the file. A readable file, or a check that throws,
        // falls through to the paths below.
        if (Build.VERSION.SDK_INT >= 34 && PermissionChecker.hasPermissions(activity, BaseActivity.visualUserSelectedPermissions) && !PermissionChecker.hasPermissions(activity, BaseActivity.mediaPermissions) && !Environment.isExternalStorageManager() && imageEntities.size() == 1) {
            final ImageEntity photo = (ImageEntity) imageEntities.get(0);
            try {
                if (!new File(photo.getPath()).canRead()) {
                    DialogHelper.showListDialog(activity, imageEntities, datachangelistener, operationIntent, view -> {
                        MediaDbManager.getInstance().deleteImage(photo);
                        EventBus.getDefault().post(DataChangeEvent.create(8));
                        if (datachangelistener != null) {
                            datachangelistener.onFinished(true);
                        }
                    });
                    return;
                }
            } catch (Exception e) {
            }
        }
        // With full file access (below SDK 30, or all-files access granted) the confirm dialog
        // chooses between permanent deletion and the recycle bin.
        if (Build.VERSION.SDK_INT < 30 || DeviceCheck.hasManageStorage()) {
            DialogHelper.showListDialog(activity, imageEntities, datachangelistener, operationIntent, view -> {
                // In this branch the version test inside shouldDeleteDirectly is false, so the
                // choice rests on trashTime being 0 or free space being low: then the items are
                // deleted for good, otherwise they are recycled through hideImages.
                if (shouldDeleteDirectly()) {
                    deleteEntities(activity, imageEntities, datachangelistener, operationIntent);
                } else {
                    hideImages(activity, imageEntities, datachangelistener, operationIntent);
                }
            });
        } else if (imageEntities.size() > 1000) {
            activity.saveDeferredTask(imageEntities, datachangelistener, operationIntent);
            DeviceCheck.requestManageStorage(activity, 2005, operationIntent != null && operationIntent.isBackground());
        } else {
            deleteEntities(activity, imageEntities, datachangelistener, operationIntent);
        }
    }

    // 调用系统界面完成图片分享
    public static void shareImage(Context context, ImageEntity imageEntity) {
        if (imageEntity != null) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType(imageEntity.isImage() ? "image/*" : "video/*");
            intent.putExtra("android.intent.extra.STREAM", UriUtil.getShareUri(context, imageEntity));
            intent.setFlags(268435456);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(3);
            }
            try {
                context.startActivity(Intent.createChooser(intent, context.getString(ResourceIds3.share)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 批量将指定图片资源从相册中移除
    public static void removeImages(BaseActivity baseActivity, List<ImageEntity> imageEntities, ResultCallback  datachangelistener) {
        // Uses the same dialog and deletion as removeImagesWithDialog, with null params.
        removeImagesWithDialog(baseActivity, imageEntities, datachangelistener, null);
    }

    /**
     * Each of the four dialog choices maps to one action: the system set-as chooser, or
     * SetWallpaperActivity for both screens, the home screen only or the lock screen only.
     */
    private static void showWallpaperOptions(BaseActivity activity, ImageEntity imageEntity, OperationParam2 operationParam) {
        DialogHelper.showActionDialog(activity, operationParam, new EditActionListener() {
            @Override
            public void onSetAs() {
                MediaActions.setImageAs(activity, imageEntity);
            }

            @Override
            public void onSetBoth() {
                SetWallpaperActivity.startForBoth(activity, imageEntity);
            }

            @Override
            public void onSetHome() {
                SetWallpaperActivity.startHomeOnly(activity, imageEntity);
            }

            @Override
            public void onSetLock() {
                SetWallpaperActivity.startLockOnly(activity, imageEntity);
            }
        });
    }

    /**
     * After the list dialog, the items are deleted for good through deleteEntities. Null is passed
     * there, so the given param only shapes the dialog and its background flag is not passed on.
     */
    public static void removeImagesWithDialog(BaseActivity activity, List<ImageEntity> imageEntities, ResultCallback callback, OperationParam2 operationParam) {
        DialogHelper.showListDialogWithDefaults(activity, imageEntities, callback, operationParam, view -> deleteEntities(activity, imageEntities, callback, null));
    }

    // 将图片作为选择结果返回给调用方
    public static void returnPickedImage(BaseActivity baseActivity, ImageEntity imageEntity) {
        // Items with a non-zero id are returned as their MediaStore content URI, from the image or
        // video table chosen by isImage. Id 0, or a URI build that throws, falls back to a file
        // URI of the path.
        Intent intent = new Intent();
        Uri contentUri = null;
        try {
            contentUri = ContentUris.withAppendedId(imageEntity.isImage() ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, imageEntity.getId());
        } catch (Exception e) {
        }
        if (imageEntity.getId() != 0 && contentUri != null) {
            intent.setData(contentUri);
        } else {
            intent.setData(Uri.fromFile(new File(imageEntity.getPath())));
        }
        try {
            // The read grant (flag 1) lets the caller open the returned URI; -1 is
            // Activity.RESULT_OK.
            intent.addFlags(1);
            baseActivity.setResult(-1, intent);
            AndroidUtil.end(baseActivity);
        } catch (Exception e2) {
            // If setting the result fails, the caller still gets RESULT_OK but with an empty
            // Intent, after a failure toast.
            ToastUtil.show(baseActivity, StringRes.failed);
            baseActivity.setResult(-1, new Intent());
            AndroidUtil.end(baseActivity);
        }
    }

    /**
     * Returns true as soon as the work is queued. On the executor the state is written for all
     * items and the toast shows whatever the count; the change event is posted only when at least
     * one row changed.
     */
    public static boolean collectImages(Context context, List imageEntities, boolean collected) {
        ExecutorHolder.get().execute(() -> {
            int count = MediaDbManager.getInstance().setImagesCollected(imageEntities, collected);
            ToastUtil.show(context, collected ? ResourceIds3.addedToFavorites : ResourceIds3.removedFromFavorites);
            if (count > 0) {
                EventBus.getDefault().post(DataChangeEvent.create(1));
            }
        });
        return true;
    }

    // 删除各个路径对应的文件、更新媒体库/数据库并回调执行结果
    public static void deleteEntities(Context context, List<ImageEntity> list, ResultCallback datachangelistener, OperationParam2 operationIntent) {
        // A one-element array, so the lambdas below can set it. It records that at least one
        // skipped item had its row removed, and it turns that case into a success.
        final boolean[] isHás = new boolean[]{false};
        List<OperationItem> operationItems2 = new ArrayList();
        MediaOperation mediaOperation = new MediaOperation(context, operationItems2);
        if (operationIntent != null) {
            mediaOperation.setBackground(operationIntent.isBackground());
        }
        for (ImageEntity imageEntity : list) {
            operationItems2.add(new DeleteItem(imageEntity));
        }
        mediaOperation.setCallback(new OperationCallback() {
            @Override
            public void onItemStart(Context context, OperationItem operationItem) {
            }

            @Override
            public void onItemFinished(Context context, OperationItem operationItem, boolean success) {
                if (success) {
                    ImageEntity media = (ImageEntity) operationItem.getData();
                    ImageCache.getInstance().invalidate(media.copy(), media);
                    // Vault and recycle-bin items are kept in DataManager (hideToPrivate and
                    // hideImages put them there), so only that record is removed. Ordinary items
                    // leave both MediaDbManager and the system media store.
                    if (media.isPrivate() || media.isRecycled()) {
                        DataManager.getInstance().deleteByPath(media.getPath());
                    } else {
                        MediaDbManager.getInstance().deleteImage(media);
                        MediaDatabaseSync.getInstance().delete(media.getPath());
                    }
                }
            }
        });
        // 仅授权部分媒体时，无法读取的文件直接从数据库中移除
        mediaOperation.setOnItemSkipped(item -> {
            // A skipped item that can still be read is left alone. An unreadable one, or one whose
            // check throws, has its row removed and counts toward success.
            if (Build.VERSION.SDK_INT >= 34 && PermissionChecker.hasPermissions(context, BaseActivity.visualUserSelectedPermissions) && !PermissionChecker.hasPermissions(context, BaseActivity.mediaPermissions) && !Environment.isExternalStorageManager()) {
                ImageEntity fromFile = (ImageEntity) item.getData();
                try {
                    if (new File(fromFile.getPath()).canRead()) {
                        return;
                    }
                } catch (Exception e) {
                }
                MediaDbManager.getInstance().deleteImage(fromFile);
                isHás[0] = true;
            }
        });
        mediaOperation.setListener(new MediaOperation.OperationListener() {
            @Override
            public void onComplete(List operationItems, int successCount) {
                if (datachangelistener != null) {
                    // For example, 3 items with 2 deleted and none skipped gives false to the
                    // callback but still a success toast and event, since successCount is 2. A run
                    // where nothing was deleted but one skipped row was removed reports true.
                    datachangelistener.onFinished(successCount == list.size() || isHás[0]);
                }
                if (successCount <= 0 && !isHás[0]) {
                    ToastUtil.show(context, ResourceIds3.deleteFailed);
                    return;
                }
                ToastUtil.show(context, ResourceIds3.deleteSuccess);
                EventBus.getDefault().post(DataChangeEvent.create(8));
            }
        });
        OperationManager.getInstance().submit(mediaOperation);
    }

    /**
     * Without a privacy password, the items, album name, callback and params are saved on the
     * activity, the password screen opens and false is returned before anything is hidden.
     */
    public static boolean hideToPrivate(BaseActivity baseActivity, List<ImageEntity> list, String str, ResultCallback datachangelistener, OperationParam2... operationIntents) {
        if (!hasPrivacyPassword()) {
            baseActivity.saveDeferredTasks(list, str, datachangelistener, operationIntents);
            SetPasswordActivity.start(baseActivity);
            return false;
        }
        List<OperationItem> operationItems2 = new ArrayList();
        for (ImageEntity imageEntity : list) {
            operationItems2.add(new HideItem(imageEntity));
        }
        MediaOperation mediaOperation = new MediaOperation(baseActivity, operationItems2);
        // Only the first OperationParam2 is used here, and only for its background flag; the whole
        // array is handed to the success dialog below.
        if (operationIntents != null && operationIntents.length >= 1) {
            OperationParam2 operationIntent = operationIntents[0];
            mediaOperation.setBackground(operationIntent.isBackground());
        }
        mediaOperation.setUseSystemRequest(true);
        final String str2 = str;
        mediaOperation.setCallback(new OperationCallback() {
            @Override
            public void onItemStart(Context context, OperationItem operationItem) {
                ImageEntity data = (ImageEntity) operationItem.getData();
                // The target is the vault location from MediaPathUtil.getPrivatePath, whose last
                // argument is 1 for images and 3 for anything else.
                data.setTargetPath(MediaPathUtil.getPrivatePath(context, data.getPath(), data.isImage() ? 1 : 3));
            }

            @Override
            public void onItemFinished(Context context, OperationItem operationItem, boolean success) {
                if (success) {
                    ImageEntity item2 = (ImageEntity) operationItem.getData();
                    // u is read before setPath below overwrites the path, and the MediaDbManager
                    // row is deleted while the entity still has its old path. originalPath keeps u
                    // so a later unhide or restore can put the file back there.
                    String u = item2.getPath();
                    ImageCache.getInstance().invalidate(item2.copy(), item2);
                    MediaDbManager.getInstance().deleteImage(item2);
                    item2.setOriginalPath(u);
                    item2.setHideTime(System.currentTimeMillis());
                    item2.setPath(item2.getTargetPath());
                    // An empty or null album name leaves the entity's privacy album as it was.
                    if (!TextUtils.isEmpty(str2)) {
                        item2.setPrivacyAlbum(str2);
                    }
                    DataManager.getInstance().insert(item2);
                    // The old path leaves the media store; the hidden copy stays out of it.
                    MediaDatabaseSync.getInstance().delete(u);
                }
            }
        });
        mediaOperation.setListener(new MediaOperation.OperationListener() {
            @Override
            public void onComplete(List operationItems, int successCount) {
                if (datachangelistener != null) {
                    datachangelistener.onFinished(successCount > 0);
                }
                if (successCount <= 0) {
                    ToastUtil.show(baseActivity, ResourceIds3.hideFailed);
                    return;
                }
                // The auto-dismiss dialog shows only when the activity asks for it and is not
                // itself a vault screen; otherwise a toast is shown.
                if (baseActivity.shouldShowHideDialog() && !(baseActivity instanceof BasePrivacyActivity)) {
                    AutoDismissDialog autoDismissDialog = new AutoDismissDialog(baseActivity);
                    autoDismissDialog.setParams(operationIntents);
                    autoDismissDialog.show();
                } else {
                    ToastUtil.show(baseActivity, ResourceIds3.hideSuccess);
                }
                EventBus.getDefault().post(DataChangeEvent.create(6));
            }
        });
        OperationManager.getInstance().submit(mediaOperation);
        return true;
    }

    /**
     * Follows the same flow as copyToAlbum, but the entity itself moves: its path, bucket and
     * hidden flag change in place, and the existing rows are updated rather than new ones
     * inserted.
     */
    public static void moveToAlbum(final Context context, final List<ImageEntity> imageEntities, final GroupEntity groupEntity, final ResultCallback datachangelistener) {
        if (!MediaUtils.checkTargetAlbum(context, imageEntities, groupEntity.getAlbumPath())) {
            return;
        }
        List<OperationItem> operationItems2 = new ArrayList();
        for (ImageEntity imageEntity : imageEntities) {
            operationItems2.add(new MoveItem(imageEntity));
        }
        final String albumPath = new File(groupEntity.getAlbumPath()).isDirectory() ? groupEntity.getAlbumPath() : groupEntity.getAlbumPath() + File.separator;
        MediaOperation mediaOperation = new MediaOperation(context, operationItems2).setSorter(new OperationSorter());
        mediaOperation.setCallback(new OperationCallback() {
            @Override
            public void onItemStart(Context context, OperationItem operationItem) {
                ImageEntity viewimage = (ImageEntity) operationItem.getData();
                viewimage.setTargetPath(PathUtil.getTargetPath(viewimage.getPath(), albumPath));
            }

            @Override
            public void onItemFinished(Context context, OperationItem operationItem, boolean success) {
                if (success) {
                    ImageEntity viewimage = (ImageEntity) operationItem.getData();
                    String originPath = viewimage.getPath();
                    String newPath = viewimage.getTargetPath();
                    viewimage.setPath(newPath);
                    // notifyFileChanged already gets the new path, because setPath ran just
                    // before.
                    MediaUtils.notifyFileChanged(viewimage.getPath());
                    viewimage.setBucketId(PathUtil.getBucketId(groupEntity.getAlbumPath()));
                    viewimage.setBucketName(groupEntity.getBucketName());
                    if (TextUtils.isEmpty(groupEntity.getPath())) {
                        groupEntity.setSort(AlbumLoader.getMaxCount());
                        groupEntity.setDefaultSort(AlbumLoader.getMaxCount());
                        groupEntity.setAlbumType(1);
                        groupEntity.setPath(newPath);
                        MediaDbManager.getInstance().saveAlbum(groupEntity);
                    }
                    // The moved item takes the target album's hide state from MediaDbManager, so
                    // an item moved into a hidden album becomes hidden.
                    viewimage.setHidden(MediaDbManager.getInstance().getHideState(groupEntity));
                    // The old path is passed along so the row stored under it gets the new path.
                    MediaDbManager.getInstance().updateImagePath(viewimage, originPath);
                    MediaDatabaseSync.getInstance().move(originPath, newPath);
                }
            }
        });
        mediaOperation.setListener(new MediaOperation.OperationListener() {
            @Override
            public void onComplete(List list, int successCount) {
                if (datachangelistener != null) {
                    datachangelistener.onFinished(successCount > 0);
                }
                if (successCount > 0) {
                    ToastUtil.showText(context, context.getString(ResourceIds3.moveSuccessCount, "" + successCount));
                    EventBus.getDefault().post(DataChangeEvent.create(4));
                    return;
                }
                ToastUtil.show(context, ResourceIds3.operationFailed);
            }
        });
        OperationManager.getInstance().submit(mediaOperation);
    }

    /**
     * This is the first attempt, with confirmed false, so no system request is used unless
     * renameEntity retries.
     */
    public static boolean renameImage(Context context, ImageEntity imageEntity, String str, OperationParam2 operationIntent, ResultCallback datachangelistener) {
        return renameEntity(context, imageEntity, str, false, operationIntent, datachangelistener);
    }

    // 对媒体项执行重命名，Android 11 及以上首次失败时改用系统请求重试一次
    public static boolean renameEntity(Context context, ImageEntity imageEntity, String str, boolean confirmed, OperationParam2 operationIntent, ResultCallback datachangelistener) {
        // A one-element array, so the request-shown hook below can set it from a lambda.
        final boolean[] requestShown = new boolean[]{false};
        String fileSuffix = AppStorage.getExtension(imageEntity.getPath(), true);
        String parent = new File(imageEntity.getPath()).getParent();
        // Rejects a name already taken in the same folder. The candidate is the parent folder, the
        // new name and the suffix from AppStorage.getExtension; a clash shows a toast and returns
        // false without calling the callback.
        if (new File(parent + File.separator + str + fileSuffix).exists()) {
            ToastUtil.show(context, ResourceIds3.nameExists);
            return false;
        }
        List<OperationItem> operationItems2 = new ArrayList();
        // No onItemStart fills in the target here, so the renamed path must be on the entity
        // before the item is built and submitted.
        imageEntity.setTargetPath(PathUtil.getRenamedPath(imageEntity.getPath(), str));
        operationItems2.add(new RenameItem(imageEntity));
        MediaOperation mediaOperation = new MediaOperation(context, operationItems2);
        if (operationIntent != null) {
            mediaOperation.setBackground(operationIntent.isBackground());
        }
        mediaOperation.setCallback(new OperationCallback() {
            @Override
            public void onItemStart(Context context, OperationItem operationItem) {
            }

            @Override
            public void onItemFinished(Context context, OperationItem operationItem, boolean success) {
                if (success) {
                    ImageEntity viewimage = (ImageEntity) operationItem.getData();
                    String originPath = viewimage.getPath();
                    // originPath is read before setPath, so updateImagePath and
                    // MediaDatabaseSync.rename get both the old path and the new one.
                    viewimage.setPath(viewimage.getTargetPath());
                    MediaDbManager.getInstance().updateImagePath(viewimage, originPath);
                    MediaDatabaseSync.getInstance().rename(originPath, viewimage.getTargetPath());
                    MediaUtils.notifyFileChanged(viewimage.getPath());
                    final ImageEntity imageEntity  = viewimage;
                    // Once the scanner has indexed the new path, the entity takes the new
                    // media-store id, but only if its path is still that path (a vault file gets
                    // no row, so no id).
                    MediaScannerConnection.scanFile(context, new String[]{viewimage.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (uri != null && path.equals(imageEntity.getPath())) {
                                imageEntity.setId(ContentUris.parseId(uri));
                            }
                        }
                    });
                }
            }
        });
        // confirmed decides whether the operation may use a system request. setOnRequestShown
        // records whether one was actually shown, and that blocks the retry below.
        mediaOperation.setUseSystemRequest(confirmed);
        mediaOperation.setOnRequestShown(() -> requestShown[0] = true);
        mediaOperation.setListener(new MediaOperation.OperationListener() {
            @Override
            public void onComplete(List list, int successCount) {
                if (datachangelistener != null) {
                    datachangelistener.onFinished(successCount > 0);
                }
                // On failure of an unconfirmed attempt on Android 11+ with no request shown, the
                // rename is retried once with confirmed set. The callback has already received
                // false for this attempt and is called again by the retry.
                if (successCount > 0) {
                    ToastUtil.showText(context, context.getString(ResourceIds3.renameSuccess));
                    EventBus.getDefault().post(DataChangeEvent.create(2));
                } else if (Build.VERSION.SDK_INT < 30 || requestShown[0] || confirmed) {
                    ToastUtil.showText(context, context.getString(ResourceIds3.renameFailed));
                } else {
                    renameEntity(context, imageEntity, str, true, operationIntent, datachangelistener);
                }
            }
        });
        OperationManager.getInstance().submit(mediaOperation);
        // true only means the rename was queued; the outcome arrives through the callback, which
        // can be called twice when a retry happens.
        return true;
    }

    public static void processImages(BaseActivity baseActivity, List<ImageEntity> list, final ResultCallback  datachangelistener) {
        processImagesChecked(baseActivity, list, datachangelistener, null);
    }

    public static void processImagesChecked(BaseActivity activity, List<ImageEntity> list, ResultCallback callback, OperationParam2 operationParam) {
        // Stops with a long toast when 50,000,000 bytes (about 50 MB) or less are free, so the
        // dialog is never shown.
        if (StorageInfo.getAvailableBytes() <= 50000000L) {
            ToastUtil.showLong(activity, ResourceIds3.storageNotEnough);
            return;
        }
        DialogHelper.showButtonDialog(activity, operationParam, view -> {
            List<OperationItem> operationItems = new ArrayList();
            List hideImages = new ArrayList();
            for (ImageEntity imageEntity : list) {
                // Vault items are split off: their recycled flag is cleared in DataManager
                // directly, with no file operation.
                if (imageEntity.isPrivate()) {
                    hideImages.add(imageEntity);
                } else {
                    operationItems.add(new HideItem(imageEntity));
                }
            }
            if (!hideImages.isEmpty()) {
                DataManager.getInstance().setRecycled(hideImages, false);
                // If every item was a vault item, nothing is left to run, so success is reported
                // on the UI thread and the restore event is posted. In a mixed list the vault
                // items are cleared first, and only the result of the file operation for the rest
                // reaches the callback.
                if (hideImages.size() == list.size()) {
                    if (callback != null) {
                        activity.runOnUiThread(() -> callback.onFinished(true));
                    }
                    ToastUtil.show(activity, ResourceIds3.restoreSuccess);
                    EventBus.getDefault().post(DataChangeEvent.create(10));
                    return;
                }
            }
            // The remaining items run under RESTORE. MediaUpdateCallback moves each one back and
            // updates the records, and ResultListener reports the outcome.
            MediaOperation mediaOperartion = new MediaOperation(activity, operationItems).setSorter(new OperationSorter());
            mediaOperartion.setOperationParam(OperationParam.RESTORE);
            mediaOperartion.setCallback(new MediaUpdateCallback());
            mediaOperartion.setListener(new ResultListener(callback, activity));
            OperationManager.getInstance().submit(mediaOperartion);
        });
    }

    /**
     * For example, orientation 270 turned by 90 gives 360 % 360 = 0. Java's % keeps the sign, so 0
     * turned by -90 stores -90.
     */
    public static void rotateImage(ImageEntity view, int degree) {
        int orientation2Degree = (view.getOrientation() + degree) % 360;
        view.setOrientation(orientation2Degree);
        int w = view.getWidth();
        int h = view.getHeight();
        // Width and height swap for every degree except exactly 180, so 90, 270 and -90 all swap
        // them.
        if (degree != 180) {
            view.setWidth(h);
            view.setHeight(w);
        }
        // Vault items are updated in DataManager and all others in MediaDbManager; the file is
        // then rescanned and the change event posted.
        if (view.isPrivate()) {
            DataManager.getInstance().updateOrientation(view, orientation2Degree);
        } else {
            MediaDbManager.getInstance().updateImageOrientation(view, orientation2Degree);
        }
        MediaUtils.notifyFileChanged(view.getPath());
        EventBus.getDefault().post(DataChangeEvent.create(3));
    }

    // 尝试通过包名启动第三方应用
    private static void launchApp(Context context, String pkgName) {
        // Any failure ends silently in the catch, including a package with no launch intent, where
        // getLaunchIntentForPackage returns null.
        try {
            Intent appNameByPkgName = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            appNameByPkgName.addCategory("android.intent.category.LAUNCHER");
            appNameByPkgName.setFlags(270532608);
            context.startActivity(appNameByPkgName);
        } catch (Exception e) {
        }
    }

    /**
     * Moves items into the recycle bin. If the list holds a vault item, the loop stops there and
     * no file operation runs: the whole list is only flagged as recycled in DataManager on the
     * executor, and success is reported.
     */
    public static void hideImages(final BaseActivity activity, final List<ImageEntity> list, final ResultCallback datachangelistener, OperationParam2 operationIntent) {
        boolean isHidePrivateImage = false;
        List<OperationItem> hideImagesOperationList = new ArrayList<>();
        for (ImageEntity imageEntity : list) {
            if (imageEntity.isPrivate()) {
                isHidePrivateImage = true;
                break;
            }
            hideImagesOperationList.add(new HideItem(imageEntity));
        }
        if (isHidePrivateImage) {
            ExecutorHolder.get().execute(() -> {
                DataManager.getInstance().setRecycled(list, true);
                if (datachangelistener != null) {
                    activity.runOnUiThread(() -> datachangelistener.onFinished(true));
                }
                ToastUtil.show(activity, ResourceIds3.deleteSuccess);
                EventBus.getDefault().post(DataChangeEvent.create(6));
            });
            return;
        }
        MediaOperation mediaOperationHideImages = new MediaOperation(activity, hideImagesOperationList);
        mediaOperationHideImages.setOperationParam(OperationParam.RECYCLE);
        if (operationIntent != null) {
            mediaOperationHideImages.setBackground(operationIntent.isBackground());
        }
        mediaOperationHideImages.setUseSystemRequest(true);
        mediaOperationHideImages.setCallback(new OperationCallback() {
            @Override
            public void onItemStart(Context context, OperationItem operationItem) {
                ImageEntity data = (ImageEntity) operationItem.getData();
                // The target is the recycle location from MediaPathUtil.getRecyclePath, with 1 for
                // images and 3 for anything else.
                data.setTargetPath(MediaPathUtil.getRecyclePath(context, data.getPath(), data.isImage() ? 1 : 3));
            }

            @Override
            public void onItemFinished(Context context, OperationItem operationItem, boolean success) {
                if (success) {
                    ImageEntity item2 = (ImageEntity)operationItem.getData();
                    // Order matters here. The old path is captured, and the cache entry and
                    // MediaDbManager row are removed while the path is still old. Then
                    // originalPath and the recycle time are recorded before the path moves to the
                    // target.
                    String u = item2.getPath();
                    ImageCache.getInstance().invalidate(item2.copy(), item2);
                    MediaDbManager.getInstance().deleteImage(item2);
                    item2.setOriginalPath(u);
                    item2.setRecycleTime(System.currentTimeMillis());
                    item2.setPath(item2.getTargetPath());
                    DataManager.getInstance().insert(item2);
                    MediaDatabaseSync.getInstance().scan(item2.getTargetPath());
                    MediaDatabaseSync.getInstance().delete(u);
                }
            }
        });
        mediaOperationHideImages.setListener(new MediaOperation.OperationListener() {
            @Override
            public void onComplete(List operationItems, int successCount) {
                if (datachangelistener != null) {
                    // The callback gets true only if every item moved, while the success toast
                    // needs just one. For example, 4 of 5 moved gives false plus a success toast.
                    datachangelistener.onFinished(successCount == list.size());
                }
                if (successCount > 0) {
                    ToastUtil.show(activity, ResourceIds3.deleteSuccess);
                    EventBus.getDefault().post(DataChangeEvent.create(6));
                    return;
                }
                ToastUtil.show(activity, ResourceIds3.deleteFailed);
            }
        });
        OperationManager.getInstance().submit(mediaOperationHideImages);
    }

    // 将私密图片移回原位置并写回媒体库
    public static void unhideImages(Context context, List<ImageEntity> list, ResultCallback datachangelistener) {
        // Vault items go back through HideItem under UNHIDE; onItemStart picks the restore path
        // from the current path and the original path.
        List<OperationItem> operationItems2 = new ArrayList();
        for (ImageEntity imageEntity : list) {
            operationItems2.add(new HideItem(imageEntity));
        }
        MediaOperation mediaOperation = new MediaOperation(context, operationItems2).setSorter(new OperationSorter());
        mediaOperation.setOperationParam(OperationParam.UNHIDE);
        mediaOperation.setCallback(new OperationCallback() {
            @Override
            public void onItemFinished(Context context, OperationItem operationItem, boolean success) {
                if (success) {
                    ImageEntity data = (ImageEntity) operationItem.getData();
                    String originPath = data.getPath();
                    String newPath = data.getTargetPath();
                    // The media row is inserted with the new path, then the DataManager record is
                    // removed by the vault path still held in originPath.
                    data.setPath(newPath);
                    MediaDbManager.getInstance().insertImage(data);
                    DataManager.getInstance().deleteByPath(originPath);
                    MediaDatabaseSync.getInstance().insert(newPath, CursorMapper.toContentValues(data));
                }
            }

            @Override
            public void onItemStart(Context context, OperationItem operationItem) {
                ImageEntity data = (ImageEntity) operationItem.getData();
                data.setTargetPath(MediaPathUtil.getRestorePath(data.getPath(), data.getOriginalPath()));
            }
        });
        mediaOperation.setListener(new MediaOperation.OperationListener() {
            @Override
            public void onComplete(List operationItems, int successCount) {
                if (datachangelistener != null) {
                    datachangelistener.onFinished(successCount > 0);
                }
                if (successCount > 0) {
                    ToastUtil.show(context, ResourceIds3.unhideSuccess);
                    EventBus.getDefault().post(DataChangeEvent.create(7));
                } else {
                    ToastUtil.show(context, ResourceIds3.hideFailed);
                }
            }
        });
        OperationManager.getInstance().submit(mediaOperation);
    }

    /**
     * Either of the two stored passwords counts; only when both are empty is no password set.
     */
    public static boolean hasPrivacyPassword() {
        return !TextUtils.isEmpty(PreferenceStore.getInstance().getSafeNumberPassword()) || !TextUtils.isEmpty(PreferenceStore.getInstance().getPassword());
    }

    /**
     * Both a question and an answer must be stored.
     */
    public static boolean hasSecurityQuestion() {
        return !TextUtils.isEmpty(PreferenceStore.getInstance().getQuestion()) && !TextUtils.isEmpty(PreferenceStore.getInstance().getAnswer());
    }

    /**
     * true means delete for good instead of recycling. It holds on SDK 30 or later without
     * all-files access, when trashTime is 0, or when 50,000,000 bytes or less are free. && binds
     * tighter than ||, so the version test only counts when all-files access is missing.
     */
    private static boolean shouldDeleteDirectly() {
        return Build.VERSION.SDK_INT >= 30 && !DeviceCheck.hasManageStorage() || AppConfig.trashTime == 0 || StorageInfo.getAvailableBytes() <= 50000000L;
    }

    /**
     * Opens the item in any viewer through a chooser, adding read and write grants from SDK 24 on;
     * failures are only printed.
     */
    public static void viewImage(Context context, ImageEntity imageEntity) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(UriUtil.getUri(context, imageEntity.getPath()), imageEntity.isImage() ? "image/*" : "video/*");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(3);
        }
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(ResourceIds3.openWith)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the still-image camera under request code 1; if no camera app handles it, the
     * exception is only printed.
     */
    public static void openCamera(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
        try {
            activity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The output folder is set only when UriUtil.isWritable accepts the source. A vault item then
     * saves next to its original location, any other item next to itself; otherwise the folder
     * stays null. One PhotoEditSaveDelegate serves as both share delegate and save listener.
     */
    private static void launchPhotoEditor(ImageEntity photo, BaseActivity activity) {
        String source = photo.getPath();
        boolean writable = UriUtil.isWritable(source);
        String path2 = null;
        if (writable) {
            File f = photo.isPrivate() ? new File(photo.getOriginalPath()) : new File(photo.getPath());
            path2 = f.getParent();
        }

        PhotoEditSaveDelegate saveDelegate = new PhotoEditSaveDelegate(source);
        PhotoEditorLauncher.start(activity, 3, (new EditorParams())
                .setOutputDir(path2)
                .setGoShareDelegate(saveDelegate)
                .setPhotoSaveListener(saveDelegate)
                .setImageEntity(photo));
    }

    /**
     * From MainActivity, PermissionHelper is told to skip its next refresh before the collage
     * screen opens with the selected photos.
     */
    private static void openCollage(BaseActivity activity, List<ImageEntity> selectedPhotos) {
        if (activity instanceof MainActivity) {
            PermissionHelper.setSkipNextRefresh(true);
        }
        CollageSelectActivity.startWithSelected(activity, selectedPhotos);
    }

    /**
     * Same refresh skip as openCollage, but the list goes to
     * CollageSelectActivity.startForCollage.
     */
    private static void openCollageWide(BaseActivity activity, List<ImageEntity> allPhotos) {
        if (activity instanceof MainActivity) {
            PermissionHelper.setSkipNextRefresh(true);
        }
        CollageSelectActivity.startForCollage(activity, allPhotos);
    }

    /**
     * Starts the cutter under request code 4.
     */
    private static void openVideoCut(BaseActivity activity, ImageEntity photo) {
        VideoCutActivity.launch(activity, photo, 4);
    }

    /**
     * Runs on the executor through createShortcutAsync, since it loads a bitmap. The shortcut is
     * named after the file, or after the app package when PathUtil.getFileName returns null; any
     * failure is only printed.
     */
    private static void createShortcut(BaseActivity activity, ImageEntity photo) {
        try {
            ShortcutBuilder shortcutBuilder = new ShortcutBuilder(activity.mActivity);
            shortcutBuilder.setType(1);
            shortcutBuilder.setPath(photo.getPath());
            Bitmap bitmap = ImageLoader.loadBitmap(activity, photo);
            String path = PathUtil.getFileName(photo.getPath());
            shortcutBuilder.create(path == null ? activity.getPackageName() : path, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the activity with RESULT_OK only when the operation succeeded and finishOnSuccess is
     * set; otherwise it does nothing.
     */
    private static void finishOnResult(boolean finishOnSuccess, BaseActivity activity, boolean success) {
        if (success && finishOnSuccess) {
            activity.setResult(-1);
            AndroidUtil.end(activity);
        }
    }

    /**
     * Same rule as finishOnResult, used for the copy route.
     */
    private static void finishOnConfirm(boolean finishOnSuccess, BaseActivity activity, boolean success) {
        if (success && finishOnSuccess) {
            activity.setResult(-1);
            AndroidUtil.end(activity);
        }
    }

    // 打开图片编辑器
    public static void startEdit(BaseActivity activity, ImageEntity imageEntity) {
        // Items that MediaUtils.isEditable rejects get a toast; others open the editor once
        // PermissionHelper runs the task.
        if (!MediaUtils.isEditable(imageEntity)) {
            ToastUtil.show(activity, ResourceIds3.editNotSupported);
            return;
        }
        PermissionHelper.runWithPermission(activity, () -> launchPhotoEditor(imageEntity, activity));
    }

    // 打开拼图选择界面，最多 9 张
    public static boolean openCollageSelect(BaseActivity activity, List<ImageEntity> imageEntities2) {
        // More than 9 items gives the limit toast and false, without opening anything.
        if (imageEntities2.size() > 9) {
            ToastUtil.showText(activity, activity.getString(ResourceIds3.selectLimit, 9));
            return false;
        }
        PermissionHelper.runWithPermission(activity, () -> openCollage(activity, imageEntities2));
        return true;
    }

    // 去掉视频后打开拼图选择界面，最多 18 张
    public static boolean openCollageSelectLimited(BaseActivity activity, List<ImageEntity> list) {
        // Videos are removed from the caller's list in place before counting, so the limit of 18
        // applies to images only and the caller sees the shorter list.
        ListUtils.removeIf(list, item -> !((ImageEntity) item).isImage());
        if (list.size() > 18) {
            ToastUtil.showText(activity, activity.getString(ResourceIds3.selectLimit, 18));
            return false;
        }
        PermissionHelper.runWithPermission(activity, () -> openCollageWide(activity, list));
        return true;
    }

    // 为指定媒体资源创建桌面快捷方式
    public static void createShortcutAsync(BaseActivity activity, ImageEntity photo) {
        // The shortcut is built off the calling thread; errors stay inside createShortcut.
        ExecutorHolder.get().execute(() -> createShortcut(activity, photo));
    }

    /**
     * A negative trashTime turns the purge off. Otherwise every item recycled more than trashTime
     * days ago is deleted: with trashTime 30 the limit is 30*24*60*60*1000 = 2,592,000,000 ms,
     * computed as a long because of 24L. With trashTime 0, every item recycled before now
     * qualifies.
     */
    public static void deleteOldItems(Context context, List<ImageEntity> list, ResultCallback datachangelistener) {
        if (AppConfig.trashTime < 0) {
            return;
        }
        List<OperationItem> operationItems2 = new ArrayList();
        MediaOperation mediaOperation = new MediaOperation(context, operationItems2).setSorter(null);
        long currentTimeMillis = System.currentTimeMillis();
        for (ImageEntity imageEntity : list) {
            if (currentTimeMillis - imageEntity.getRecycleTime() > AppConfig.trashTime * 24L * 60L * 60L * 1000L) {
                operationItems2.add(new DeleteItem(imageEntity));
            }
        }
        int size = operationItems2.size();
        // When nothing has expired, no operation is submitted and the callback is never called.
        if (size > 0) {
            mediaOperation.setCallback(new OperationCallback() {
                @Override
                public void onItemStart(Context context, OperationItem operationItem) {
                }

                @Override
                public void onItemFinished(Context context, OperationItem operationItem, boolean success) {
                    if (success) {
                        ImageEntity media = (ImageEntity)operationItem.getData();
                        // Only the DataManager record of the purged item is removed.
                        DataManager.getInstance().deleteByPath(media.getPath());
                    }
                }
            });
            mediaOperation.setListener(new MediaOperation.OperationListener() {
                @Override
                public void onComplete(List operationItems, int successCount) {
                    if (datachangelistener != null) {
                        datachangelistener.onFinished(successCount > 0);
                    }
                    if (successCount > 0) {
                        EventBus.getDefault().post(DataChangeEvent.create(0));
                    }
                }
            });
            OperationManager.getInstance().submit(mediaOperation);
        }
    }

    public static void showCollage(BaseActivity activity, List<ImageEntity> imageEntities) {
        processCollage(activity, imageEntities, null);
    }

    // 启动感兴趣的应用或引导安装
    public static void openSlideshowApp(BaseActivity activity) {
        // Lookup order: first a matching gift entry, launched if installed or else opened through
        // GiftLauncher. Then an installed app with this package, then its store page through
        // AppInstallUtil. The app wall opens only when that store URL cannot be opened.
        String packageName = "photo.video.maker.music.slideshow";
        GiftEntity giftEntity = (GiftEntity) GiftManager.getInstance().getGiftData().find(list -> findGiftByKeyword(packageName, list));
        if (giftEntity != null) {
            if (!giftEntity.isInstalled()) {
                GiftLauncher.open(activity, giftEntity, null);
            } else {
                launchApp(activity, giftEntity.getPackageName());
            }
        } else if (AppInstallUtil.isInstalled(activity, packageName)) {
            launchApp(activity, packageName);
        } else if (!AppInstallUtil.openUrl(activity, AppInstallUtil.getMarketUrl(packageName))) {
            GiftManager.getInstance().showAppWall(activity);
        }
    }

    public static void processCollage(BaseActivity activity, List<ImageEntity> list, OperationParam2 operationIntent) {
        // Videos are dropped from the caller's list in place, so both dialog choices below work on
        // images only.
        ListUtils.removeIf(list, item -> !((ImageEntity) item).isImage());
        DialogHelper.showChoiceDialog(activity, operationIntent, new CollageActionListener() {
            @Override
            public boolean onCollage() {
                return openCollageSelect(activity, list);
            }

            @Override
            public boolean onFreeCollage() {
                return openCollageSelectLimited(activity, list);
            }
        });
    }

    /**
     * The cutter opens only after PermissionHelper runs the task.
     */
    public static void cutVideo(BaseActivity activity, ImageEntity video) {
        PermissionHelper.runWithPermission(activity,  () -> openVideoCut(activity, video));
    }

    // 移动或复制到指定相册，成功后按需结束界面
    private static void onMoveCopyConfirmed(BaseActivity activity, List<ImageEntity> list, GroupEntity groupEntity, boolean finishOnSuccess, boolean isMove) {
        // isMove comes from the dialog choice. Either route ends the activity only on success and
        // when finishOnSuccess is set.
        if (isMove) {
            moveToAlbum(activity, list, groupEntity, success -> finishOnResult(finishOnSuccess, activity, success));
        } else {
            copyToAlbum(activity, list, groupEntity, success -> finishOnConfirm(finishOnSuccess, activity, success));
        }
    }

    /**
     * Prompts with finishOnSuccess true, so the calling screen closes after a successful move or
     * copy.
     */
    public static void moveToAlbumPrompt(BaseActivity baseActivity, List<ImageEntity> list, GroupEntity groupEntity) {
        showMoveCopyDialog(baseActivity, list, groupEntity, true);
    }

    /**
     * The target is checked before the dialog shows, and again inside moveToAlbum or copyToAlbum
     * after the choice.
     */
    public static void showMoveCopyDialog(BaseActivity activity, List<ImageEntity> list, GroupEntity groupEntity, boolean finishOnSuccess) {
        if (!MediaUtils.checkTargetAlbum(activity, list, groupEntity.getAlbumPath())) {
            return;
        }
        new MoveCopyDialog(activity, list.size(), groupEntity.getBucketName(), isMove -> onMoveCopyConfirmed(activity, list, groupEntity, finishOnSuccess, isMove)).show();
    }

    /** Moves items into the vault (album null keeps their vault album); same as hideToPrivate. */
    public static boolean moveToPrivacy(BaseActivity activity, List<ImageEntity> list, String album, ResultCallback callback, OperationParam2... operations) {
        // Hands the varargs array on as it is; with no params the array is empty and hideToPrivate
        // sets no background flag.
        return hideToPrivate(activity, list, album, callback, operations);
    }

    /** Marks the items as favourites (or not) in the background; same as collectImages. */
    public static boolean setPrivateAsync(Context context, List list, boolean collected) {
        return collectImages(context, list, collected);
    }

    /**
     * Flips the favourite state of the items (taken from the first one) in the background and
     * reports success on the main thread.
     */
    public static void collect(BaseActivity activity, List list, ResultCallback callback) {
        // A null or empty list returns without calling the callback.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The new state is the inverse of the first item's and is applied to all items. For
        // example, if the first item is a favourite and the second is not, collected is false and
        // both end up not favourite.
        boolean collected = !((ImageEntity) list.get(0)).isFavorite();
        ExecutorHolder.get().execute(() -> {
            int count = MediaDbManager.getInstance().setImagesCollected(list, collected);
            ToastUtil.show(activity, collected ? ResourceIds3.addedToFavorites : ResourceIds3.removedFromFavorites);
            if (count > 0) {
                EventBus.getDefault().post(DataChangeEvent.create(1));
            }
            if (callback != null) {
                // The callback runs on the UI thread with true only when at least one row changed.
                activity.runOnUiThread(() -> callback.onFinished(count > 0));
            }
        });
    }

    /** Pins (or unpins) albums in the background; same as pinAlbumsAsync. */
    public static boolean setFavoriteAsync(List list, boolean pinned) {
        return pinAlbumsAsync(list, pinned);
    }

    /**
     * Hides the albums from the gallery (or shows them again), as the exclude screen does. Returns
     * true once queued; the change event follows on the executor.
     */
    public static boolean setPrivate(List list, boolean hidden) {
        // Each group's hide flag is set on the object and written one group at a time, and a
        // single event follows the loop.
        ExecutorHolder.get().execute(() -> {
            for (Object o : list) {
                GroupEntity group = (GroupEntity) o;
                group.setHide(hidden);
                MediaDbManager.getInstance().updateHideState(group);
            }
            EventBus.getDefault().post(EventTypes.create());
        });
        return true;
    }

    /** Restores items from the recycle bin after the confirm dialog; same as processImages. */
    public static void restore(BaseActivity activity, List<ImageEntity> list, ResultCallback callback) {
        processImages(activity, list, callback);
    }

    /** Deletes items for good after the remove dialog; same as removeImagesWithDialog. */
    public static void deleteForever(BaseActivity activity, List<ImageEntity> list, ResultCallback callback) {
        removeImagesWithDialog(activity, list, callback, null);
    }

    /** Deletes items (such as vault items) for good after the remove dialog. */
    public static void removeWithPrompt(BaseActivity activity, List<ImageEntity> list, ResultCallback callback) {
        removeImagesWithDialog(activity, list, callback, null);
    }

    /** Moves vault items back to where they came from; same as unhideImages. */
    public static void restoreImages(Context context, List<ImageEntity> list, ResultCallback callback) {
        unhideImages(context, list, callback);
    }

    /**
     * Makes sure the app may write the items before a group action: reports true at once when it
     * can, else asks for all-files access and reports the answer.
     */
    public static void requestAccess(BaseActivity activity, List<ImageEntity> list, ResultCallback callback) {
        // Only an existing parent folder that refuses writing counts against the list; a missing
        // or null parent counts as writable.
        boolean writable = true;
        for (ImageEntity image : list) {
            File parent = new File(image.getPath()).getParentFile();
            if (parent != null && parent.exists() && !parent.canWrite()) {
                writable = false;
                break;
            }
        }
        // callback must not be null. Below SDK 30, or with all-files access, true is reported even
        // when a folder was not writable.
        if (writable || Build.VERSION.SDK_INT < 30 || DeviceCheck.hasManageStorage()) {
            callback.onFinished(true);
            return;
        }
        // Otherwise OperationManager asks for access, and its answer reaches the callback on the
        // UI thread.
        OperationManager.getInstance().requestAccess(activity, granted -> activity.runOnUiThread(() -> callback.onFinished(granted)));
    }

    /** Shares the items: one through shareImage, several as a multiple send. */
    public static void share(Context context, List<ImageEntity> list) {
        // A null or empty list does nothing.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (list.size() == 1) {
            shareImage(context, list.get(0));
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        boolean allImages = true;
        for (ImageEntity image : list) {
            uris.add(UriUtil.getShareUri(context, image));
            allImages &= image.isImage();
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(allImages ? "image/*" : "*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Only the read grant is added here, while the single-item path also adds write grants
        // from SDK 24 on.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(ResourceIds3.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the photo editor on the item (startEdit), or the video cutter on a video (cutVideo). */
    public static void edit(BaseActivity activity, ImageEntity image) {
        // Videos go to the cutter and everything else to the photo editor, each behind its own
        // permission step.
        if (image.isVideo()) {
            cutVideo(activity, image);
        } else {
            startEdit(activity, image);
        }
    }

    /** Turns the item by the given degrees; same as rotateImage. */
    public static void rotate(ImageEntity image, int degree) {
        rotateImage(image, degree);
    }

    /** Opens the rename dialog for one item. */
    public static void rename(BaseActivity activity, ImageEntity image) {
        activity.showRenameImageDialog(image, null, null);
    }

    /** Rename from the selection bar: the rename dialog for one item, the title dialog for several. */
    public static void showRename(BaseActivity activity, List<ImageEntity> list, MoveCallback callback) {
        // One item opens the single rename dialog. Two or more items, or an empty list, open the
        // batch dialog with false.
        if (list.size() == 1) {
            activity.showRenameImageDialog(list.get(0), null, callback);
        } else {
            activity.showBatchRename(list, false, callback);
        }
    }

    /** Gives all selected items one title (label) through the title dialog. */
    public static void runBatchAction(BaseActivity activity, List<ImageEntity> list, MoveCallback callback) {
        // Opens the same batch dialog as showRename, but with true.
        activity.showBatchRename(list, true, callback);
    }

    /** Gives the item a title (label), which search finds. */
    public static void addKey(BaseActivity activity, ImageEntity image) {
        // Uses the batch dialog even for one item, with false and no callback.
        List<ImageEntity> list = new ArrayList<>();
        list.add(image);
        activity.showBatchRename(list, false, null);
    }

    /** Opens the details screen of the item. */
    public static void showDetails(BaseActivity activity, ImageEntity image) {
        List<ImageEntity> list = new ArrayList<>();
        list.add(image);
        DetailActivity.startPreview(activity, list);
    }

    /** Opens the album (folder) the item is in. */
    public static void openPath(BaseActivity activity, ImageEntity image) {
        // A path with no parent opens nothing. Otherwise the folder becomes a GroupEntity of type
        // 1, named after the folder and keyed by its absolute path.
        File folder = new File(image.getPath()).getParentFile();
        if (folder == null) {
            return;
        }
        GroupEntity group = new GroupEntity(1, folder.getName(), folder.getAbsolutePath());
        AlbumImageActivity.startAlbum(activity, group);
    }

    /** Plays the video in the player, with its speed menu open. */
    public static void changeVideoSpeed(BaseActivity activity, ImageEntity video) {
        List<ImageEntity> list = new ArrayList<>();
        list.add(video);
        // The player cache is loaded with a one-item list at index 0 before VideoPlayActivity
        // starts with the speed-menu extra.
        ImageCache.getInstance().play(list, video, 0);
        activity.startActivity(new Intent(activity, VideoPlayActivity.class).putExtra(VideoPlayActivity.EXTRA_SPEED_MENU, true));
    }

    /** "Set as" from the preview: the wallpaper choices; same as setAsWallpaper. */
    public static void openWallpaperDetail(BaseActivity activity, ImageEntity image, OperationParam2 options) {
        setAsWallpaper(activity, image, options);
    }

    /** Told whether a rename or batch action from the selection bar succeeded. */
    public interface MoveCallback extends ResultCallback {
    }

    /** The per-item callback of a media operation, under the name DialogHelper uses. */
    public interface OperationCallback extends callback.OperationCallback {
    }


    /**
     * Receives the outcome of one action. Some actions call it on the UI thread through
     * runOnUiThread, others from their operation's completion listener.
     */
    public interface ResultCallback {
        /**
         * In most operations, true means at least one item succeeded. deleteEntities requires
         * every item, or one removed skipped row, and hideImages requires every item.
         */
        void onFinished(boolean success);
    }
}
