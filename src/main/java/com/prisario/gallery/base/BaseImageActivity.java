/*
 * Provides the shared logic for image-list screens with a back button, select button, view
 * flipper, toolbar and bottom bar. initContentView finds these views, routes their clicks here,
 * calls the subclass's initViews, and builds the show and hide animations that move the toolbar's
 * bottom padding. Each action button needs a non-empty getImageList, then runs its action and
 * calls reloadImages when it finishes. The More button opens a MoreMenu with this class as
 * listener, and onMenuItemClick handles the chosen entry. Background loads use the shared
 * executor, with data passed through the getCustomData and setCustomData hooks.
 */
package com.prisario.gallery.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;

import app.core.MediaActions;
import app.db.CursorMapper;
import app.gallery.AlbumLoader;
import res.AnimationIds;
import app.res.DimenIds;
import app.res.StringIds;
import app.res.ViewIds;

import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.entity.ImageEntity;

import util.AnimationListenerAdapter;
import app.util.ColorUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import theme.Theme;

import app.menu.ListEvents;
import menu.ListItem;
import app.menu.MoreMenu;

import executor.ExecutorHolder;

import config.ThemeConfig;

public abstract class BaseImageActivity extends BaseGalleryActivity
  implements View.OnClickListener, ListEvents.ItemClickListener {
    protected TextView titleView;
    protected ImageView backButton;
    protected ImageView selectButton;
    protected ViewFlipper viewFlipper;
    protected ViewGroup bottomBar;
    protected ViewGroup toolbar;
    protected Animation showAnimation;
    protected Animation hideAnimation;
    /**
     * Chooses between the cancelPrivate and setPrivate labels and is passed negated to
     * setPrivateAsync.
     */
    protected boolean editMode;

    // 显示动画（加载布局）
    private void initShowAnimation() {
        // Pairs with the hide animation: the toolbar gains a bottom padding of bottomBarHeight
        // only after showing ends.
        showAnimation = AnimationUtils.loadAnimation(this, AnimationIds.showBar);
        showAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (getToolbar() != null) {
                    // 动画结束后，为底部条留出内边距
                    getToolbar().setPadding(0, 0, 0, (int) getResources().getDimension(DimenIds.bottomBarHeight));
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    // 隐藏动画（加载布局）
    private void initHideAnimation() {
        // The padding is cleared at the start of hiding, and the bar goes GONE only at the end, so
        // it stays visible while it animates out.
        hideAnimation = AnimationUtils.loadAnimation(this, AnimationIds.hideBar);
        hideAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后，底部条隐藏
                if (bottomBar != null) {
                    bottomBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if (getToolbar() != null) {
                    // 动画开始前，清除底部内边距
                    getToolbar().setPadding(0, 0, 0, 0);
                }
            }
        });
    }

    // 构建“更多”菜单项
    @Override
    public List getSelectedImages() {
        // Builds the More menu entries from the current selection. Example: two items with album
        // actions supported, hasNoVideos true and hasUnnamedImage false give move, copy, collage,
        // the private toggle, batch rename and details, which is six entries. Rename and wallpaper
        // appear only for a single selection.
        List selectedItems = getImageList();
        List menuItems = new ArrayList<>(); // 构建菜单列表
        if (supportsAlbumActions()) {
            menuItems.add(ListItem.create(StringIds.moveToAlbum));
            menuItems.add(ListItem.create(StringIds.copyToAlbum));
        }
        if (selectedItems.size() == 1) {
            menuItems.add(ListItem.create(StringIds.rename));
        }
        if (AlbumLoader.hasNoVideos(selectedItems)) {
            menuItems.add(ListItem.create(StringIds.collage));
        }
        menuItems.add(ListItem.create(editMode ? StringIds.cancelPrivate : StringIds.setPrivate));
        // 单张图片，设置壁纸
        if (selectedItems.size() == 1 && !AlbumLoader.hasUnsupportedMedia(selectedItems)) {
            menuItems.add(ListItem.create(StringIds.setWallpaper));
        }
        // Both rename variants lead to the same handler in onMenuItemClick, which derives
        // usePrefix from the title id.
        int renameMenuId = AlbumLoader.hasUnnamedImage(selectedItems) ? StringIds.batchRenamePrefix : StringIds.batchRename;
        menuItems.add(ListItem.create(renameMenuId));
        // 详情
        menuItems.add(ListItem.create(StringIds.details));
        return menuItems;
    }

    /**
     * Defaults to an empty list, so every action button shows the noSelection toast unless a
     * subclass overrides this.
     */
    protected List getImageList() {
        return new ArrayList<>();
    }

    /**
     * Called after move, copy, rename, batch and private actions and after several activity
     * results.
     */
    protected abstract void reloadImages();

    // 后台加载数据
    @Override
    protected Object loadInBackground(Object param) {
        // Runs on the executor passed in loadData; by default it yields null.
        return getCustomData();
    }

    // 数据加载完成
    @Override
    protected void onLoadFinished(Object unused, Object result) {
        // The loaded result goes to setCustomData, which does nothing by default.
        this.setCustomData(result);
    }

    // 返回自定义数据
    protected Object getCustomData() {
        return null;
    }

    // 指定自定义数据
    protected void setCustomData(Object data) {
    }

    // 刷新（操作完成后刷新加载列表）
    private void refreshAfterMove(boolean success) {
        // Reloads whether or not success is true.
        this.reloadImages(); // 刷新列表
    }

    // 刷新（操作完成后刷新加载列表）
    private void refreshAfterCopy(boolean success) {
        // Used after a batch rename and, like refreshAfterMove, reloads regardless of the flag.
        this.reloadImages(); // 刷新列表
    }

    // 子类复写
    protected void onEditClick() {
    }

    /**
     * Returning false leaves the move and copy entries out of the More menu.
     */
    protected boolean supportsAlbumActions() {
        return true;
    }

    @Override
    protected void initContentView(View rootView, Bundle savedInstanceState) {
        super.initContentView(rootView, savedInstanceState);
        // Lookups may return null in layouts that lack a view; the back and select buttons are
        // null-checked before wiring.
        viewFlipper = (ViewFlipper) this.findViewById(ViewIds.viewFlipper);
        // 返回键
        backButton = (ImageView) this.findViewById(ViewIds.backButton);
        if(backButton != null)
            backButton.setOnClickListener(this);
        // 多选框
        selectButton = (ImageView) this.findViewById(ViewIds.selectButton);
        if(selectButton != null)
            selectButton.setOnClickListener(this);
        titleView = (TextView) this.findViewById(ViewIds.titleView);
        toolbar = (ViewGroup) this.findViewById(ViewIds.toolbar);
        // 其他
        bottomBar = (ViewGroup) this.findViewById(ViewIds.bottomBar);
        // initViews runs after every view field is assigned and before the animations are created.
        initViews();
        initShowAnimation();
        initHideAnimation();
    }

    @Override
    protected void loadData(Object param) {
        // The param passes through loadInBackground and onLoadFinished on the shared executor.
        super.executeLoad(ExecutorHolder.getExecutor(), param);
    }

    @Override
    public void onClick(View view) {
        // The selection is read once per click and reused for the emptiness check and the action.
        List imageList = this.getImageList();
        int viewID = view.getId();
        if (viewID == ViewIds.backButton) { // 返回键
            this.onBackPressed();
        } else if (viewID == ViewIds.selectButton) { // 多选框
            // Passes the opposite of the button's current selected state; the subclass decides
            // what select mode means.
            this.setSelectMode(!view.isSelected());
        } else if (viewID == ViewIds.actionDelete) {
            if (imageList.isEmpty()) {
                ToastUtil.show(this, StringIds.noSelection);
                return;
            }
            // Hiding into the vault goes through checkPermissionsThen; the list reloads only when
            // that callback completes.
            this.checkPermissionsThen(
              imageList,
              new BaseActivity.DoneCallback() {
                  @Override
                  public void onComplete() {
                      BaseImageActivity.this.reloadImages();
                  }
              });
        } else if (viewID == ViewIds.actionRename) {
            if (imageList.isEmpty()) {
                ToastUtil.show(this, StringIds.noSelection);
                return;
            }
            // The list reloads only when the rename reports success.
            MediaActions.showRename(this, imageList, new MediaActions.MoveCallback() {
                @Override
                public void onFinished(boolean success) {
                    if (success) {
                        BaseImageActivity.this.reloadImages();
                    }
                }
            });
        } else if (viewID == ViewIds.actionEdit) {
            if (imageList.isEmpty()) {
                ToastUtil.show(this, StringIds.noSelection);
                return;
            }
            this.onEditClick();
        } else if (viewID == ViewIds.actionBatch) {
            if (imageList.isEmpty()) {
                ToastUtil.show(this, StringIds.noSelection);
                return;
            }
            // As with rename, a failed batch action leaves the list as it is.
            MediaActions.runBatchAction(this, imageList, new MediaActions.MoveCallback() {
                @Override
                public void onFinished(boolean success) {
                    if (success) {
                        BaseImageActivity.this.reloadImages();
                    }
                }
            });
        } else if (viewID == ViewIds.actionMore) { // 更多
            if (imageList.isEmpty()) {
                ToastUtil.show(this, StringIds.noSelection);
                return;
            }
            // 弹出更多菜单
            (new MoreMenu(BaseImageActivity.this, this)).show(view);
        }

    }

    protected abstract void initViews();

    @Override
    public void onMenuItemClick(ListItem menuItem, View anchorView) {
        List selectedItems = this.getImageList();
        // Settings is handled first because it needs no selection.
        if (menuItem.getTitleId() == StringIds.settings) { // 调起设置
            SettingActivity.startSettings(this);
            return;
        }
        if (menuItem.getTitleId() == StringIds.moveToAlbum) {
            MoveToAlbumActivity.start(this, selectedItems, false);
        } else if (menuItem.getTitleId() == StringIds.copyToAlbum) {
            MoveToAlbumActivity.start(this, selectedItems, true);
        } else if (menuItem.getTitleId() == StringIds.rename) {
            // get(0) relies on the rename entry being offered only for a single selection.
            this.showRenameImage(
              (ImageEntity) selectedItems.get(0),
              success -> BaseImageActivity.this.refreshAfterMove(success));
        } else if (menuItem.getTitleId() == StringIds.collage) {
            MediaActions.showCollage(this, selectedItems);
        } else if (menuItem.getTitleId() == StringIds.setPrivate
          || menuItem.getTitleId() == StringIds.cancelPrivate) {
            // Outside edit mode the items are made private; in edit mode the private flag is
            // removed. The list reloads only when the call returns true.
            if (MediaActions.setPrivateAsync(this, selectedItems, !this.editMode)) {
                this.reloadImages();
            }
        } else if (menuItem.getTitleId() == StringIds.setWallpaper) { // 设置壁纸
            // The wallpaper entry exists only for a single selection, so index 0 is the chosen
            // image.
            MediaActions.setWallpaper(this, (ImageEntity) selectedItems.get(0));
        } else if (menuItem.getTitleId() == StringIds.batchRenamePrefix
          || menuItem.getTitleId() == StringIds.batchRename) {
            boolean usePrefix = menuItem.getTitleId() == StringIds.batchRenamePrefix;
            this.showBatchRename(
              selectedItems,
              usePrefix,
              success -> BaseImageActivity.this.refreshAfterCopy(success));
        } else if (menuItem.getTitleId() == StringIds.details) { // 详情
            DetailActivity.startPreview(this, selectedItems);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2 and 3 reload the list whatever the result. Codes 6, 7 and 8 reload only when
        // resultCode is -1 (Activity.RESULT_OK). Code 1 reloads CursorMapper instead, and any
        // other code does nothing. Example: code 7 with a cancelled result returns at the return
        // statement without reloading.
        if (requestCode == 3 || requestCode == 2) {
            this.reloadImages();
        } else if (requestCode != 1) {
            if (resultCode == -1
              && (requestCode == 6 || requestCode == 7 || requestCode == 8)) {
                this.reloadImages();
            }
            return;
        }
        CursorMapper.getInstance().reload();
    }

    @Override
    public void onThemeChanged(Theme newTheme) {
        super.onThemeChanged(newTheme);
        // The select button tint uses the accent color for the normal state and the highlight
        // color for the other state, both from the new theme.
        ThemeConfig config = (ThemeConfig) newTheme;
        if (this.selectButton != null) {
            ImageViewCompat.setImageTintList(
              this.selectButton, ColorUtil.createColorStateList(config.getAccentColor(), config.getHighlightColor()));
        }
    }

    protected abstract void setSelectMode(boolean isSelectMode);

    /**
     * Read by both animation listeners, which null-check it.
     */
    public View getToolbar() {
        return toolbar;
    }
}
