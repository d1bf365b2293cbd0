/*
 * Moves albums into a group, in one of two modes chosen by the "operation_type" extra. In mode 1
 * (launchWithEntity) the user checks items under one group and the apply button moves them into
 * it. In mode 2 (launchWithList) the caller's selected groups arrive through DataHolder, the user
 * browses to a target group, and the confirm button moves them there and returns RESULT_OK. The
 * inherited items list works as a navigation stack of GroupDirectory objects: enterGroup pushes,
 * exitGroup pops, and each change rebinds the presenter and refreshes the title. Moves run on the
 * executor and post an AlbumDataEvent when the database reports changed rows.
 */
package com.prisario.gallery.activity;

import app.res.Drawables;
import res.Layouts;
import res.Strings;
import app.res.Styles;
import app.res.ViewIds;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGroupActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;

import util.DataHolder;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import app.db.MediaDbManager;

import app.event.AlbumDataEvent;
import event.EventBus;

import app.gallery.album.DirectoryFragment;
import app.gallery.album.GroupDirectoryView;

import image.ImageLoader;

import app.core.AppConfig;
import app.core.PreferenceStore;

import common.StringRes;

import theme.Theme;
import theme.ThemeManager;

import executor.ExecutorHolder;

public class GroupOperationActivity extends BaseGroupActivity {

    /**
     * 1 moves checked items into groupEntity, 2 moves selectedGroups into the browsed group;
     * initViews falls back to 2 when the extra is absent.
     */
    private int operationType;
    /**
     * Target group for mode 1. It is null in mode 2, because launchWithList puts no "group_entity"
     * extra.
     */
    private GroupEntity groupEntity;
    private Toolbar toolbar;
    private TextView titleView;
    private ImageView applyButton;
    private TextView moreButton;
    private TextView confirmButton;
    /**
     * Groups handed over by launchWithList. Each element is cast to GroupEntity where it is read.
     */
    private List selectedGroups;

    /**
     * Runs from initViews before rebuildPresenter, so in mode 1 the presenter can still be null,
     * which the null check covers.
     */
    private void updateTitleViews() {
        if (operationType == 1) {
            // 移动文件夹
            if (presenter != null && presenter.getCheckedItems().size() > 0) {
                titleView.setText(getString(Strings.selectedCountTitle, presenter.getCheckedItems().size()));
            } else {
                titleView.setText(getString(Strings.groupNameTitle, groupEntity.getBucketName()));
            }
        } else if (operationType == 2) {
            // 选择相册移动
            moreButton.setVisibility(items.size() < 5 ? View.VISIBLE : View.GONE);
            // Holds the parent id of the first selected group, or 0 when nothing is selected.
            // Example: if that parent is 7 and the user is browsing group 7, the groups are
            // already there, so sameGroupTitle shows and confirm is disabled at alpha 0.4.
            int groupId = 0;
            if (selectedGroups != null && selectedGroups.size() > 0) {
                groupId = ((GroupEntity) selectedGroups.get(0)).getParentId();
            }
            if (directory.getGroupEntity().getGroupId() == groupId) {
                titleView.setText(Strings.sameGroupTitle);
                confirmButton.setEnabled(false);
                confirmButton.setAlpha(0.4f);
            } else {
                titleView.setText(getString(Strings.moveToGroupTitle, directory.getGroupEntity().getBucketName()));
                confirmButton.setEnabled(true);
                confirmButton.setAlpha(1f);
            }
        }
    }

    /**
     * Only mode 2 shows a cover. With no selection the screen finishes at once, because there is
     * nothing to move.
     */
    private void updateCover() {
        if (operationType == 2) {
            findViewById(ViewIds.coverLayout).setVisibility(View.VISIBLE);
            findViewById(ViewIds.coverCloseButton).setOnClickListener(this);
            if (selectedGroups == null || selectedGroups.isEmpty()) {
                finish();
                return;
            }
            ImageView cover = (ImageView) findViewById(ViewIds.coverImage);
            GroupEntity groupEntity = null;
            // Takes the first selected group that is itself an album. Otherwise it takes the first
            // cover album with a non-empty path, checking each group in order.
            for (Object obj : selectedGroups) {
                GroupEntity g = (GroupEntity) obj;
                if (g.isAlbum()) {
                    groupEntity = g;
                    break;
                }
                for (GroupEntity item : g.getCoverAlbumList()) {
                    if (!TextUtils.isEmpty(item.getPath())) {
                        groupEntity = item;
                        break;
                    }
                }
                // The break above only leaves the inner loop, so this check stops the outer loop
                // once a cover is found.
                if (groupEntity != null) {
                    break;
                }
            }
            // Falls back to defaultCover when no candidate has a path.
            if (groupEntity != null && !TextUtils.isEmpty(groupEntity.getPath())) {
                ImageLoader.load(this, groupEntity, cover);
            } else {
                cover.setImageResource(Drawables.defaultCover);
            }
            TextView coverCount = (TextView) findViewById(ViewIds.coverCount);
            // One group uses albumCount; more use albumsCount, e.g. 3 gives albumsCount with 3.
            int size = selectedGroups.size();
            coverCount.setText(getString(size > 1 ? Strings.albumsCount : Strings.albumCount, size));
        }
    }

    private void goBack(View v) {
        onBackPressed();
    }

    /**
     * Runs on the executor thread from the apply click. A positive return from moveAlbumsToGroup
     * counts as success, and finish is posted back to the UI thread.
     */
    private void moveCheckedToGroup() {
        List list = presenter.getCheckedItems();
        int ret = MediaDbManager.getInstance().moveAlbumsToGroup(list, groupEntity);
        if (ret > 0) {
            EventBus.getInstance().post(new AlbumDataEvent());
            ToastUtil.show(this, StringRes.operationSuccess);
            runOnUiThread(GroupOperationActivity.this::finish);
        } else {
            ToastUtil.show(this, StringRes.operationFailed);
        }
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Moves the selection into the group currently being browsed. On success it closes with
     * RESULT_OK for the caller's request code 8.
     */
    private void applyGroupOperation() {
        int ret = MediaDbManager.getInstance().moveAlbumsToGroup(selectedGroups, directory.getGroupEntity());
        if (ret > 0) {
            ToastUtil.show(this, StringRes.operationSuccess);
            EventBus.getInstance().post(new AlbumDataEvent());
            runOnUiThread(GroupOperationActivity.this::finishWithResult);
        } else {
            ToastUtil.show(this, StringRes.operationFailed);
        }
    }

    public static void launchWithEntity(BaseActivity baseActivity, GroupEntity groupEntity, int dataType) {
        Intent intent = new Intent(baseActivity, GroupOperationActivity.class);
        intent.putExtra("group_entity", groupEntity);
        intent.putExtra("data_type", dataType);
        intent.putExtra("operation_type", 1);
        baseActivity.startActivity(intent);
    }

    public static void launchWithList(BaseActivity baseActivity, List selectedGroups) {
        Intent intent = new Intent(baseActivity, GroupOperationActivity.class);
        intent.putExtra("operation_type", 2);
        // the list is handed over through DataHolder instead of the intent
        DataHolder.put("operation_type", selectedGroups);
        baseActivity.startActivityForResult(intent, 8);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        groupEntity = getIntent().getParcelableExtra("group_entity");
        dataType = getIntent().getIntExtra("data_type", AppConfig.DEFAULT_DATA_TYPE);
        operationType = getIntent().getIntExtra("operation_type", 2);
        selectedGroups = (List) DataHolder.get("operation_type", false);
        // A fresh start seeds the stack with a root directory named rootGroupName. On recreation
        // the stack and current directory come back from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            GroupEntity entity = new GroupEntity(1);
            entity.setBucketName(getString(Strings.rootGroupName));
            directory = new GroupDirectory(entity);
            items.clear();
            items.add(directory);
        } else {
            directory = savedInstanceState.getParcelable("save_data_current_group");
            items = savedInstanceState.getParcelableArrayList("save_data_group_list");
        }
        toolbar = contentView.findViewById(ViewIds.toolbar);
        if (toolbar != null && shouldApplyToolbarTheme()) {
            toolbar.setNavigationIcon(Drawables.navigationBack);
            toolbar.setNavigationOnClickListener(this::goBack);
            Theme theme = ThemeManager.getInstance().getTheme();
            toolbar.setTitleTextColor(theme.getContentColor());
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.setColorFilter(new LightingColorFilter(theme.getContentColor(), 1));
                toolbar.setNavigationIcon(navigationIcon);
            }
            Drawable overflowIcon = toolbar.getOverflowIcon();
            if (overflowIcon != null) {
                overflowIcon.setColorFilter(new LightingColorFilter(theme.getContentColor(), 1));
                toolbar.setOverflowIcon(overflowIcon);
            }
            toolbar.setPopupTheme(theme.isDark() ? Styles.popupDark : Styles.popupLight);
        }
        // Width and height -1 (MATCH_PARENT) make the custom title fill the toolbar.
        View layout = (View) getLayoutInflater().inflate(Layouts.groupOperationTitle, null);
        androidx.appcompat.widget.Toolbar.LayoutParams params = new androidx.appcompat.widget.Toolbar.LayoutParams(-1, -1);
        toolbar.addView(layout, params);
        titleView = (TextView) layout.findViewById(ViewIds.titleText);
        applyButton = (ImageView) layout.findViewById(ViewIds.applyButton);
        applyButton.setOnClickListener(this);
        moreButton = (TextView) layout.findViewById(ViewIds.moreButton);
        moreButton.setOnClickListener(this);
        confirmButton = ((TextView) findViewById(ViewIds.confirmButton));
        confirmButton.setOnClickListener(this);
        // updateCover may finish the screen in mode 2. Titles are set next, and the presenter is
        // built last because it needs directory and the mode fields read above.
        updateCover();
        updateTitleViews();
        rebuildPresenter();
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activityGroupOperation;
    }

    /**
     * Applies in mode 1. The apply button shows only when at least one item is checked.
     */
    public void updateSelectedCount(int count) {
        if (count == 0) {
            titleView.setText(getString(Strings.groupNameTitle, groupEntity.getBucketName()));
            applyButton.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(Strings.selectedCountTitle, count));
            applyButton.setVisibility(View.VISIBLE);
        }
    }

    public void enterGroup(GroupEntity entity) {
        GroupDirectory newDirectory = new GroupDirectory(entity);
        // Entering the directory already shown does nothing, so repeated taps push no duplicate
        // stack entries.
        if (!directory.equals(newDirectory)) {
            presenter.reloadData();
            directory = newDirectory;
            items.add(newDirectory);
            presenter.setDirectory(directory);
            if (operationType == 2) {
                updateTitleViews();
            } else {
                updateSelectedCount(presenter.getCheckedItems().size());
            }
        }
    }

    public void exitGroup() {
        // Pops the top entry and makes the new top current. onBackPressed calls this only when
        // more than one entry exists, so the root stays.
        items.remove(items.size() - 1);
        directory = (GroupDirectory) items.get(items.size() - 1);
        presenter.setDirectory(directory);
        if (operationType == 2) {
            updateTitleViews();
        } else {
            updateSelectedCount(presenter.getCheckedItems().size());
        }
    }

    /**
     * solid is not used; the title always reverts to the group name.
     */
    public void resetTitle(boolean solid) {
        titleView.setText(getString(Strings.groupNameTitle, groupEntity.getBucketName()));
    }

    /**
     * Detaches the old presenter before building a new one, so only one is attached to
     * contentContainer.
     */
    public void rebuildPresenter() {
        if (presenter != null) {
            presenter.detach();
        }
        // The view-as-list preference selects GroupDirectoryView, otherwise DirectoryFragment.
        presenter = PreferenceStore.getInstance().isViewAsList() ? new GroupDirectoryView(this, directory, operationType, dataType) : new DirectoryFragment(this, directory, operationType, dataType);
        // Mode 1 shows a one-element list holding groupEntity; mode 2 shows the selected groups.
        if (operationType == 1) {
            List list = new ArrayList();
            list.add(groupEntity);
            presenter.setItems(list);
        } else if (operationType == 2) {
            presenter.setItems(selectedGroups);
        }
        presenter.attach(contentContainer);
    }

    @Override
    public void onBackPressed() {
        // Back climbs one level at a time and leaves the screen only from the root.
        if (!items.isEmpty() && items.size() > 1) {
            exitGroup();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Apply and confirm run their database moves on the executor. More opens the add-to-group
        // dialog with setGroup as its callback. Closing the cover finishes with RESULT_OK.
        if (view.getId() == ViewIds.applyButton) {
            ExecutorHolder.getExecutor().execute(GroupOperationActivity.this::moveCheckedToGroup);
        } else if (view.getId() == ViewIds.moreButton) {
            showAddToGroupDialog(directory.getGroupEntity(), null, GroupOperationActivity.this::setGroup);
        } else if (view.getId() == ViewIds.coverCloseButton) {
            setResult(RESULT_OK);
            finish();
        } else if (view.getId() == ViewIds.confirmButton && selectedGroups != null) {
            ExecutorHolder.getExecutor().execute(GroupOperationActivity.this::applyGroupOperation);
        }
    }

    @Override
    protected void onDestroy() {
        releaseGroupResources();
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the navigation stack and current directory so initViews can restore them after
        // recreation.
        outState.putParcelableArrayList("save_data_group_list", items);
        outState.putParcelable("save_data_current_group", directory);
        super.onSaveInstanceState(outState);
    }
}
