/*
 * Base for the album pages. It holds the header, bottom-bar and select-button views that
 * subclasses fill in, the load mode, and the dialogs for creating and renaming albums and groups.
 * attach adds the page as a theme listener and applies the current theme at once, and detach
 * removes the listener. Creating a group builds a GroupEntity from the entered path and starts the
 * picture picker with it. Renaming checks the name on the UI thread, writes it through
 * MediaDbManager on the executor, posts AlbumDataEvent, then calls back and closes the dialog on
 * the UI thread.
 */
package app.gallery.album;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import executor.ExecutorHolder;
import app.core.AppConfig;
import app.core.MediaUtils;
import app.db.MediaDbManager;
import app.dialog.FileNameDialog;
import app.dialog.TextInputDialog;
import callback.InputCallback;
import callback.RenameCallback;
import app.event.AlbumDataEvent;
import event.EventBus;
import app.gallery.AlbumLoader;
import app.res.ResourceIds3;
import theme.Theme;
import theme.ThemeChangeListener;
import theme.ThemeManager;
import skin.ColorTheme;
import app.util.ColorUtil;
import app.util.KeyboardUtil;
import util.ToastUtil;

import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

public abstract class GroupPage extends AsyncPage implements View.OnClickListener, ThemeChangeListener {
    /**
     * Stays null unless a subclass sets it, so onThemeChanged checks it first.
     */
    protected ImageView selectButton;
    protected TextView countText;
    protected ImageView closeButton;
    protected View headerView, bottomBar;
    /**
     * Set to the entity that was handed to AddSelectPictureActivity when the new-group dialog is
     * confirmed.
     */
    protected GroupEntity newGroup;
    /**
     * Load mode, passed to the loaders and to the picture picker. The one-argument constructor
     * uses AppConfig.defaultMode.
     */
    protected int mode;

    public GroupPage(BaseActivity baseActivity) {
        this(baseActivity, AppConfig.defaultMode);
    }

    public GroupPage(BaseActivity baseActivity, int type) {
        super(baseActivity);
        this.mode = type;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Assumes ThemeManager holds a ColorTheme; any other Theme makes this cast throw
        // ClassCastException.
        ColorTheme colorTheme = (ColorTheme) theme;
        if (selectButton != null) {
            // Tints the button with two colours, normal and selected, so its look follows its
            // selected state.
            ImageViewCompat.setImageTintList(selectButton, ColorUtil.createColorStateList(colorTheme.getNormalColor(), colorTheme.getSelectedColor()));
        }
    }

    @Override
    public void attach(ViewGroup viewGroup) {
        super.attach(viewGroup);
        ThemeManager.getInstance().addListener(this);
        // Applies the current theme straight away, so the page is tinted without waiting for a
        // theme change.
        onThemeChanged(ThemeManager.getInstance().getTheme());
    }

    @Override
    public void detach() {
        super.detach();
        ThemeManager.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Does nothing here. The grid and image pages override it to leave select mode.
     */
    public void onPrepare() {
    }

    public View getBottomView() {
        return bottomBar;
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Always false here, and no page in this document overrides it.
     */
    public boolean canSelect() {
        return false;
    }

    public void showNewGroupDialog() {
        FileNameDialog dialog = new FileNameDialog(activity, new InputCallback() {
            @Override
            public void onBind(EditText edt) {
                // Prefills a default album name and selects it all on focus, so typing replaces
                // it.
                edt.setText(MediaUtils.defaultAlbumName(activity));
                edt.setSelectAllOnFocus(true);
                KeyboardUtil.showKeyboard(edt, activity);
            }

            @Override
            public void onConfirm(Dialog dialog, String path) {
                GroupEntity entity = new GroupEntity();
                entity.setAlbumPath(path);
                // The bucket id is the hash of the lower-cased path, so two paths that differ only
                // in letter case get the same id.
                entity.setBucketId(path.toLowerCase().hashCode());
                entity.setBucketName(MediaUtils.getBucketName(path));
                newGroup = entity;
                // The dialog closes only after the picker activity has been started.
                AddSelectPictureActivity.startAddSelectPicture(activity, entity, mode);
                dialog.dismiss();
            }
        });
        // A failure from show is printed rather than thrown.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract List getSelectedItems();

    public void showRenameDialog(final GroupEntity entity, final RenameCallback callback) {
        TextInputDialog dialog = new TextInputDialog(activity, new InputCallback() {
            @Override
            public void onBind(EditText edt) {
                // Group type 0 is an album throughout this dialog; any other type is a group.
                edt.setHint(entity.getGroupType() == 0 ? ResourceIds3.albumNameHint : ResourceIds3.groupNameHint);
                edt.setText(entity.getBucketName());
                edt.setSelectAllOnFocus(true);
                KeyboardUtil.showKeyboard(edt, activity);
            }

            @Override
            public void onConfirm(Dialog dialog, String text) {
                // the name is checked trimmed but saved as entered
                String trimmedText = text.trim();
                boolean isAlbum = entity.getGroupType() == 0;
                if (TextUtils.isEmpty(trimmedText)) {
                    ToastUtil.show(activity, isAlbum ? ResourceIds3.albumNameHint : ResourceIds3.groupNameHint);
                    return;
                }
                // A taken name is refused: among the groups for a group, among the albums for an album.
                if (!isAlbum && AlbumLoader.hasBucketName(trimmedText)) {
                    ToastUtil.show(activity, ResourceIds3.nameExists);
                    return;
                }

                // This album lookup runs on the UI thread, before the hop to the executor.
                if (isAlbum && AlbumLoader.containsBucketName(trimmedText, MediaDbManager.getInstance().getBucketAlbums(false))) {
                    ToastUtil.show(activity, ResourceIds3.nameExists);
                    return;
                }

                // Only the write runs on the executor, and the dialog stays open until it
                // succeeds. The untrimmed text is what gets saved.
                ExecutorHolder.getExecutor().execute(() -> rename(isAlbum, entity, text, callback, dialog));
            }

            private void rename(boolean isAlbum, GroupEntity entity, String text, RenameCallback callback, Dialog dialog) {
                // Albums use renameBucket and groups use renameAlbum. Any count above 0 counts as
                // success; with 0, nothing is posted and the dialog stays open.
                if ((isAlbum ? MediaDbManager.getInstance().renameBucket(entity, text) : MediaDbManager.getInstance().renameAlbum(entity, text)) > 0) {
                    EventBus.getDefault().post(new AlbumDataEvent());
                    // The callback and the dismiss touch views, so they go back to the UI thread
                    // from the executor.
                    activity.runOnUiThread(() -> notifySuccess(callback, text, dialog));
                }
            }

            // The callback may be null. The dialog is dismissed either way, after the callback
            // runs.
            private void notifySuccess(RenameCallback callback, String text, Dialog dialog) {
                if (callback != null) {
                    callback.onSuccess(text);
                }
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
