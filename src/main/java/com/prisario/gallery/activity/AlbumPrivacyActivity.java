/*
 * Shows one private album's media inside a preview-capable activity and hands listing, selection
 * and reloading to a presenter. The presenter is a BucketImageView or a GroupImageView, chosen
 * from the stored privacy view-as preference. initViews reads the GroupEntity extra, builds a
 * custom title and subtitle bar, then calls initPresenter. Menu picks from the overflow and
 * selection lists go to onMenuItemClick, which branches on the picked item's string resource id.
 * Bus events either refresh the presenter's items, rebuild the presenter or finish the activity,
 * and public callbacks keep the subtitle, selection title and bottom bar in step.
 */
package com.prisario.gallery.activity;

import res.R;

import app.core.AppConfig;
import app.core.MediaActions;
import app.core.PreferenceStore;
import app.core.TextFormats;
import app.core.ViewUtils;

import app.dialog.GridSpanDialog;
import app.dialog.ItemListDialog;
import app.dialog.SortDialog;
import app.dialog.ToggleDialog;

import app.gallery.PermissionHelper;
import app.gallery.AlbumLoader;

import app.gallery.album.AbstractGroupView;
import app.gallery.album.BucketImageView;
import app.gallery.album.GroupImageView;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import theme.Theme;
import theme.ThemeManager;

import event.AlbumChangeEvent;
import event.CancelLockEvent;
import event.ImageColumnsChangeEvent;
import event.DataChangeEvent;
import event.DataRefreshEvent;
import event.DateViewEvent;
import event.EventBus;
import event.ExitAlbumEvent;
import event.LockPrivateEvent;
import events.AlbumMessages;
import event.PrivacyViewAsChangeEvent;

import app.data.DataManager;

import menu.HeaderItem;
import menu.ListItem;

public class AlbumPrivacyActivity extends BasePreviewActivity {
    /**
     * Album shown here, read from the "group_entity" extra in initViews; it is passed to each
     * presenter, to SortDialog and, by bucket name, to the add flow.
     */
    private GroupEntity group;
    /**
     * Created in initViews and replaced whenever the view-as preference changes; several handlers
     * use it without a null check, so they rely on initViews having run.
     */
    private AbstractGroupView presenter;
    /**
     * Set in initViews; updateCountText skips the write while it is still null.
     */
    private TextView subtitleView;


    /**
     * Passed to MediaActions.removeWithPrompt by the delete-all branch; a false flag does nothing,
     * and reloadImages itself reloads only while a selection exists.
     */
    private void refreshAfterCopy(boolean refresh) {
        if (refresh) {
            reloadImages();
        }
    }



    /**
     * The extra key must match the one initViews reads back into group.
     */
    private static void launch(BaseActivity activity,  GroupEntity entity) {
        Intent intent = new Intent(activity, AlbumPrivacyActivity.class);
        intent.putExtra("group_entity", entity);
        activity.startActivity(intent);
    }

    public static void open(BaseActivity activity, final GroupEntity entity) {
        // The activity starts only from inside the callback handed to requestPermission.
        PermissionHelper.requestPermission(activity, () -> launch(activity,  entity));
    }

    private void setSelectAllState(boolean select) {
        selectButton.setSelected(select);
    }

    private void resetSelection() {
        // Puts the title back to the zero-selected count and clears the select-all button, used
        // each time select mode turns on or off.
        titleView.setText(getString(R.string.albums_selected_number_of_album, 0));
        selectButton.setSelected(false);
    }

    @Override
    protected List getImageList() {
        // ArrayList's copy constructor makes a new list, so changes by the caller leave the
        // presenter's selection list untouched.
        List result = new ArrayList<>(presenter.getSelectedItems());
        return result;
    }

    @Override
    public void onImageAction(ImageEntity entity) {
        if (presenter != null) {
            // Remembers the entity's position in the presenter's list; skipped while no presenter
            // exists yet.
            pendingAction = presenter.getPosition(entity);
        }
    }

    @bus.Subscribe
    public void onDataChange(DataRefreshEvent event) {
        presenter.refreshItems();
    }

    @Override
    public List getSelectedImages() {
        // Despite the name, returns the action entries for the current selection, and their ids
        // match branches in onMenuItemClick.
        List<ImageEntity> list = presenter.getSelectedItems();
        List<ListItem> temp = new ArrayList<>();
        ListItem setWallpaper = ListItem.create(R.string.image_operate_set_wallpaper);
        // Set-wallpaper stays listed but is disabled when more than one item is selected or the
        // selection holds media AlbumLoader reports as unsupported; for example, two selected
        // photos disable it.
        if (list.size() > 1 || AlbumLoader.hasUnsupportedMedia(list))
            setWallpaper.setEnabled(false);
        temp.add(setWallpaper);
        temp.add(ListItem.create(R.string.move_to));
        temp.add(ListItem.create(R.string.move_out_privacy));
        return temp;
    }

    @bus.Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        lockIfNeeded();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 6 or 8 with RESULT_OK reload the presenter; other codes and cancelled
        // results stop after the super call.
        if ((requestCode == 6
        || requestCode == 8) && resultCode == RESULT_OK) {
            presenter.reloadItems();
        }
    }

    @Override
    public List<ListItem> getPendingItems() {
        // The order here is the order the menu shows, with HeaderItem splitting the first four
        // entries from the last four.
        List<ListItem> pendingItems = new ArrayList<>();
        pendingItems.add(ListItem.create(R.drawable.vector_add, R.string.add));
        pendingItems.add(ListItem.create(R.drawable.vector_grid, R.string.grid_column_number));
        pendingItems.add(ListItem.create(R.drawable.vector_switch, R.string.privacy_show_as));
        pendingItems.add(ListItem.create(R.drawable.vector_sort, R.string.sort));
        pendingItems.add(HeaderItem.create());
        pendingItems.add(ListItem.create(R.drawable.vector_slide, R.string.slide_show));
        pendingItems.add(ListItem.create(R.drawable.ic_menu_delete, R.string.delete_all));
        pendingItems.add(ListItem.create(R.drawable.vector_security, R.string.security));
        pendingItems.add(ListItem.create(R.drawable.vector_setting, R.string.setting));
        return pendingItems;
    }

    @Override
    public void onBackPressed() {
        // The preview layout gets the back press first, then the presenter; the activity closes
        // only when neither one consumes it.
        if (previewLayout != null && previewLayout.handleBackPress()) {
            return;
        }
        if (this.presenter.canClose()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        // A second tap inside the fast-double-click window is dropped before the base class
        // handles it.
        if (ViewUtils.isFastDoubleClick()) {
            return;
        }
        super.onClick(v);
    }






    @Override
    public void onMenuItemClick(ListItem listItem, View keyView) {
        // Zero means no message; the branches below that cannot run set a string id, and one toast
        // shows it at the end.
        int stringRes = 0;
        if (listItem.getId() == R.string.add) {

            // The add flow opens only when DataManager reports at least one album; otherwise
            // no_media is shown.
            if (DataManager.getInstance().getAlbums(true).size() != 0) {
                AddSelectPrivacyActivity.startAddSelectPrivacy(this, group.getBucketName());
            } else {
                stringRes = R.string.no_media;
            }
        } else if (listItem.getId() == R.string.privacy_add) {
            // With items present this clears the selection; an empty presenter gives the no_media
            // toast instead.
            if (presenter.getItems().size() != 0) {
                presenter.clearSelection();
            } else {
                stringRes = R.string.no_media;
            }
        } else if (listItem.getId() == R.string.privacy_show_as) {
            ToggleDialog toggleDialog = new ToggleDialog(this, 1, new ToggleDialog.ToggleCallback() {
                @Override
                public boolean isChecked() {
                    // Checked means group view, so the switch shows on when the stored value is
                    // PRIVACY_VIEW_GROUP.
                    return PreferenceStore.getInstance().getPrivacyViewAs() == AppConfig.PRIVACY_VIEW_GROUP;
                }

                @Override
                public void onChoiceChanged(boolean checked) {
                    // Each side writes and posts only when the stored value really changes, so
                    // choosing the current mode again does not rebuild the presenter through
                    // onPrivacyViewAsChange.
                    if (checked && PreferenceStore.getInstance().getPrivacyViewAs() != AppConfig.PRIVACY_VIEW_GROUP) {
                        PreferenceStore.getInstance().setPrivacyViewAs(AppConfig.PRIVACY_VIEW_GROUP);
                        EventBus.getDefault().post(new PrivacyViewAsChangeEvent());
                    }
                    if (!checked && PreferenceStore.getInstance().getPrivacyViewAs() != AppConfig.PRIVACY_VIEW_BUCKET) {
                        PreferenceStore.getInstance().setPrivacyViewAs(AppConfig.PRIVACY_VIEW_BUCKET);
                        EventBus.getDefault().post(new PrivacyViewAsChangeEvent());
                    }
                }
            });
            toggleDialog.show();
        } else if (listItem.getId() == R.string.sort) {
            // GroupImageView gets sort mode 0 and BucketImageView gets 1, so the dialog matches
            // the current presenter type.
            int sortMode = 1;
            if (presenter instanceof GroupImageView) {
                sortMode = 0;
            }
            new SortDialog(this, group, sortMode).show();
        } else if (listItem.getId() == R.string.grid_column_number) {
            new GridSpanDialog(this, 1).show();
        } else if (listItem.getId() == R.string.slide_show) {
            if (presenter.getItems().size() != 0) {
                // Starts the slideshow over every item in the presenter, not only the selected
                // ones.
                showPreviewForGroup(presenter.getItems(), null);
            } else {
                stringRes = R.string.no_media;
            }
        } else if (listItem.getId() == R.string.delete_all) {
            List<ImageEntity> list = presenter.getItems();
            if (!list.isEmpty()) {
                // Removes every item after a prompt, and refreshAfterCopy gets the result flag; an
                // empty album shows no_selection.
                MediaActions.removeWithPrompt(this, list,  this::refreshAfterCopy);
            } else {
                stringRes = R.string.no_selection;
            }
        } else if (listItem.getId() == R.string.security) {
            AndroidUtil.start(this, SecuritySettingActivity.class);
        } else if (listItem.getId() == R.string.setting) {
            SettingActivity.startSettings(this);
        }else if(listItem.getId() == R.string.move_out_privacy){
            List<ImageEntity> list = presenter.getSelectedItems();
            // As the vault page's Move out: the files go back to their folders. The toast, the
            // reload and AlbumChangeEvent happen only when the move reports success.
            MediaActions.restoreImages(this, list, moved -> { if(moved){
                // The count is read from the presenter's selection when the callback runs; for
                // example, three selected items pick already_move_out_privacy_count with 3, and
                // one item picks the singular string.
                ToastUtil.showToast(this,getString(presenter.getSelectedItems().size()>1? R.string.already_move_out_privacy_count:R.string.already_move_out_privacy,presenter.getSelectedItems().size()));
                presenter.reloadItems();
                EventBus.getDefault().post(new AlbumChangeEvent());
            }});
        }else if(listItem.getId() == R.string.image_operate_set_wallpaper){
            // Only the first selected item is used; getSelectedImages disables this entry when
            // more than one is selected.
            ImageEntity image = (ImageEntity) presenter.getSelectedItems().get(0);
            MediaActions.setWallpaper(this, image);
        }else if(listItem.getId() == R.string.move_to){
            MoveToPrivacyAlbumActivity.start(this, presenter.getSelectedItems());
        }
        // Only a branch that set a string id reaches the toast; branches that opened a screen or
        // dialog leave it at zero.
        if (stringRes != 0) {
            ToastUtil.showToast(this, stringRes);
        }
    }

    @bus.Subscribe
    public void onAlbumChange(AlbumChangeEvent event) {
        presenter.refreshItems();
    }

    @bus.Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        presenter.refreshItems();
    }

    @bus.Subscribe
    public void onColumnsChange(ImageColumnsChangeEvent event) {
        if (presenter != null) {
            // Guarded because the presenter may not exist yet when the column count changes.
            presenter.onColumnCountChange();
        }
    }

    @bus.Subscribe
    public void onDateViewChange(DateViewEvent event) {
        presenter.refreshItems();
    }

    @bus.Subscribe
    public void onPrivacySortChange(AlbumMessages event) {
        // A sort change posted as AlbumMessages refreshes the items like the other data events.
        presenter.refreshItems();
    }

    @bus.Subscribe
    public void onPrivacyViewAsChange(PrivacyViewAsChangeEvent event) {
        // Rebuilds the presenter for the new view-as value; initPresenter detaches the old one
        // first.
        initPresenter();
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        group = (GroupEntity) getIntent().getParcelableExtra("group_entity");
        // An empty title leaves room for the custom layout added below, which carries the title
        // and subtitle.
        toolbarLayout.setTitle(this, "");
        View customLayout = getLayoutInflater().inflate(R.layout.layout_action_bar_privacy, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        toolbarLayout.addView(customLayout, params);
        // This local titleView shows the bucket name, while resetSelection and
        // onSelectionCountChanged write to the inherited titleView field.
        TextView titleView = customLayout.findViewById(R.id.action_bar_title);
        subtitleView = customLayout.findViewById(R.id.action_bar_subtitle);
        titleView.setText(group.getBucketName());
        // Runs last, after subtitleView is set, so count text from the new presenter has a view to
        // land in.
        initPresenter();
    }

    @bus.Subscribe
    public void onExitAlbum(ExitAlbumEvent exitAlbumEvent) {
        finish();
    }

    @bus.Subscribe
    public void onCancelLock(CancelLockEvent cancelLockEvent) {
        finish();
    }

    @Override
    protected void reloadImages() {
        // Reloads only while the presenter has a selection; without one the call does nothing.
        if (presenter.getSelectionManager().hasSelection()) {
            presenter.reloadItems();
        }
    }

    @Override
    protected void setSelectMode(boolean select) {
        this.presenter.setSelectMode(select);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_ui_b;
    }

    @Override
    protected boolean allowsEditing() {
        return true;
    }



    public void initPresenter() {
        // The old presenter is detached before being replaced, so only one presenter stays
        // attached to the toolbar.
        if (presenter != null) {
            presenter.detach();
        }
        // PRIVACY_VIEW_BUCKET picks BucketImageView, and any other stored value picks
        // GroupImageView.
        presenter = PreferenceStore.getInstance().getPrivacyViewAs() == AppConfig.PRIVACY_VIEW_BUCKET ? new BucketImageView(this, group) : new GroupImageView(this, group);
        presenter.attach(toolbar);
    }

    public void updateCountText(int imageSize, int albumCount) {
        // Joins the photo part and the album part with ", ", leaving out empty parts; for example,
        // 1 image and 3 albums gives the photo string, a comma, then album_privacy_number with 3.
        StringBuilder stringBuilder = new StringBuilder();
        String imageStr = "";
        if (imageSize > 1) {
            imageStr = getString(R.string.photos, TextFormats.formatCount(imageSize));
        } else if (imageSize == 1) {
            imageStr = getString(R.string.photo, TextFormats.formatCount(imageSize));
        }
        if (!TextUtils.isEmpty(imageStr)) {
            stringBuilder.append(imageStr);
        }
        String albumStr = "";
        if (albumCount > 1) {
            albumStr = getString(R.string.album_privacy_number, TextFormats.formatCount(albumCount));
        } else if (albumCount == 1) {
            albumStr = getString(R.string.album_privacy_one, TextFormats.formatCount(albumCount));
        } else if (albumCount == 0 && imageSize == 0) {
            albumStr = getString(R.string.photo, TextFormats.formatCount(imageSize));
        }
        if (!TextUtils.isEmpty(albumStr)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(albumStr);
        }
        if (subtitleView != null) {
            subtitleView.setText(stringBuilder.toString());
        }
    }

    public void onSelectionCountChanged(int newSelectImageSize) {
        // Select-all lights up when the selected count equals the item count; with zero items and
        // zero selected that comparison is also true.
        titleView.setText(getString(R.string.albums_selected_number_of_album, newSelectImageSize));
        setSelectAllState(newSelectImageSize == presenter.getItems().size());
    }

    // Switches the action bar and animates the bottom bar in or out for selection mode
    public void onSelectModeChanged(boolean selectMode) {
        if (selectMode) {
            // Child 1 of the flipper is the selection bar and child 0 the normal one;
            // clearAnimation stops any running bottom-bar animation before the next one starts.
            viewFlipper.setDisplayedChild(1);
            bottomBar.clearAnimation();
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(showAnimation);
        } else {
            viewFlipper.setDisplayedChild(0);
            bottomBar.clearAnimation();
            bottomBar.startAnimation(hideAnimation);
        }
        // Runs in both directions, so entering or leaving select mode always shows zero selected
        // and clears select-all.
        resetSelection();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared before inflating so a second call does not add the items twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        Theme theme = ThemeManager.getInstance().getTheme();
        Drawable gridDrawable = menu.findItem(R.id.menu_gird).getIcon();
        // LightingColorFilter multiplies by the theme's primary color and adds 1, tinting the grid
        // and more icons alike.
        gridDrawable.setColorFilter(new LightingColorFilter(theme.getPrimaryColor(), 1));
        menu.findItem(R.id.menu_gird).setIcon(gridDrawable);
        Drawable moreDrawable = menu.findItem(R.id.menu_more).getIcon();
        moreDrawable.setColorFilter(new LightingColorFilter(theme.getPrimaryColor(), 1));
        menu.findItem(R.id.menu_more).setIcon(moreDrawable);
        return true;
    }

    @Override
    protected void onEditClick() {
        // ShareActivity gets every item together with the selection manager.
        ShareActivity.start(this, presenter.getItems(), presenter.getSelectionManager());
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before the base class tears the activity down.
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    @Override
    protected void initBottomBar() {
        // Encrypt and edit are hidden here, and the other four buttons route to onClick, which
        // drops fast double taps.
        bottomBar.findViewById(R.id.bottom_bar_encrypt_action).setVisibility(View.GONE);
        bottomBar.findViewById(R.id.bottom_bar_edit_action).setVisibility(View.GONE);
        bottomBar.findViewById(R.id.bottom_bar_delete_action).setOnClickListener(this);
        bottomBar.findViewById(R.id.bottom_bar_share_action).setOnClickListener(this);
        bottomBar.findViewById(R.id.bottom_bar_favorite_action).setOnClickListener(this);
        bottomBar.findViewById(R.id.bottom_bar_more_action).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_gird) {
            // This toolbar button starts the same add flow as the add menu entry, with the same
            // no_media check.
            if (DataManager.getInstance().getAlbums(true).isEmpty()) {
                ToastUtil.showToast(this, R.string.no_media);
                return true;
            }
            AddSelectPrivacyActivity.startAddSelectPrivacy(this, group.getBucketName());
        } else if (menuItem.getItemId() == R.id.menu_more) {
            // This activity is passed in twice; the list it shows comes from getPendingItems.
            ItemListDialog.create(this, this).show();
        }
        return true;
    }

    /** Its @Subscribe handlers (lock, unlock, password events) need the bus. */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
}
