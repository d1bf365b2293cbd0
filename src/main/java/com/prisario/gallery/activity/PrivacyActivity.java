/*
 * Shows a private album area that holds exactly one GroupPage at a time, attached to
 * privacyContainer. The shared static AppConfig.privacyUnlocked decides the first page: a
 * PrivacyLockPage when it is false, otherwise an album or image-grid page chosen from the stored
 * view-as preference. Bus events swap pages. A lock event installs the lock page and clears the
 * flag. Unlock and view-as events go through resetPrivacyView, which on API 30 and above first
 * requires all-files access and asks for it with request code 2002. setPrivacyView sets the flag
 * for a PrivacyAlbumPage, and finish clears it when relock-on-exit is enabled. Selection, menu,
 * back and click handling are mostly passed on to the current page.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.lb.library.AndroidUtil;

import app.db.MediaDbManager;

import app.dialog.ItemListDialog;

import event.CancelLockEvent;
import event.EventBus;
import event.LockPrivateEvent;
import event.PermissionEvent;
import event.PrivacyEnabledEvent;
import event.PrivacyViewAsChangeEvent;
import event.UnLockPrivateEvent;

import bus.Subscribe;

import java.util.List;

import menu.ListItem;

import app.gallery.album.AlbumFragment;
import app.gallery.album.GroupPage;
import app.gallery.album.ImageGridView;
import app.gallery.album.PrivacyAlbumPage;
import app.gallery.album.PrivacyLockPage;

import res.ResourceId;
import app.res.ResourceIdBlockG;
import app.res.ResourceIdBlockH;
import res.ResourceString;

import storage.DeviceCheck;

import theme.Theme;
import theme.ThemeManager;

import util.ToastUtil;

import app.core.AppConfig;
import app.core.PreferenceStore;
import app.core.ViewUtils;

public class PrivacyActivity extends BasePreviewActivity {
    private GroupPage privacyView;
    private ViewFlipper viewFlipper3;
    private ViewGroup contentContainer;
    private ViewGroup privacyContainer;

    /**
     * Any exception thrown by startActivity is caught and printed instead of being passed to the
     * caller.
     */
    public static void start(BaseActivity baseActivity) {
        try {
            Intent intent = new Intent(baseActivity, PrivacyActivity.class);
            baseActivity.startActivity(intent);
        } catch (Exception e10) {
            e10.printStackTrace();
        }
    }

    /**
     * Both list getters delegate to whichever page is current, so their contents change whenever
     * the page is swapped.
     */
    @Override
    public List getSelectedImages() {
        return privacyView.getToolbarItems();
    }

    @Override
    public List getPendingItems() {
        return privacyView.getPopupItems();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The superclass runs first; initPrivacyViews then uses the inherited toolbarLayout.
        super.initView(view, savedInstanceState);
        initPrivacyViews();
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.ACTIVITY_PRIVACY;
    }

    /**
     * true moves the page's header into flipper child 1 and slides in the bottom bar. false
     * returns to child 0 and plays hideAnimation, without changing the bar's visibility here.
     */
    public void switchView(boolean selectionMode) {
        if (selectionMode) {
            View headerView = privacyView.getHeaderView();
            // Both containers are cleared before adding, so repeated calls replace their views
            // instead of stacking them.
            contentContainer.removeAllViews();
            contentContainer.addView(headerView);
            viewFlipper3.setDisplayedChild(1);

            View bottomView = privacyView.getBottomView();
            bottomBar.removeAllViews();
            bottomBar.addView(bottomView);
            // Any running bar animation is cancelled first so that the new one starts from a clean
            // state.
            bottomBar.clearAnimation();
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(showAnimation);
        } else {
            viewFlipper3.setDisplayedChild(0);
            bottomBar.clearAnimation();
            bottomBar.startAnimation(hideAnimation);
        }
    }

    private void initPrivacyViews() {
        toolbarLayout.setTitle(getString(ResourceString.ID_PRIVATE_ALBUM));
        viewFlipper3 = findViewById(ResourceId.ID_VIEW_FLIPPER3);
        contentContainer = viewFlipper3.findViewById(ResourceId.ID_CONTENT_CONTAINER);
        privacyContainer = findViewById(ResourceId.ID_PRIVACY_CONTAINER);
        // Only VIEW_AS_ALBUM gives AlbumFragment here; every other stored value gives
        // ImageGridView.
        if (AppConfig.privacyUnlocked) {
            privacyView = PreferenceStore.getInstance().getPrivacyViewAs() == AppConfig.VIEW_AS_ALBUM ? new AlbumFragment(this) : new ImageGridView(this);
        } else {
            privacyView = new PrivacyLockPage(this);
        }
        privacyView.attach(privacyContainer);
    }

    public void setPrivacyView(GroupPage page) {
        // The old page is detached before the new one is attached, so only one page is ever in the
        // container.
        if (privacyView != null) {
            privacyView.detach();
        }
        privacyView = page;
        privacyView.attach(privacyContainer);
        // Only a PrivacyAlbumPage marks the area unlocked; installing the lock page leaves the
        // flag as it is.
        if (privacyView instanceof PrivacyAlbumPage) {
            AppConfig.privacyUnlocked = true;
        }
        // The menu is rebuilt because the Add item's visibility depends on the page type.
        invalidateOptionsMenu();
    }

    public void resetPrivacyView() {
        // On API 30 and above without all-files access, the page is not swapped at all. The
        // request goes out with code 2002, and onActivityResult posts PermissionEvent if access is
        // then granted.
        if (Build.VERSION.SDK_INT >= 30 && !DeviceCheck.isAllFilesAccessGranted()) {
            DeviceCheck.requestAllFilesAccess(this, 2002);
        } else {
            // Here the mapping runs the other way: only VIEW_AS_IMAGE gives ImageGridView, and
            // every other value gives AlbumFragment.
            setPrivacyView(PreferenceStore.getInstance().getPrivacyViewAs() == AppConfig.VIEW_AS_IMAGE ? new ImageGridView(this) : new AlbumFragment(this));
            invalidateOptionsMenu();
        }
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    public void onMenuItemClick(ListItem path, View view) {
        // Titles handled at the activity level are matched first; any other item is passed to the
        // current page.
        if (path.getTitleId() == ResourceString.ID_ALL_FILE_ACCESS) {
            requestStoragePermission();
        } else if (path.getTitleId() == ResourceString.ID_PASSWORD_SERCURITY) {
            AndroidUtil.start(this, SecuritySettingActivity.class);
        } else if (path.getTitleId() == ResourceString.ID_SETTING) {
            SettingActivity.startSettings(this);
        } else if (path.getTitleId() == ResourceString.ID_TRASH) {
            TrashActivity.start(this);
        } else {
            privacyView.onMenuAction(path, view);
        }
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        // The result of canClose is ignored here; the activity closes anyway.
        privacyView.canClose();
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        privacyView.canClose();
        // The flag is cleared explicitly because setPrivacyView never changes it for a lock page.
        setPrivacyView(new PrivacyLockPage(this));
        AppConfig.privacyUnlocked = false;
        dismissAllDialogs();
    }

    @Subscribe
    public void onPrivacyViewAsChange(PrivacyViewAsChangeEvent event) {
        resetPrivacyView();
    }

    @Subscribe
    public void onUnLockPrivate(UnLockPrivateEvent event) {
        resetPrivacyView();
    }

    @Override
    public void finish() {
        // With relock-on-exit enabled, each exit clears the shared flag, so the next start shows
        // the lock page.
        if (PreferenceStore.getInstance().isRelockOnExit()) {
            AppConfig.privacyUnlocked = false;
        }
        super.finish();
    }


    @Override
    public void invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3 only calls canClose and stops. Codes 6, 7 and 8 do the same, but only with
        // RESULT_OK. Code 2002 posts PermissionEvent when, on API 30 and above, all-files access
        // is now granted.
        if (requestCode == 3) {
            if(privacyView!=null)
                privacyView.canClose();
            return;
        }else if (resultCode == Activity.RESULT_OK&&(requestCode == 6 || requestCode == 7 || requestCode == 8)) {
            if(privacyView!=null)
                privacyView.canClose();
        } else if (requestCode == 2002 && Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
            EventBus.getInstance().post(PermissionEvent.create());
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes first to an open preview, then to the current page; a true return from either
        // consumes it.
        if (previewLayout != null && previewLayout.handleBackPress()) {
            return;
        }
        if (privacyView != null && privacyView.canClose()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Clicks are passed to the page only when it is a PrivacyAlbumPage.
        if (privacyView instanceof PrivacyAlbumPage) {
            privacyView.onClick(view);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared and inflated again on each call, because invalidateOptionsMenu runs
        // after every page swap.
        menu.clear();
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        getMenuInflater().inflate(ResourceIdBlockH.MENU_PRIVACY, menu);
        Drawable addDrawable = menu.findItem(ResourceId.ID_ADD).getIcon();
        // LightingColorFilter multiplies each channel by the theme's icon colour and adds 1, which
        // tints the icon.
        addDrawable.setColorFilter(new LightingColorFilter(theme.getIconColor(), 1));
        menu.findItem(ResourceId.ID_ADD).setIcon(addDrawable);
        if (privacyView instanceof PrivacyAlbumPage) {
            menu.findItem(ResourceId.ID_ADD).setVisible(true);
        } else {
            menu.findItem(ResourceId.ID_ADD).setVisible(false);
        }

        Drawable overFlowDrawable = menu.findItem(ResourceId.ID_OVER_FLOW).getIcon();
        overFlowDrawable.setColorFilter(new LightingColorFilter(theme.getIconColor(), 1));
        menu.findItem(ResourceId.ID_OVER_FLOW).setIcon(overFlowDrawable);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (privacyView != null) {
            privacyView.detach();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Fast repeat clicks are swallowed, and true is returned so no other handler acts on them.
        if (ViewUtils.isFastClick()) {
            return true;
        }
        if (item.getItemId() == ResourceId.ID_OVER_FLOW) {
            ItemListDialog.create(this, this).show();
        } else if (item.getItemId() == ResourceId.ID_ADD) {
            // With no images at all, a toast is shown instead of opening the add dialog.
            if (MediaDbManager.getInstance().countImages() < 1) {
                ToastUtil.show(this, ResourceString.ID_NO_IMAGE_FOUND);
                return true;
            }
            showAddPrivacyDialog();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PrivacyEnabledEvent is posted on every resume, not only the first.
        EventBus.getInstance().post(PrivacyEnabledEvent.create());
        if (privacyView instanceof PrivacyLockPage) {
            ((PrivacyLockPage) privacyView).resetLockLater();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The lock page hides its lock while the activity is stopped; onResume calls
        // resetLockLater on it.
        if (privacyView instanceof PrivacyLockPage) {
            ((PrivacyLockPage) privacyView).hideLock();
        }
    }

    /** Its @Subscribe handlers (lock, unlock, password events) need the bus. */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
}
