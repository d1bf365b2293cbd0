/*
 * Hosts a two-tab pager with an all-images page and an album-list page, tied to a tab strip. Setup
 * checks storage access and either reloads the shared CursorMapper right away or asks for
 * permissions with request code 2000. Permission results reload the data or fall back to the base
 * denial handling. When PickImageActivity (request code 5) returns RESULT_OK, its result Intent is
 * passed on as this activity's result and the activity ends. The page list is kept so each page
 * can be detached when the activity is destroyed.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import gallery.adapter.HolderPagerAdapter;

import app.skin.GalleryTheme;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.lb.library.AndroidUtil;

import app.db.CursorMapper;

import app.dialog.DialogHelper;

import event.EventBus;
import event.LoadAllEvent;

import java.util.ArrayList;
import java.util.List;

import app.gallery.album.AlbumListPage;
import app.gallery.album.AllImageView;
import app.gallery.album.AsyncPage;

import permission.PermissionChecker;
import permission.PermissionRequest;

import res.ResourceId;
import app.res.ResourceIdBlockG;
import res.ResourceString;

import theme.Theme;
import theme.ThemeManager;

public class PickPhotoActivity extends BaseActivity {
    private PagerSlidingTabStrip tabStrip;
    private MyViewPager viewPager;
    /**
     * Holds exactly the two pages built in setupPages; onDestroy casts each one to AsyncPage.
     */
    private List fragments;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = findViewById(ResourceId.ID_TOOL_BAR_LAYOUT);
        toolbarLayout.setupWithTitleRes(this, ResourceString.ID_SELECT_PHOTO);
        tabStrip = findViewById(ResourceId.ID_TAB);
        viewPager = findViewById(ResourceId.ID_VIEW_PAGER);
        setupPages();
        // Theming comes after setupPages because applyTheme colours the tab strip, which must
        // already be found.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.ACTIVITY_PICK_PHOTO;
    }

    @Override
    public void onPermissionResult(int i10, List list) {
        // On API 34 and above, either the user-selected visual media permissions or the full media
        // permissions are enough. Here LoadAllEvent is posted before the reload.
        if (Build.VERSION.SDK_INT>=34&&(PermissionChecker.hasPermissions(this,BaseActivity.visualUserSelectedPermissions)||PermissionChecker.hasPermissions(this,BaseActivity.mediaPermissions))){
            EventBus.getInstance().post(new LoadAllEvent());
            CursorMapper.getInstance().reload();
            return;
        }
        // Reached below API 34, or on API 34 and above when neither of those permission sets is
        // held.
        if (PermissionChecker.hasPermissions(this, BaseActivity.getStoragePermissions())) {
            CursorMapper.getInstance().reload();
        } else {
            // Without storage permissions, the base class's denial handling takes over.
            onPermissionsDenied(i10, list);
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // The theme is cast to GalleryTheme, so any other Theme subtype would throw
        // ClassCastException here.
        GalleryTheme pagerTheme = (GalleryTheme) theme;
        tabStrip.setTabTextColors(pagerTheme.getHighlightColor(), pagerTheme.getTextColor());
        tabStrip.setIndicatorColor(pagerTheme.getHighlightColor());
    }

    private void setupPages() {
        AllImageView allImageFragment = new AllImageView(this);
        AlbumListPage groupFragment = new AlbumListPage(this);
        fragments = new ArrayList(2);
        fragments.add(allImageFragment);
        fragments.add(groupFragment);
        List<String> titles = new ArrayList<>(2);
        titles.add(getString(ResourceString.ID_PHOTO));
        titles.add(getString(ResourceString.ID_ALBUM));
        HolderPagerAdapter viewPagerAdapter = new HolderPagerAdapter(fragments, titles);
        // A limit of 2 keeps both pages alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(viewPagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Data loads at once if storage permissions are held or, on API 30 and above, all-files
        // access is granted.
        if (PermissionChecker.hasPermissions(this, BaseActivity.getStoragePermissions())||(Build.VERSION.SDK_INT>=30&&Environment.isExternalStorageManager())) {
            CursorMapper.getInstance().reload();
        } else {
            // The request uses code 2000 and a rationale dialog; the answer arrives in
            // onPermissionResult or in onActivityResult.
            PermissionChecker.requestPermissions(new PermissionRequest.Builder(this, 2000, BaseActivity.getStoragePermissions()).setRationale(DialogHelper.buildDialogWithMessageLa(this)).build());
        }
    }

    @Override
    protected boolean needsPermissionRequest() {
        return false;
    }

    @Override
    protected void onActivityResult(int i10, int i11, Intent intent) {
        // Code 5 is PickImageActivity's request code and -1 equals RESULT_OK; the picked data is
        // forwarded unchanged to this activity's caller.
        if (i10 == 5 && i11 == -1) {
            setResult(Activity.RESULT_OK, intent);
            AndroidUtil.end(this);
        } else if (i10 == 2000) {
            // If code 2000 returns without storage permissions, the screen closes because it has
            // nothing to show.
            if (PermissionChecker.hasPermissions(this, BaseActivity.getStoragePermissions())) {
                CursorMapper.getInstance().reload();
            } else {
                finish();
            }
        }
        // The base class is called after the local handling, for every request code.
        super.onActivityResult(i10, i11, intent);
    }

    @Override
    protected void onDestroy() {
        // Every page is detached before super.onDestroy.
        for (Object page : fragments) {
            ((AsyncPage) page).detach();
        }
        super.onDestroy();
    }
}
