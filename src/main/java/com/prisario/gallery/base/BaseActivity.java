/*
 * Base screen for the gallery's activities. It ties language, theme, status bar and event-bus
 * setup into the activity lifecycle. It asks for media permissions with request code 2000 and for
 * the camera with code 1999, then handles the outcome in onPermissionResult and
 * onPermissionsDenied. It hosts the name dialogs that create, rename and label albums, groups and
 * images: input is checked on the UI thread, written through MediaDbManager on the shared
 * executor, and the result comes back through runOnUiThread. Moves go through
 * MediaActions.moveToPrivacy, and a PendingTask stored in DataHolder under this activity's
 * hashCode lets onResume or onActivityResult resume a move or a delete.
 */
package com.prisario.gallery.base;

import app.res.ResourceIds2;
import app.res.ResourceIds3;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.LockActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.GroupParent;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.permission.PermissionSettingsDialog;

import app.dialog.DialogHelper;
import app.dialog.GroupPickerDialog;
import app.dialog.ShortTextDialog;
import app.dialog.TextInputDialog;

import app.gallery.AlbumLoader;
import app.gallery.PermissionHelper;

import util.AppContext;
import util.AppStorage;
import app.util.KeyboardUtil;
import util.ListUtils;
import util.DataHolder;
import util.StatusBarUtil;
import util.ToastUtil;
import util.WindowUtil;

import common.StringRes;
import listener.GroupCreatedCallback;
import callback.InputCallback;
import callback.OperationParam2;
import callback.RenameCallback;

import language.LanguageHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.db.CursorMapper;
import app.db.MediaDbManager;

import app.event.AlbumDataEvent;
import event.ConfigurationEvent;
import event.DataChangeEvent;
import event.EventBus;
import event.LoadAllEvent;
import event.PermissionEvent;

import prompt.PromptDialog;

import app.core.MediaActions;

import permission.PermissionChecker;
import permission.PermissionRequest;

import app.base.BaseDialog;
import ui.BasePopup;

import overlay.Dismissable;

import storage.DeviceCheck;

import executor.ExecutorHolder;

import appearance.ExtendedTheme;

import app.data.DataManager;

import theme.Theme;
import theme.ThemeChangeListener;
import theme.ThemeManager;

public abstract class BaseActivity extends BActivity implements PermissionChecker.PermissionCallback, ThemeChangeListener {

    public static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    /**
     * Used below SDK 30, chosen by getStoragePermissions.
     */
    private static final String[] legacyStoragePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Used on SDK 30 to 32, and on 33 when the app targets a level below 33.
     */
    private static final String[] storageLocationPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_MEDIA_LOCATION
    };
    /**
     * Used only on SDK 33 when the app also targets 33 or higher.
     */
    private static final String[] tiramisuMediaPermissions = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.ACCESS_MEDIA_LOCATION,
    };
    /**
     * Requested on SDK 34 and up; it adds the user-selected grant, so partial access is possible.
     */
    public static final String[] android14MediaPermissions = new String[]{
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.ACCESS_MEDIA_LOCATION
    };
    /**
     * On SDK 34 and up, holding this alone counts as enough media access to load and list media.
     */
    public static final String[] visualUserSelectedPermissions = new String[]{
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
    };
    /**
     * The full media grant; holding it also makes getPermissionState return 1.
     */
    public static final String[] mediaPermissions = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.ACCESS_MEDIA_LOCATION,
    };
    /**
     * Copied from the application info in each initActivity. It is static so the static
     * getStoragePermissions can read it, and it stays 0 until the first activity initialises.
     */
    private static int targetSdk;
    /**
     * Last permission state seen on SDK 34 and up (0 none, 1 full media, 2 all-files), shared by
     * every instance. onPause records it only while it is 0, and onResume stores only changes to a
     * non-zero value.
     */
    private static int permissionStatus;
    /**
     * Closed in onConfigurationChanged.
     */
    protected GroupPickerDialog dialog;
    /**
     * The unwrapped context from attachBaseContext, kept before LanguageHelper wraps it.
     */
    public Context baseContext;
    private boolean permissionCheckEnabled = true;
    /**
     * Lazily created, like dialogs. dismissAllDialogs closes both lists, and onDestroy calls it.
     */
    private List<BasePopup> popups;
    private List<BaseDialog> dialogs;
    public int pendingAction;
    /**
     * Weak so that a closed overlay is not kept alive. dispatchTouchEvent and onKeyDown close the
     * overlay first while it is showing.
     */
    private WeakReference dismissable;
    /**
     * Shared with GroupPickCallback through the static accessors below.
     */
    private TextInputDialog permissionDialog;
    /**
     * Run by afterRemoveFile after a successful move. Each checkPermissionsThen or moveToAlbum
     * call overwrites it, so the latest caller's callback wins.
     */
    private DoneCallback pendingCallback;
    
    /**
     * Returns 2 with all-files access, otherwise 1 with the full media grant, otherwise 0. A
     * user-selected-only grant therefore yields 0.
     */
    private int getPermissionState() {
        if (Environment.isExternalStorageManager()) {
            return 2;
        }
        return PermissionChecker.hasPermissions(this, mediaPermissions) ? 1 : 0;
    }

    /**
     * Picks the set by platform level. For example, a device on 33 with targetSdk 31 fails the
     * second test and gets storageLocationPermissions, the same as levels 30 to 32; levels below
     * 30 get the legacy pair.
     */
    public static String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= 34) {
            return android14MediaPermissions;
        }
        if (Build.VERSION.SDK_INT == 33 && targetSdk >= 33) {
            return tiramisuMediaPermissions;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            return storageLocationPermissions;
        }
        return legacyStoragePermissions;
    }

    public static boolean shouldSkipPermissionPrompt() {
        return false;
    }

    @Override
    protected boolean shouldApplySystemBarTheme() {
        return true;
    }

    /**
     * Compares this activity with the top activity tracked by AppContext; lockIfNeeded depends on
     * this.
     */
    protected boolean isCurrentActivity() {
        return AppContext.getInstance().getTopActivity() == this;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        refreshStatusBar();
    }

    /**
     * Runs once views exist. It pads the status-bar spacer, and the first activity of the process
     * to get here sets the initialized flag and runs the first-launch check. It then asks for
     * media permissions, registers for theme changes and applies the current theme at once.
     */
    @Override
    protected void onViewsInitialized() {
        super.onViewsInitialized();
        if (rootView != null) {
            View header = rootView.findViewById(ResourceIds2.status_bar_view);
            if (header != null) {
                WindowUtil.applyTopPadding(header);
            }
        }
        if (!AppContext.getInstance().isInitialized()) {
            AppContext.getInstance().setInitialized(true);
            if (!shouldSkipStartupCheck()) {
                PermissionHelper.checkFirstLaunch(getApplicationContext());
            }
        }
        requestMediaPermissions();
        if (shouldRegisterTheme()) {
            ThemeManager.getInstance().register(this);
        }
        // Colours the bars now instead of waiting for a theme-change callback.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * Subclasses return true to have onPause and onResume track permission changes on SDK 34 and
     * up.
     */
    public boolean shouldRecheckPermissions() {
        return false;
    }

    protected boolean shouldRegisterTheme() {
        return true;
    }

    /**
     * onDestroy checks this again to decide on unregistering, so the answer must not change during
     * the activity's life, or register and unregister would not match.
     */
    protected boolean shouldRegisterEventBus() {
        return isPrivateMode();
    }

    protected boolean isFeatureEnabled() {
        return true;
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        // Set first so that getStoragePermissions sees the app's real target level.
        targetSdk = getApplicationInfo().targetSdkVersion;
        LanguageHelper.onCreate(this, savedInstanceState);
        AppContext.getInstance().init(getApplication());
        StatusBarUtil.initStatusBar(this);
        // Must be matched by the unregister in onDestroy, which re-evaluates the same condition.
        if (shouldRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
        super.initActivity(savedInstanceState);
    }

    public void showCreateGroup(GroupEntity parent, List items, GroupCreatedCallback callback) {
        showCreateGroupDialog(parent, items, callback, null);
    }

    /**
     * Shows a name prompt. On confirm it checks the name for blank and duplicate on the UI thread,
     * inserts the group on the shared executor, and handles the result back on the UI thread.
     */
    public void showCreateGroupDialog(final GroupEntity parent, final List items, final GroupCreatedCallback callback, OperationParam2 operation) {
        TextInputDialog inputDialog = new TextInputDialog(this, 4, new InputCallback() {
            private void finishCreate(long newId, Dialog dialog, GroupCreatedCallback callback, GroupEntity newGroup) {
                // -1 is addAlbum's failure value. On failure the dialog stays open with a toast so
                // the user can try again.
                if (newId != -1) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onGroupCreated(newGroup);
                    }
                    EventBus.getDefault().post(new AlbumDataEvent());
                } else {
                    ToastUtil.showToast(BaseActivity.this, StringRes.operation_failed);
                }
            }

            private void createGroup(GroupEntity newGroup, GroupEntity parent, List items, Dialog dialog, GroupCreatedCallback callback) {
                // Runs on the executor thread.
                long newId = MediaDbManager.getInstance().addAlbum(newGroup, parent);
                // The id is narrowed to int and set even when it is -1.
                newGroup.setGroupId((int) newId);
                if (newId != -1) {
                    // Adds the new group to the in-memory album cache so it matches the database
                    // without a reload.
                    if (AlbumLoader.existingAlbums != null) {
                        AlbumLoader.existingAlbums.add(newGroup);
                    }
                    // Items are moved only after the group row exists.
                    if (items != null && !items.isEmpty()) {
                        MediaDbManager.getInstance().moveAlbumsToGroup(items, newGroup);
                    }
                }
                // Dismissing the dialog and calling the callback must happen on the UI thread.
                BaseActivity.this.runOnUiThread(() -> finishCreate(newId, dialog, callback, newGroup));
            }

            @Override
            public void bindInput(EditText inputView) {
                inputView.setText(AlbumLoader.newAlbumName(BaseActivity.this));
                inputView.setSelectAllOnFocus(true);
                inputView.setHint(ResourceIds3.hint_group_name);
                KeyboardUtil.showKeyboard(inputView, BaseActivity.this);
            }

            @Override
            public void onInputConfirmed(Dialog dialog, String value) {
                String name = value.trim();
                // Blank and duplicate checks use the trimmed text, while setBucketName below
                // receives the raw input.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(BaseActivity.this, ResourceIds3.hint_group_name);
                } else if (AlbumLoader.hasBucketName(name)) {
                    ToastUtil.showToast(BaseActivity.this, ResourceIds3.name_exists);
                } else {
                    GroupEntity newGroup = new GroupEntity(1);
                    newGroup.setBucketName(value);
                    ExecutorHolder.getExecutor().execute(() -> createGroup(newGroup, parent, items, dialog, callback));
                }
            }
        });
        // Any exception thrown while showing the dialog is swallowed.
        try {
            inputDialog.setParams(operation);
            inputDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Checks the camera permission. When it is granted the camera opens at once; otherwise it
     * requests code 1999 with a rationale, and onPermissionResult opens the camera after a grant.
     */
    public void requestStoragePermission() {
        String[] permissions = cameraPermissions;
        if (!PermissionChecker.hasPermissions(this, permissions)) {
            PromptDialog.PermissionRationale rationale = DialogHelper.createCameraRationale(this);
            PermissionRequest request = new PermissionRequest.Builder(this, 1999, permissions)
                    .withRationale(rationale)
                    .build();
            PermissionChecker.request(request);
        } else {
            MediaActions.openCamera(this);
        }
    }

    // Request code 1999 is the camera request, 2000 the media storage request.
    @Override
    public void onPermissionResult(int requestCode, List permissions) {
        // Success returns early. Breaking out of the switch means the request was refused and
        // leads to the settings prompt, and unknown codes are ignored.
        switch (requestCode) {
            case 2000:
                // On SDK 34 and up a user-selected grant counts as success. The media list is
                // reloaded and the cursor cache refreshed.
                if (Build.VERSION.SDK_INT >= 34) {
                    if (PermissionChecker.hasPermissions(this, visualUserSelectedPermissions) || PermissionChecker.hasPermissions(this, mediaPermissions)) {
                        EventBus.getDefault().post(new LoadAllEvent());
                        CursorMapper.getInstance().refresh();
                        return;
                    }
                    break;
                } else {
                    // Before SDK 34, success needs the full set for this platform level, and
                    // nothing is reloaded here.
                    if (PermissionChecker.hasPermissions(this, getStoragePermissions())) {
                        return;
                    }
                    break;
                }
            case 1999:
                if (PermissionChecker.hasPermissions(this, cameraPermissions)) {
                    MediaActions.openCamera(this);
                    return;
                }
                break;
            default:
                return;
        }
        onPermissionsDenied(requestCode, permissions);
    }

    public boolean isPermissionCheckEnabled() {
        return permissionCheckEnabled;
    }

    /**
     * Shows the album picker; GroupPickCallback turns the choice into moveToAlbum or a prompt for
     * a new album name.
     */
    public void requestPermissionsWithDialog(List items, DoneCallback callback, OperationParam2... operations) {
        DialogHelper.showSelectionDialog(this, items, callback, operations, new GroupPickCallback(this, items, callback, operations));
    }

    /**
     * With known groups the user picks a destination. With allGroups null or empty, the items go
     * straight to moveToAlbum(null, items, false, callback, operations).
     */
    public void checkPermissionsThen(List items, DoneCallback callback, OperationParam2... operations) {
        // moveToAlbum stores this again, so afterRemoveFile runs the same callback.
        pendingCallback = callback;
        if (AlbumLoader.allGroups != null && !AlbumLoader.allGroups.isEmpty()) {
            requestPermissionsWithDialog(items, callback, operations);
        } else {
            moveToAlbum(null, items, false, callback, operations);
        }
    }

    public void checkPermissions(List items, OperationParam2... operations) {
        checkPermissionsThen(items, null, operations);
    }

    /**
     * Follows the same flow as group creation: check on the UI thread, rename on the executor,
     * then post AlbumDataEvent and close the dialog only when at least one row changed.
     */
    public void showRenameAlbumDialog(final GroupEntity group, OperationParam2 operation, final RenameCallback callback) {
        TextInputDialog inputDialog = new TextInputDialog(this, new InputCallback() {
            private static void notifySuccess(RenameCallback callback, String name, Dialog dialog) {
                if (callback != null) {
                    callback.onSuccess(name);
                }
                dialog.dismiss();
            }

            // On failure nothing is shown and the dialog stays open.
            private void renameAsync(boolean isAlbum, GroupEntity group, String newName, RenameCallback callback, Dialog dialog) {
                boolean ok;
                if (isAlbum) {
                    ok = MediaDbManager.getInstance().renameAlbum(group, newName) > 0;
                } else {
                    ok = MediaDbManager.getInstance().renameGroup(group, newName) > 0;
                }
                if (ok) {
                    EventBus.getDefault().post(new AlbumDataEvent());
                    BaseActivity.this.runOnUiThread(() -> notifySuccess(callback, newName, dialog));
                }
            }

            @Override
            public void bindInput(EditText inputView) {
                inputView.setHint(group.isAlbum() ? ResourceIds3.hint_album_name : ResourceIds3.hint_group_name);
                inputView.setText(group.getBucketName());
                inputView.setSelectAllOnFocus(true);
                KeyboardUtil.showKeyboard(inputView, BaseActivity.this);
            }

            @Override
            public void onInputConfirmed(Dialog dialog, String value) {
                String name = value.trim();
                boolean isAlbum = group.isAlbum();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(BaseActivity.this, isAlbum ? ResourceIds3.hint_album_name : ResourceIds3.hint_group_name);
                } else if ((isAlbum || !AlbumLoader.hasBucketName(name)) && (!isAlbum || !AlbumLoader.containsBucketName(name, MediaDbManager.getInstance().getBucketAlbums(false)))) {
                    ExecutorHolder.getExecutor().execute(() -> renameAsync(isAlbum, group, value, callback, dialog));
                } else {
                    ToastUtil.showToast(BaseActivity.this, ResourceIds3.name_exists);
                }
            }
        });
        inputDialog.setParams(operation);
        inputDialog.show();
    }

    public void showRenameAlbum(GroupEntity group, RenameCallback callback) {
        showRenameAlbumDialog(group, null, callback);
    }

    /**
     * Prefills the name without its extension. The dialog closes only when renameImage returns
     * true.
     */
    public void showRenameImageDialog(final ImageEntity image, OperationParam2 operation, final MediaActions.ResultCallback callback) {
        TextInputDialog inputDialog = new TextInputDialog(this, new InputCallback() {
            @Override
            public void bindInput(EditText inputView) {
                inputView.setText(AppStorage.stripExtension(image.getDisplayName()));
                inputView.selectAll();
                inputView.setHint(image.isPhoto() ? ResourceIds3.hint_photo_name : ResourceIds3.hint_video_name);
                KeyboardUtil.showKeyboard(inputView, BaseActivity.this);
            }

            @Override
            public void onInputConfirmed(Dialog dialog, String value) {
                String name = value.trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToastText(BaseActivity.this, BaseActivity.this.getString(ResourceIds3.name_empty));
                } else if (MediaActions.renameImage(BaseActivity.this, image, value, operation, callback)) {
                    dialog.dismiss();
                }
            }
        });
        inputDialog.setParams(operation);
        inputDialog.show();
    }

    public void showRenameImage(ImageEntity image, MediaActions.ResultCallback callback) {
        showRenameImageDialog(image, null, callback);
    }

    /**
     * Skips the prompt on SDK 34 and up when full or user-selected media access is held, on 30 and
     * up when DeviceCheck.isExemptDevice is true, or when the level's full set is already granted.
     * Otherwise it requests code 2000, unless needsPermissionRequest returns false.
     */
    protected void requestMediaPermissions() {
        boolean needRequest;
        if (Build.VERSION.SDK_INT >= 34 && (PermissionChecker.hasPermissions(this, visualUserSelectedPermissions) || PermissionChecker.hasPermissions(this, mediaPermissions))) {
            needRequest = false;
        } else if (Build.VERSION.SDK_INT >= 30 && DeviceCheck.isExemptDevice()) {
            needRequest = false;
        } else {
            if (PermissionChecker.hasPermissions(this, getStoragePermissions())) {
                return;
            }
            needRequest = true;
        }
        if (needRequest && needsPermissionRequest()) {
            PromptDialog.PermissionRationale rationale = DialogHelper.createStorageRationale(this);
            PermissionRequest request = new PermissionRequest.Builder(this, 2000, getStoragePermissions())
                    .withRationale(rationale)
                    .build();
            PermissionChecker.request(request);
        }
    }

    /**
     * Stores a single-action task of type 1 under this activity's hashCode. onActivityResult takes
     * it for code 2005 to retry a delete once all-files access is granted.
     */
    public void saveDeferredTask(List items, MediaActions.ResultCallback callback, OperationParam2 action) {
        PendingTask task = new PendingTask(1);
        PendingTask.setItems(task, items);
        PendingTask.setCallback(task, callback);
        // Slot 0 of the four-slot array holds the only action.
        PendingTask.getActions(task)[0] = action;
        DataHolder.put(String.valueOf(hashCode()), task);
    }

    /**
     * Saves a multi-action task (type 0) under the same hashCode key, with the private album the
     * items go into. onResume picks it up.
     */
    public void saveDeferredTasks(List items, String album, MediaActions.ResultCallback callback, OperationParam2[] actions) {
        PendingTask task = new PendingTask(0);
        task.album = album;
        PendingTask.setItems(task, items);
        PendingTask.setCallback(task, callback);
        PendingTask.setActions(task, actions);
        // Replaces any earlier task of either type stored under the same key.
        DataHolder.put(String.valueOf(hashCode()), task);
    }

    public void onImageAction(ImageEntity image) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List permissions) {
        // On SDK 34 and up a denial can still leave user-selected access, which is enough, so no
        // settings prompt appears.
        if (Build.VERSION.SDK_INT >= 34 && requestCode == 2000) {
            if (PermissionChecker.hasPermissions(this, visualUserSelectedPermissions) || PermissionChecker.hasPermissions(this, mediaPermissions)) {
                return;
            }
        }
        PromptDialog.PermissionRationale rationale;
        // The settings prompt depends on the request: the camera prompt for 1999, a custom view
        // for 2012, and the inflated default view for any other code.
        if (requestCode == 1999) {
            rationale = DialogHelper.createCameraSettingsPrompt(this);
        } else if (requestCode == 2012) {
            rationale = DialogHelper.buildDialogWithCustomView(this);
        } else {
            rationale = DialogHelper.buildDialogWithInflatedView(this);
        }
        new PermissionSettingsDialog.Builder(this)
                .setRationale(rationale)
                .setRequestCode(requestCode)
                .build()
                .show();
    }

    /**
     * fromPermission true means the album name came from the new-album prompt. After a successful
     * move, afterRemoveFile then passes that name to DataManager.removeFile.
     */
    public void moveToAlbum(String album, List items, boolean fromPermission, DoneCallback callback, OperationParam2... operations) {
        pendingCallback = callback;
        MediaActions.moveToPrivacy(this, items, album, success -> afterRemoveFile(fromPermission, album, success), operations);
    }

    /**
     * Does nothing on failure. pendingCallback stays set after it runs.
     */
    private void afterRemoveFile(boolean fromPermission, String album, boolean success) {
        if (!success) {
            return;
        }
        if (fromPermission) {
            DataManager.getInstance().removeFile(album);
        }
        if (pendingCallback != null) {
            pendingCallback.onComplete();
        }
    }

    /**
     * On success, removes every item in the list passed in (the caller's allItems) from
     * DataManager, then runs the callback. On failure nothing happens.
     */
    private static void onListRemoved(List items, DoneCallback callback, boolean success) {
        if (success) {
            DataManager.getInstance().removeItems(items);
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Same steps as onListRemoved; prepareDeleteItems routes its result through here.
     */
    private static void onListDeleted(List items, DoneCallback callback, boolean success) {
        if (success) {
            DataManager.getInstance().removeItems(items);
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Package-level static access lets GroupPickCallback share the permissionDialog field.
     */
    static TextInputDialog getPermissionDialog(BaseActivity activity) {
        return activity.permissionDialog;
    }

    static void setPermissionDialog(BaseActivity activity, TextInputDialog inputDialog) {
        activity.permissionDialog = inputDialog;
    }

    /**
     * ORs flags into the existing visibility bits, so other flags such as fullscreen are kept.
     * disableImmersiveMode clears the same two flags.
     */
    public void enableImmersiveMode() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Same as enableImmersiveMode plus the fullscreen flag. disableFullscreen clears only that
     * flag.
     */
    public void enableFullscreenImmersive() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void showBatchRename(List items, boolean smartImageEnabled, MediaActions.ResultCallback callback) {
        showBatchRenameDialog(items, smartImageEnabled, callback, null);
    }

    public void setPermissionCheckEnabled(boolean enabled) {
        permissionCheckEnabled = enabled;
    }

    /**
     * Sets one label on every item. The dialog closes and the callback reports success as soon as
     * the write is queued, while the toast reports the real result later.
     */
    public void showBatchRenameDialog(final List items, boolean smartImageEnabled, final MediaActions.ResultCallback callback, OperationParam2 operation) {
        ShortTextDialog textDialog = new ShortTextDialog(this, smartImageEnabled, new InputCallback() {
            private void renameBatch(List items, String label) {
                int result = MediaDbManager.getInstance().setImagesLabel(items, label);
                if (result > 0) {
                    // Posted only when at least one row changed.
                    EventBus.getDefault().post(DataChangeEvent.create(2));
                }
                ToastUtil.showToast(BaseActivity.this, result > 0 ? StringRes.operation_succeeded : StringRes.operation_failed);
            }

            @Override
            public void bindInput(EditText inputView) {
                // Prefills the label only when exactly one item is selected and it already has a
                // label. Otherwise the field starts empty.
                inputView.setText(items.size() == 1 && !TextUtils.isEmpty(((ImageEntity) items.get(0)).getLabel()) ? ((ImageEntity) items.get(0)).getLabel() : "");
                inputView.setSelectAllOnFocus(true);
                inputView.setHint(ResourceIds3.hint_title);
                KeyboardUtil.showKeyboard(inputView, BaseActivity.this);
            }

            @Override
            public void onInputConfirmed(Dialog dialog, String value) {
                dialog.dismiss();
                ExecutorHolder.getExecutor().execute(() -> renameBatch(items, value));
                if (callback != null) {
                    callback.onFinished(true);
                }
            }
        });
        try {
            textDialog.setParams(operation);
            textDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * The same popup can be added more than once; removePopup removes every copy.
     */
    public void addPopup(BasePopup popup) {
        if (popups == null) {
            popups = new ArrayList();
        }
        popups.add(popup);
    }

    /**
     * Clears only the two immersive flags, so fullscreen stays as it was.
     */
    public void disableImmersiveMode() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) & ~(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
    }

    /**
     * Asks for a new private album name, prefilled with an unused one. A non-blank name not
     * already in allGroups closes the dialog and starts AddPrivacyActivity with the raw input.
     */
    public void showAddPrivacyDialog() {
        permissionDialog = new TextInputDialog(this, 2, new InputCallback() {
            @Override
            public void bindInput(EditText inputView) {
                inputView.setText(AlbumLoader.newBucketName(BaseActivity.this, AlbumLoader.allGroups));
                inputView.setSelectAllOnFocus(true);
                inputView.setHint(ResourceIds3.hint_private_album_name);
                KeyboardUtil.showKeyboard(inputView, BaseActivity.this);
            }

            @Override
            public void onInputConfirmed(Dialog dialog, String value) {
                String name = value.trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(BaseActivity.this, ResourceIds3.hint_private_album_name);
                } else if (AlbumLoader.containsBucketName(name, AlbumLoader.allGroups)) {
                    ToastUtil.showToast(BaseActivity.this, ResourceIds3.name_exists);
                } else {
                    dialog.dismiss();
                    AddPrivacyActivity.startAddPrivacy(BaseActivity.this, value);
                }
            }
        });
        try {
            permissionDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null here, as do getSelectedAlbums and getPendingItems.
     */
    public List getSelectedImages() {
        return null;
    }

    public List getSelectedAlbums() {
        return null;
    }

    /**
     * Below SDK 26 nothing changes. isDark sets SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, which draws
     * dark buttons for a light bar; refreshStatusBar passes isNavigationBarLight here.
     */
    public void setNavigationBarStyle(int color, boolean isDark) {
        if (Build.VERSION.SDK_INT >= 26) {
            getWindow().setNavigationBarColor(color);
            View decorView = getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(
                    isDark ? (flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) : (flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR));
        }
    }

    /**
     * Closes the previously tracked overlay first if it is still showing, so only one overlay is
     * tracked at a time.
     */
    public void setTouchDismissListener(Dismissable dismissable) {
        if (this.dismissable != null) {
            Dismissable old = (Dismissable) this.dismissable.get();
            if (old != null && old.isShowing()) {
                old.onDismiss();
            }
        }
        this.dismissable = new WeakReference(dismissable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            return super.dispatchTouchEvent(event);
        } else if (event.getAction() == 0 && this.dismissable != null) {
            Dismissable dismissable = (Dismissable) this.dismissable.get();
            if (dismissable != null && dismissable.isShowing()) {
                dismissable.onDismiss();
                return true;
            } else {
                return super.dispatchTouchEvent(event);
            }
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * The cast requires the current theme to be an ExtendedTheme.
     */
    public void refreshStatusBar() {
        if (shouldApplySystemBarTheme()) {
            WindowUtil.setStatusBarColor(this, ThemeManager.getInstance().getCurrentTheme().getStatusBarColor());
            ExtendedTheme extendedTheme = (ExtendedTheme) ThemeManager.getInstance().getCurrentTheme();
            setNavigationBarStyle(extendedTheme.getNavigationBarColor(), extendedTheme.isNavigationBarLight());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode != 3 && requestCode != 2 && (requestCode != 4 || resultCode != -1))) {
            if (requestCode == 1) {
                CursorMapper.getInstance().refreshOnReturn();
            } else if (requestCode == 2000) {
            } else if (requestCode == 2005 && Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
                // Only a type-1 task from saveDeferredTask is used here, and a copy of its items
                // is passed on.
                PendingTask task = (PendingTask) DataHolder.get(String.valueOf(hashCode()), true);
                if (task != null && task.type == 1) {
                    try {
                        MediaActions.deleteWithPermission(this, new ArrayList(PendingTask.getItems(task)), PendingTask.getCallback(task), PendingTask.getActions(task)[0]);
                    } catch (Exception ignored) {
                    }
                }
            }
        } else {
            CursorMapper.getInstance().refreshOnSuccess();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The event is posted before the language update and the super call. Afterwards the group
        // picker dialog is closed.
        EventBus.getDefault().post(ConfigurationEvent.create(newConfig));
        LanguageHelper.onConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    public void dismissAllDialogs() {
        if (dialogs != null) {
            // Loops over copies, so the loops are not affected if a dismiss removes entries from
            // the lists.
            for (BaseDialog baseDialog : new ArrayList<>(dialogs)) {
                baseDialog.dismiss();
            }
        }
        if (popups != null) {
            for (BasePopup basePopup : new ArrayList<>(popups)) {
                basePopup.dismiss();
            }
        }
    }

    public void removePopup(BasePopup popup) {
        if (popups != null) {
            // Matches by identity and removes every occurrence; removeDialog works the same way.
            for (Iterator<BasePopup> it = popups.iterator(); it.hasNext(); ) {
                if (it.next() == popup) {
                    it.remove();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering repeats the registration checks, and every tracked dialog and popup is
        // closed before super.onDestroy.
        LanguageHelper.onDestroy(this);
        if (shouldRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        if (shouldRegisterTheme()) {
            ThemeManager.getInstance().unregister(this);
        }
        dismissAllDialogs();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Key 4 is KEYCODE_BACK. With a tracked overlay showing, the overlay is closed and the
            // key consumed. If the reference exists but the overlay is gone or hidden, the case
            // falls through to default.
            case 4:
                if (dismissable != null) {
                    Dismissable dismissable = (Dismissable) this.dismissable.get();
                    if (dismissable != null && dismissable.isShowing()) {
                        dismissable.onDismiss();
                        return true;
                    }
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records the state only while it is still 0, so onResume can detect a grant made while
        // the screen was paused.
        if (Build.VERSION.SDK_INT >= 34 && shouldRecheckPermissions() && permissionStatus == 0) {
            permissionStatus = getPermissionState();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the raw result to PermissionChecker with this activity as the callback.
        PermissionChecker.handleRequestResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        LanguageHelper.onResume(this);
        super.onResume();
        // Example: paused with status 0, the user grants full media, and resume reads 1. That
        // differs and is non-zero, so a PermissionEvent is posted, the cursor refreshes and 1 is
        // stored. A drop back to 0 is never stored here.
        if (Build.VERSION.SDK_INT >= 34 && shouldRecheckPermissions()) {
            int status = getPermissionState();
            if (status != permissionStatus && status != 0) {
                EventBus.getDefault().post(new PermissionEvent());
                CursorMapper.getInstance().refresh();
                permissionStatus = status;
            }
        }
        try {
            // Only a type-0 task from saveDeferredTasks is handled here. It is removed whether or
            // not the move runs, and the move runs only when a privacy password is set.
            PendingTask task = (PendingTask) DataHolder.get(String.valueOf(hashCode()), false);
            if (task != null && task.type == 0) {
                if (MediaActions.hasPrivacyPassword()) {
                    MediaActions.moveToPrivacy(this, new ArrayList(PendingTask.getItems(task)), task.album, PendingTask.getCallback(task), PendingTask.getActions(task));
                }
                DataHolder.remove(String.valueOf(hashCode()));
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        baseContext = newBase;
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

    public void addDialog(BaseDialog dialog) {
        if (dialogs == null) {
            dialogs = new ArrayList();
        }
        dialogs.add(dialog);
    }

    public void removeDialog(BaseDialog dialog) {
        if (dialogs != null) {
            for (Iterator<BaseDialog> it = dialogs.iterator(); it.hasNext(); ) {
                if (it.next() == dialog) {
                    it.remove();
                }
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Subclasses return false to suppress the storage prompt in requestMediaPermissions.
     */
    protected boolean needsPermissionRequest() {
        return true;
    }

    public void enableFullscreen() {
        View decorView = getWindow().getDecorView();
        int uiFlags = decorView.getSystemUiVisibility();
        // Writes the visibility only when the fullscreen flag is not already set.
        if ((uiFlags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiFlags);
        }
    }

    public void lockIfNeeded() {
        // Launches the lock screen only for the top activity, and only when a privacy password
        // exists.
        if (isCurrentActivity() && MediaActions.hasPrivacyPassword()) {
            LockActivity.launch(this);
        }
    }

    public void removeFromGroup(GroupEntity group, List items, MediaActions.ResultCallback callback) {
        // Does the database work on the executor, then updates the cache, runs the callback and
        // posts AlbumDataEvent on the UI thread.
        ExecutorHolder.getExecutor().execute(() -> removeFromGroupAsync(group, items, callback));
    }

    private void removeFromGroupAsync(GroupEntity group, List items, MediaActions.ResultCallback callback) {
        boolean success = MediaDbManager.getInstance().removeFromGroup(group, items);
        runOnUiThread(() -> onRemovedFromGroup(success, items, callback));
    }

    private void onRemovedFromGroup(boolean success, List items, MediaActions.ResultCallback callback) {
        if (success) {
            List groups = AlbumLoader.existingAlbums;
            if (groups != null && items != null) {
                // Removes the taken-out items from the cached album list, matching them with
                // equals.
                ListUtils.removeIf(groups, item -> items.contains(item));
            }
            if (callback != null) {
                callback.onFinished(true);
            }
            EventBus.getDefault().post(new AlbumDataEvent());
        } else {
            ToastUtil.showToast(this, StringRes.operation_failed);
        }
    }

    public void deleteGroups(List groups, MediaActions.ResultCallback callback) {
        deleteGroupsWithToast(groups, false, callback);
    }

    public void deleteGroupsWithToast(List groups, boolean showToast, MediaActions.ResultCallback callback) {
        ExecutorHolder.getExecutor().execute(() -> deleteGroupsAsync(groups, callback, showToast));
    }

    /**
     * Runs on the executor. Children are collected before the delete, and on success the deleted
     * groups also leave the album cache.
     */
    private void deleteGroupsAsync(List groups, MediaActions.ResultCallback callback, boolean showToast) {
        List children = AlbumLoader.getInstance().getGroupChildren(groups);
        boolean success = MediaDbManager.getInstance().deleteGroups(groups, children);
        if (success && !groups.isEmpty()) {
            List existing = AlbumLoader.existingAlbums;
            if (existing != null) {
                ListUtils.removeIf(existing, item -> groups.contains(item));
            }
            // Refresh the parent group of the deleted groups.
            List parents = new ArrayList<>();
            // Only the first group's parent is updated, so every group passed is expected to share
            // one parent.
            GroupParent parent = new GroupEntity(1);
            parent.setGroupId(((GroupEntity) groups.get(0)).getParentId());
            parents.add(parent);
            MediaDbManager.getInstance().updateGroups(parents);
        }
        runOnUiThread(() -> onGroupsDeleted(success, callback, showToast));
    }

    /**
     * A failure stays silent unless showToast is true.
     */
    private void onGroupsDeleted(boolean success, MediaActions.ResultCallback callback, boolean showToast) {
        if (success) {
            if (callback != null) {
                callback.onFinished(true);
            }
            if (showToast) {
                ToastUtil.showToast(this, ResourceIds3.groups_removed);
            }
            EventBus.getDefault().post(new AlbumDataEvent());
        } else if (showToast) {
            ToastUtil.showToast(this, StringRes.operation_failed);
        }
    }

    public void deleteItemsWithConfirm(List allItems, List items, DoneCallback callback, OperationParam2... operations) {
        // Moves the items with a null album; on success onListRemoved removes allItems from
        // DataManager.
        MediaActions.moveToPrivacy(this, items, null, success -> onListRemoved(allItems, callback, success), operations);
    }

    public List getPendingItems() {
        return null;
    }

    /**
     * Asks for a name and creates a new album group under {@code parent} (the root when null),
     * moving {@code items} into it; {@code callback} gets the new group.
     */
    public void showAddToGroupDialog(GroupEntity parent, List items, GroupCreatedCallback callback) {
        showCreateGroup(parent, items, callback);
    }

    /**
     * Takes {@code items} out of {@code group} in the background; {@code callback} hears whether
     * it worked.
     */
    public void updateGroupInBackground(GroupEntity group, List items, MediaActions.ResultCallback callback) {
        removeFromGroup(group, items, callback);
    }

    /**
     * Removes the given groups (after their items were handled), without a toast.
     */
    public void runGroupAction(List groups, MediaActions.ResultCallback callback) {
        deleteGroups(groups, callback);
    }

    /**
     * Removes the given groups in the background; showToast reports the outcome.
     */
    public void runGroupActionAsync(List groups, boolean showToast, MediaActions.ResultCallback callback) {
        deleteGroupsWithToast(groups, showToast, callback);
    }

    /**
     * Applies {@code theme} to the screen's system bars; screens that colour their own views
     * override this and call super.
     */
    public void applyTheme(Theme theme) {
        refreshStatusBar();
    }

    /**
     * Whether hiding items into the vault confirms with the auto-closing dialog rather than a
     * toast.
     */
    public boolean shouldShowHideDialog() {
        return true;
    }

    /**
     * True skips the once-per-process first-launch check when this screen is the first one.
     */
    protected boolean shouldSkipStartupCheck() {
        return false;
    }

    public void disableFullscreen() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public BaseDialog getTopDialog() {
        try {
            if (dialogs != null && !dialogs.isEmpty()) {
                // The most recently added dialog counts as the top one; null is returned when
                // there are none.
                return (BaseDialog) dialogs.get(dialogs.size() - 1);
            }
            return null;
        } catch (Exception ignored) {
            return null;
        }
    }

    public void prepareDeleteItems(List allItems, List items, DoneCallback callback, OperationParam2... operations) {
        // Every element must be an ImageEntity. Items in the default bucket get the localized
        // default album name before the move.
        for (ImageEntity image : (List<ImageEntity>) items) {
            image.setBucketName(image.getBucketHash() == MediaDbManager.DEFAULT_BUCKET_ID ? getString(ResourceIds3.default_album_name) : image.getBucketName());
        }
        MediaActions.moveToPrivacy(this, items, null, success -> onListDeleted(allItems, callback, success), operations);
    }

    /**
     * Run after a move or delete succeeds.
     */
    public interface DoneCallback {
        void onComplete();
    }

    /**
     * A deferred operation kept in DataHolder while the user leaves and returns to the activity.
     * Type 0 is a move read in onResume, and type 1 is a delete read in onActivityResult.
     */
    public class PendingTask {

        private List items;
        private MediaActions.ResultCallback callback;
        int type;
        private OperationParam2[] actions;
        /** The private album a deferred move goes into (null keeps the items' own). */
        String album;

        static MediaActions.ResultCallback getCallback(PendingTask task) {
            return task.callback;
        }

        static OperationParam2[] getActions(PendingTask task) {
            return task.actions;
        }

        static List getItems(PendingTask task) {
            return task.items;
        }

        static void setCallback(PendingTask task, MediaActions.ResultCallback callback) {
            task.callback = callback;
        }

        static void setActions(PendingTask task, OperationParam2[] actions) {
            task.actions = actions;
        }

        static void setItems(PendingTask task, List items) {
            task.items = items;
        }

        public PendingTask(int type) {
            this.type = type;
            // Four action slots. setActions replaces the whole array, while saveDeferredTask fills
            // only slot 0.
            this.actions = new OperationParam2[4];
        }
    }
}
