/*
 * Shows one group of media and lets the user step into nested groups, keeping the path as a stack
 * in items with directory always set to its top entry. The stack comes from the launch intent or
 * the saved state, and it changes through pushGroup, popGroup and back presses. groupData is the
 * presenter that draws the current group, either GroupDirectoryView or DirectoryFragment, chosen
 * from the view-as-list preference. createPresenter rebuilds it whenever that preference changes,
 * whether from the menu or from a ViewModeEvent. Menu and bottom-bar actions read the checked
 * groups, load their media from MediaDbManager on the shared executor, then return to the UI
 * thread to start an activity or show a dialog, and most finish by calling groupData.onPrepare.
 */
package com.prisario.gallery.activity;

import app.res.Drawables;
import app.res.Ids;
import res.Layouts;
import app.res.Menus;
import res.Strings;
import app.res.Styles;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGroupActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;

import app.dialog.FileNameDialog;
import app.dialog.GridSpanDialog;
import app.dialog.GroupSortDialog;
import app.dialog.ItemListDialog;
import app.dialog.ToggleDialog;

import callback.RenameCallback;
import callback.InputCallback;

import app.gallery.AlbumLoader;
import app.gallery.PermissionHelper;

import app.util.KeyboardUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.db.MediaDbManager;

import app.event.AlbumDataEvent;
import event.EventBus;
import app.event.ViewModeEvent;

import app.gallery.album.DirectoryFragment;
import app.gallery.album.GroupDirectoryView;

import menu.ListItem;
import app.menu.MenuItems;
import app.menu.MoreMenu;
import app.menu.ItemMenu;

import app.core.AppConfig;
import app.core.MediaActions;
import app.core.MediaUtils;
import app.core.PreferenceStore;
import app.core.ViewUtils;

import app.shortcut.ShortcutHelper;
import app.shortcut.ShortcutSupport;

import executor.ExecutorHolder;

import theme.Theme;

public class GroupListActivity extends BaseGroupActivity {
    private Toolbar toolbar2;
    private TextView titleView6;


    /**
     * Wraps the entity in a GroupDirectory so it can travel as a parcelable extra; initViews reads
     * the "group_entity" and "data_type" keys back.
     */
    private static void launchWithEntity(BaseActivity activity, GroupEntity groupEntity, int dataType) {
        Intent intent = new Intent(activity, GroupListActivity.class);
        intent.putExtra("group_entity", new GroupDirectory(groupEntity));
        intent.putExtra("data_type", dataType);
        activity.startActivity(intent);
    }

    /**
     * Nothing is started here directly; the activity opens only when PermissionHelper runs the
     * callback.
     */
    public static void launch(BaseActivity activity, GroupEntity groupEntity, int dataType) {
        PermissionHelper.runWithPermission(activity, () -> launchWithEntity(activity, groupEntity, dataType));
    }

    /**
     * Does nothing while directory is null, for example when the intent carried no "group_entity"
     * extra.
     */
    private void updateTitle() {
        if (directory != null) {
            titleView6.setText(directory.getGroupEntity().getBucketName());
        }
    }

    @Override
    protected void reloadImages() {
        // Guarded because it can be called before createPresenter has built groupData.
        if (groupData != null) {
            groupData.onPrepare();
        }
    }

    @Override
    protected int getLayoutId() {
        return Layouts.layoutId;
    }

    /**
     * The toolbar stands alone (initViews gives it its back arrow and its own menu): as the
     * action bar it would lose that menu and show the app name.
     */
    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void setSelectMode(boolean isSelected) {
        groupData.setSelectMode(isSelected);
    }


    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // The default applies when the launcher passed no "data_type"; getDataType and the sort
        // dialog read this value later.
        groupPosition = getIntent().getIntExtra("data_type", AppConfig.defaultDataType);
        // On a fresh start the stack holds just the launched group. After recreation, both the
        // stack and the current entry come from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            directory = getIntent().getParcelableExtra("group_entity");
            items.clear();
            items.add(directory);
        } else {
            directory = savedInstanceState.getParcelable("save_data_current_group");
            items = savedInstanceState.getParcelableArrayList("save_data_group_list");
        }
        // The title view is looked up in the passed view, but the toolbar below is looked up in
        // rootView.
        titleView6 = view.findViewById(Ids.titleTextId);
        updateTitle();
        toolbar2 = rootView.findViewById(Ids.toolbarId);
        if (toolbar2 != null) {
            // The back arrow is added only when navigation is enabled. Its click goes through
            // onBackPressed, so it unwinds the group stack the same way the system back key does.
            if (isNavigationEnabled()) {
                toolbar2.setNavigationIcon(Drawables.navigationBack);
                toolbar2.setNavigationOnClickListener(v -> {
                    onNavigationClick(v);
                });
            }
        }
        if (toolbar2 != null) {
            toolbar2.inflateMenu(Menus.menuResId);
            // The menu button is an action view, so its click listener opens the overflow dialog
            // instead of the normal options-item callback.
            MenuItem menuItem = toolbar2.getMenu().findItem(Ids.menuButtonId);
            if (menuItem != null) {
                View actionView = menuItem.getActionView();
                if (actionView != null) {
                    actionView.setOnClickListener(v -> {
                        showOverflowMenu(v);
                    });
                }
            }
        }
        // Runs last because the presenter is built from directory and groupPosition, which are set
        // above.
        createPresenter();
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    private void showOverflowMenu(View v) {
        ItemListDialog.create(this, this).show();
    }

    /**
     * Pushing a group equal to the current one is ignored, so the same group never sits twice in a
     * row on the stack. For example, with stack [A], pushing B gives [A, B] and the title B.
     * groupData.reloadData runs before directory changes, and setDirectory runs after it.
     */
    public void pushGroup(GroupEntity groupEntity) {
        GroupDirectory groupDirectory = new GroupDirectory(groupEntity);
        if (!directory.equals(groupDirectory)) {
            groupData.reloadData();
            directory = groupDirectory;
            items.add(groupDirectory);
            updateTitle();
            groupData.setDirectory(directory);
        }
    }

    /**
     * Precondition: the stack holds at least two entries. With only one, removing it leaves an
     * empty list and items.get(-1) throws. onBackPressed calls this only when the size is above 1.
     */
    public void popGroup() {
        items.remove(items.size() - 1);
        directory = items.get(items.size() - 1);
        updateTitle();
        groupData.setDirectory(directory);
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // Tinting needs toolbar2, so nothing here changes when the layout has no toolbar.
        if (toolbar2 != null) {
            int textColor = theme.getTextColor();
            toolbar2.setTitleTextColor(textColor);
            if (titleView6 != null) {
                titleView6.setTextColor(textColor);
            }
            Drawable navigationIcon = toolbar2.getNavigationIcon();
            if (navigationIcon != null) {
                // A LightingColorFilter multiplies each channel by textColor, so a white icon
                // pixel comes out as textColor. The drawable is then set back on the toolbar.
                navigationIcon.setColorFilter(new LightingColorFilter(textColor, 1));
                toolbar2.setNavigationIcon(navigationIcon);
            }
            Drawable overflowIcon = toolbar2.getOverflowIcon();
            if (overflowIcon != null) {
                overflowIcon.setColorFilter(new LightingColorFilter(textColor, 1));
                toolbar2.setOverflowIcon(overflowIcon);
            }
            // The popup theme follows the theme's dark flag, so the toolbar's popup menus match
            // the chosen theme.
            if (theme.isDark()) {
                toolbar2.setPopupTheme(Styles.popupThemeDark);
            } else {
                toolbar2.setPopupTheme(Styles.popupThemeLight);
            }
        }
    }

    /**
     * The old presenter is detached before the new one is built, so only one presenter stays
     * attached. The new presenter is attached to the toolbar field, not to toolbar2.
     */
    public void createPresenter() {
        if (groupData != null) {
            groupData.detach();
        }

        // true from isViewAsList gives the list presenter, GroupDirectoryView; false gives
        // DirectoryFragment.
        groupData = PreferenceStore.getInstance().isViewAsList() ? new GroupDirectoryView(this, directory, groupPosition) : new DirectoryFragment(this, directory, groupPosition);
        groupData.attach(toolbar);
    }

    /**
     * The select-all button shows as selected only when every item is checked. For example, 3 of 3
     * checked selects it, while 2 of 3 does not. The bottom buttons are then re-evaluated for the
     * new count.
     */
    public void onSelectionChanged(int size) {
        titleView.setText(getString(Strings.countFormat, size));
        selectButton.setVisibility(View.VISIBLE);
        selectButton.setSelected(size == groupData.getAllItems().size());
        updateBottomButtons(size);
    }

    /**
     * Child 1 of the flipper is shown while editing and child 0 otherwise. The bottom bar's
     * current animation is cleared before the show or hide animation starts, so the two don't
     * overlap. Either way the count resets to 0, select-all is cleared and the bottom buttons are
     * recomputed for zero.
     */
    public void setEditMode(boolean inMode) {
        Animation anim;
        View container;
        if (inMode) {
            viewFlipper.setDisplayedChild(1);
            bottomBar.clearAnimation();
            bottomBar.setVisibility(View.VISIBLE);
            container = bottomBar;
            anim = showAnimation;
        } else {
            viewFlipper.setDisplayedChild(0);
            bottomBar.clearAnimation();
            container = bottomBar;
            anim = hideAnimation;
        }
        container.startAnimation(anim);
        titleView.setText(getString(Strings.countFormat, 0));
        selectButton.setSelected(false);
        selectButton.setVisibility(View.VISIBLE);
        updateBottomButtons(0);
    }

    @Override
    public void onMenuAction(ListItem item, View view) {
        // Handles the entries from getPendingItems. Any other id falls through to onMenuItemClick,
        // so the selection menu and this menu share one dispatch point.
        if (item.getId() == Strings.openAction) {
            GroupOperationActivity.launchWithEntity(this, directory.getGroupEntity(), groupPosition);
        } else if (item.getId() == Strings.slideshowAction) {
            // A slideshow of an empty group is refused with a toast.
            if (groupData.getAllItems().isEmpty()) {
                ToastUtil.show(this, Strings.noItemsMessage);
            } else {
                groupData.startSlideshow();
            }
        } else if (item.getId() == Strings.sortAction) {
            // The sort dialog gets 0 when the data type is AppConfig.TYPE_ALL and 1 for any other
            // type.
            new GroupSortDialog(this, groupPosition == AppConfig.TYPE_ALL ? 0 : 1).show();
        } else if (item.getId() == Strings.createAlbumAction) {
            showCreateAlbumDialog(null);
        } else if (item.getId() == Strings.addToAlbumAction) {
            // The checked items are added to the current group's entity, and applyEntityChange
            // then sets the group and reloads.
            showAddToGroupDialog(directory.getGroupEntity(), groupData.getCheckedItems(), this::applyEntityChange);
        } else if (item.getId() == Strings.hideAction) {
            updateGroupInBackground(directory.getGroupEntity(), groupData.getCheckedItems(), this::refreshAfterHide);
        } else if (item.getId() == Strings.gridAction) {
            new GridSpanDialog(this, 0).show();
        } else if (item.getId() == Strings.viewModeAction) {
            // Toggling saves the preference and rebuilds the presenter at once. isChecked reports
            // the stored value, so the dialog opens in the current state.
            new ToggleDialog(this, 1, new ToggleDialog.ToggleCallback() {
                @Override
                public void onChoiceChanged(boolean isList) {
                    PreferenceStore.getInstance().setViewAsList(isList);
                    createPresenter();
                }

                @Override
                public boolean isChecked() {
                    return PreferenceStore.getInstance().isViewAsList();
                }
            }).show();
        } else if (item.getId() == Strings.renameAction) {
            GroupEntity entity;
            RenameCallback callback;
            // With a selection, the first checked group is renamed and the presenter refreshes.
            // With no selection, the current group is renamed, and renameBucket only updates its
            // stored name and the title.
            if (groupData.getCheckedItems().size() > 0) {
                entity = (GroupEntity) groupData.getCheckedItems().get(0);
                callback = this::refreshAfterSetName;
            } else {
                entity = directory.getGroupEntity();
                callback = this::renameBucket;
            }
            showRenameAlbum(entity, callback);
        } else if (item.getId() == Strings.settingsAction) {
            SettingActivity.startSettings(this);
        } else {
            onMenuItemClick(item, view);
        }
    }

    @Override
    protected void setupBottomBar() {
        // All four bottom buttons go to onClick, which tells them apart by view id.
        bottomBar.findViewById(Ids.copyButtonId).setOnClickListener(this);
        bottomBar.findViewById(Ids.moveButtonId).setOnClickListener(this);
        bottomBar.findViewById(Ids.renameButtonId).setOnClickListener(this);
        bottomBar.findViewById(Ids.moreButtonId).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.handleBackPress()) {
            return;
        }
        if (groupData != null && groupData.canClose()) {
            return;
        }
        if (!items.isEmpty() && items.size() > 1) {
            popGroup();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are ignored. The checked list is copied so the background task works
        // on this snapshot even if the selection changes.
        if (ViewUtils.isFastDoubleClick()) return;
        super.onClick(v);
        List<GroupEntity> selectedGroups = new ArrayList<>(groupData.getCheckedItems());
        int id = v.getId();
        Runnable task;
        // Copy and move get a null task when nothing is selected, which leads to the toast at the
        // end. Non-null tasks go to the executor because they query the database.
        if (id == Ids.copyButtonId) {
            task = selectedGroups.isEmpty() ? null : () -> prepareCopy(selectedGroups);
        } else if (id == Ids.moveButtonId) {
            task = selectedGroups.isEmpty() ? null : () -> prepareMove(selectedGroups);
        } else if (id == Ids.renameButtonId) {
            // Reads the first selection without a check. It relies on updateBottomButtons enabling
            // rename only when exactly one group is checked.
            showRenameAlbum(selectedGroups.get(0), this::refreshAfterRename);
            return;
        } else if (id == Ids.moreButtonId) {
            if (!selectedGroups.isEmpty()) {
                new MoreMenu(this, this).show(v);
            } else {
                ToastUtil.show(this, Strings.noSelectionMessage);
            }
            return;
        } else {
            return;
        }

        if (task == null) {
            ToastUtil.show(this, Strings.noSelectionMessage);
        } else {
            ExecutorHolder.getExecutor().execute(task);
        }
    }


    @Override
    protected void onDestroy() {
        // Detaches the presenter before the base class tears down.
        if (groupData != null) {
            groupData.detach();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the whole stack and its top entry under the keys that initViews reads on
        // recreation.
        outState.putParcelableArrayList("save_data_group_list", items);
        outState.putParcelable("save_data_current_group", directory);
        super.onSaveInstanceState(outState);
    }

    @Override
    public List getSelectedImages() {
        List<GroupEntity> selectedGroups = groupData.getCheckedItems();
        boolean containsAlbum = AlbumLoader.hasGroup(selectedGroups);
        List<ListItem> result = new ArrayList<>();
        // Offers unfavorite only when AlbumLoader.allPinned holds for every selected group, and
        // favorite otherwise.
        ListItem favoriteItem = ListItem.ofMenu(AlbumLoader.allPinned(selectedGroups) ? Strings.unfavoriteAction : Strings.favoriteAction);
        ListItem copyItem = ListItem.ofMenu(Strings.copyAction);
        ListItem moveItem = ListItem.ofMenu(Strings.moveAction);
        ListItem hideItem = ListItem.ofMenu(Strings.hideAction);
        ListItem addToGroupItem = ListItem.ofMenu(Strings.addToAlbumAction);
        ListItem manageItem = ListItem.ofMenu(Strings.manageAction);
        ListItem shortcutItem = ListItem.ofMenu(Strings.shortcutAction);
        ListItem overflowItem = ListItem.ofSubMenu(Strings.overflowAction);
        ListItem detailItem = ListItem.ofMenu(Strings.detailAction);
        ListItem addMediaItem = ListItem.ofMenu(Strings.addAction);
        if (containsAlbum) {
            shortcutItem.setEnabled(false);
            overflowItem.setEnabled(false);
            detailItem.setEnabled(false);
            copyItem.setEnabled(false);
            moveItem.setEnabled(false);
            addMediaItem.setEnabled(false);
        }
        if (selectedGroups.size() != 1) {
            detailItem.setEnabled(false);
        }
        result.add(favoriteItem);
        result.add(copyItem);
        result.add(moveItem);
        // Hide is left out, rather than disabled, unless AlbumLoader.hasNoAlbum is true for the
        // selection.
        if (AlbumLoader.hasNoAlbum(selectedGroups)) {
            result.add(hideItem);
        }
        // Only offered while fewer than five groups are stacked
        if (items.size() < 5) {
            result.add(addToGroupItem);
        }
        result.add(manageItem);
        // The shortcut entry needs a single selection and platform shortcut support; otherwise it
        // is left out.
        if (selectedGroups.size() == 1 && ShortcutSupport.getInstance().isSupported()) {
            result.add(shortcutItem);
        }
        if (selectedGroups.size() != 1) {
            overflowItem.setEnabled(false);
        }
        result.add(overflowItem);
        result.add(detailItem);
        result.add(addMediaItem);
        return result;
    }


    @Override
    public List getSelectedAlbums() {
        // Returns the fixed album menu from MenuItems, whatever is selected.
        return MenuItems.albumItems();
    }

    /**
     * Disabled buttons are also dimmed to alpha 0.3 and restored to 1.0 when enabled again. The
     * rename condition short-circuits, so get(0) runs only when selectedCount is 1; with a count
     * of 0 the button is disabled without touching the list.
     */
    private void updateBottomButtons(int selectedCount) {
        if (AlbumLoader.hasGroup(groupData.getCheckedItems())) {
            bottomBar.findViewById(Ids.copyButtonId).setEnabled(false);
            bottomBar.findViewById(Ids.copyButtonId).setAlpha(0.3f);
        } else {
            bottomBar.findViewById(Ids.copyButtonId).setEnabled(true);
            bottomBar.findViewById(Ids.copyButtonId).setAlpha(1.0f);
        }
        // Renaming needs exactly one selected group of a renamable type
        if (!(selectedCount == 1 && ((GroupEntity) groupData.getCheckedItems().get(0)).getAlbumType() != 2)) {
            bottomBar.findViewById(Ids.renameButtonId).setEnabled(false);
            bottomBar.findViewById(Ids.renameButtonId).setAlpha(0.3f);
        } else {
            bottomBar.findViewById(Ids.renameButtonId).setEnabled(true);
            bottomBar.findViewById(Ids.renameButtonId).setAlpha(1.0f);
        }
    }

    @Override
    public List getPendingItems() {
        // Lists the entries handled by onMenuAction, in display order.
        List<ListItem> result = new ArrayList<>();
        result.add(ListItem.of(Drawables.menuOpen, Strings.openAction));
        result.add(ListItem.of(Drawables.menuSlideshow, Strings.slideshowAction));
        result.add(ListItem.of(Drawables.menuSort, Strings.sortAction));
        result.add(ListItem.of(Drawables.menuCreateAlbum, Strings.createAlbumAction));
        // Add-to-album is offered while the stack holds fewer than five groups. This is the same
        // limit getSelectedImages uses.
        if (items.isEmpty() || items.size() < 5) {
            result.add(ListItem.of(Drawables.menuAddToAlbum, Strings.addToAlbumAction));
        }
        // The grid-span entry appears only for the grid presenter, since span count has no meaning
        // in list mode.
        if (groupData instanceof DirectoryFragment) {
            result.add(ListItem.of(Drawables.menuGrid, Strings.gridAction));
        }
        result.add(ListItem.of(Drawables.menuViewMode, Strings.viewModeAction));
        result.add(ListItem.of(Drawables.menuRename, Strings.renameAction));
        result.add(ListItem.of(Drawables.menuSettings, Strings.settingsAction));
        return result;
    }

    private void applyEntityChange(GroupEntity groupEntity) {
        setGroup(groupEntity);
        reloadImages();
    }

    /**
     * Like the other refresh callbacks below, it ignores its argument and simply re-prepares the
     * presenter.
     */
    private void refreshAfterHide(boolean success) {
        groupData.onPrepare();
    }

    private void moveToAlbum(List images) {
        MoveToAlbumActivity.start(this, images, false);
    }

    /**
     * Runs on the executor, as onMenuItemClick posts it there. The database read stays off the UI
     * thread, and the activity is started on the UI thread.
     */
    private void prepareMoveToAlbum(List groups) {
        List images = MediaDbManager.getInstance().getImagesByGroups(groups);
        runOnUiThread(() -> moveToAlbum(images));
    }

    private void copyToAlbum(List images) {
        // The boolean flag is true for copy and false for move; moveToAlbum above passes false.
        MoveToAlbumActivity.start(this, images, true);
    }

    private void prepareCopyToAlbum(List groups) {
        List images = MediaDbManager.getInstance().getImagesByGroups(groups);
        runOnUiThread(() -> copyToAlbum(images));
    }

    /**
     * From onMenuAction this is called with null, which leads to AddSelectPictureActivity. With a
     * non-null list, those images are moved into the new album and the presenter refreshes.
     */
    private void showCreateAlbumDialog(List selectedImages) {
        FileNameDialog fileDialog = new FileNameDialog(this, new InputCallback() {
            @Override
            public void prepareEditText(EditText editText) {
                // The default name is pre-selected so typing replaces it, and the keyboard opens
                // right away.
                editText.setText(MediaUtils.defaultAlbumName(GroupListActivity.this));
                editText.setSelectAllOnFocus(true);
                KeyboardUtil.show(editText, GroupListActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String text) {
                dialog.dismiss();
                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setAlbumPath(text);
                // The bucket id is the hash of the lower-cased path, so "Trips" and "trips" give
                // the same id.
                groupEntity.setBucketId(text.toLowerCase().hashCode());
                groupEntity.setBucketName(MediaUtils.bucketNameFromPath(text));
                // The new album's parent is the group shown now, so it is created inside the
                // current level of the stack.
                groupEntity.setParentId(directory.getGroupEntity().getGroupId());
                if (selectedImages == null) {
                    AddSelectPictureActivity.startAddSelectPicture(GroupListActivity.this, groupEntity, groupPosition);
                } else {
                    MediaActions.moveToAlbum(GroupListActivity.this, selectedImages, groupEntity, null);
                    groupData.onPrepare();
                }
            }
        });
        // Any exception from show is caught and dropped, so the dialog may simply not appear.
        try {
            fileDialog.show();
        } catch (Exception ignored) {
        }
    }

    private void addPictures(List images) {
        showPreviewForGroup(images, null);
    }

    /**
     * With no selected groups it falls back to all media, shows a toast and stops when there is
     * none, and reverses the order when AppConfig.reverseOrder is set.
     */
    private void prepareAddPictures(List groups) {
        List images;
        if (groups.isEmpty()) {
            images = MediaDbManager.getInstance().getAllMedia();
            if (images.size() == 0) {
                ToastUtil.show(this, Strings.emptyAlbumsMessage);
                return;
            }
            if (AppConfig.reverseOrder) {
                Collections.reverse(images);
            }
        } else {
            images = MediaDbManager.getInstance().getImagesByGroups(groups);
        }
        // The list is copied to a final variable because the lambda needs an effectively final
        // reference.
        List finalImages = images;
        runOnUiThread(() -> addPictures(finalImages));
    }

    private void refreshAfterRenameAlbum(String newName) {
        groupData.onPrepare();
    }

    private void refreshAfterSetName(String newName) {
        groupData.onPrepare();
    }

    /**
     * Changes only the in-memory entity of the current group, and then the title.
     */
    private void renameBucket(String newName) {
        directory.getGroupEntity().setBucketName(newName);
        updateTitle();
    }

    private void refreshAfterRename(String newName) {
        groupData.onPrepare();
    }

    /**
     * Runs on the executor. It loads the media of the selected groups, then on the UI thread
     * passes both lists to prepareDeleteItems and refreshes the list when that completes.
     */
    private void prepareCopy(List groups) {
        List images = MediaDbManager.getInstance().getImagesByGroups(groups);
        runOnUiThread(() -> finishAfterCheck(groups, images));
    }

    private void finishAfterCheck(List groups, List images) {
        prepareDeleteItems(groups, images, () -> refreshList());
    }

    private void refreshList() {
        groupData.onPrepare();
    }

    private void prepareMove(List groups) {
        List images = MediaDbManager.getInstance().getImagesByGroups(groups);
        runOnUiThread(() -> confirmMove(images, groups));
    }

    /**
     * When the groups hold media, those images are deleted first, and the group action runs only
     * if the deletion reports success. Groups with no media go straight to runGroupActionAsync.
     */
    private void confirmMove(List currentImages, List groups) {
        if (!currentImages.isEmpty()) {
            MediaActions.deleteImages(this, currentImages, success -> moveIfConfirmed(groups, success));
        } else {
            runGroupActionAsync(groups, true, this::refreshAfterMove);
        }
    }

    private void moveIfConfirmed(List groups, boolean success) {
        if (success) {
            runGroupAction(groups, this::refreshAfterResult);
        }
    }

    private void refreshAfterMove(boolean callback) {
        groupData.onPrepare();
    }

    private void refreshAfterResult(boolean unused) {
        groupData.onPrepare();
    }

    public void onMenuItemClick(ListItem item, View view) {
        // Works on a snapshot of the checked groups. Branches that fall out of the chain
        // (favorite, unfavorite, and ids 0 and 1) end with groupData.onPrepare. Every other branch
        // returns early and leaves any refresh to its own callback.
        List<GroupEntity> groups = new ArrayList<>(groupData.getCheckedItems());
        if (item.getId() == Strings.favoriteAction) {
            // A false result returns at once, so no refresh happens.
            if (!MediaActions.setFavoriteAsync(groups, true)) {
                return;
            }
        } else if (item.getId() == Strings.unfavoriteAction) {
            if (!MediaActions.setFavoriteAsync(groups, false)) {
                return;
            }
        } else if (item.getId() == Strings.renameAction) {
            // Uses the first checked group without a size check, as the rename branch in onClick
            // does.
            showRenameAlbum(groups.get(0), this::refreshAfterRenameAlbum);
            return;
        } else if (item.getId() == Strings.copyAction) {
            // Copy and move only queue the database read here; the activity starts later from
            // prepareCopyToAlbum or prepareMoveToAlbum.
            ExecutorHolder.getExecutor().execute(() -> prepareCopyToAlbum(groups));
            return;
        } else if (item.getId() == Strings.moveAction) {
            ExecutorHolder.getExecutor().execute(() -> prepareMoveToAlbum(groups));
            return;
        } else if (item.getId() == Strings.manageAction) {
            GroupOperationActivity.launchWithList(this, groups);
            return;
        } else if (item.getId() == Strings.shortcutAction) {
            ShortcutHelper.create(this, groups.get(0));
            return;
        } else if (item.getId() == Strings.overflowAction) {
            new ItemMenu(this, this).show(view);
            return;
        } else if (item.getId() == 0) {
            // The ids 0 and 1 are compared directly instead of to a string resource, and both use
            // only the first checked group.
            SetCoverActivity.start(this, groups.get(0));
        } else if (item.getId() == 1) {
            // Clear the stored cover and notify listeners
            MediaDbManager.getInstance().saveAlbumCover(groups.get(0), "");
            EventBus.getInstance().post(new AlbumDataEvent());
        } else if (item.getId() == Strings.detailAction) {
            DetailAlbumActivity.start(this, groups.get(0), true);
            return;
        } else if (item.getId() == Strings.addAction) {
            ExecutorHolder.getExecutor().execute(() -> prepareAddPictures(groups));
            return;
        } else {
            return;
        }
        groupData.onPrepare();
    }

    @bus.Subscribe
    public void onViewAsChange(ViewModeEvent event) {
        createPresenter();
    }

    public int getDataType() {
        // Returns the value read from the "data_type" extra in initViews.
        return groupPosition;
    }

    /** Its @Subscribe handlers need the bus. */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
}
