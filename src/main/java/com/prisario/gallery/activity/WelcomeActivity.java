/*
 * Shows the start screen and checks storage or media access before opening the main screen. When
 * access is present, onStorageReady prepares helpers, starts cursor loading and posts message 9527
 * with a 1500 ms delay; the handler then launches MainActivity and ends this screen. Without
 * access, a permission request with code 2000 is made, and its outcome comes back through
 * onPermissionsGranted or onPermissionsDenied. The denial path opens a settings dialog with the
 * same code, whose return is handled in onActivityResult. Pending handler messages are removed
 * both before leaving and in onDestroy.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.permission.SettingsDialog;

import app.db.CursorMapper;
import app.dialog.DialogHelper;
import app.gallery.PermissionHelper;
import app.res.LayoutIds;

import util.StatusBarUtil;

import permission.PermissionChecker;
import permission.PermissionRequest;

import java.util.List;

// 启动页：检查存储权限后进入主页面
public class WelcomeActivity extends BaseGalleryActivity {
    /**
     * Bound to the looper of the thread that constructs the activity, so messages are handled on
     * that thread.
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {
        // 进入主页面
        private void startMain() {
            WelcomeActivity.this.startMainActivity();
        }

        @Override
        public void handleMessage(Message message) {
            // Only the message posted by onStorageReady is acted on, and the actual start is
            // deferred through PermissionHelper.runWhenReady.
            if (message.what == 9527) { // 延迟进入主页面的消息
                PermissionHelper.runWhenReady(WelcomeActivity.this, this::startMain);
            }
        }
    };

    /**
     * Request code 2000 is shared with the settings dialog and checked again in onActivityResult.
     */
    private void requestStoragePermission2() {
        PermissionChecker.requestPermissions(new PermissionRequest.Builder(this,
          2000,
          BaseActivity.getStoragePermissions())
          .setRationale(DialogHelper.requestRationale(this))
          .build());
    }

    private void checkPermissions()
    {
        // Access counts when all-files access is held on API 30 and later, or on API 34 and later
        // when either the full media set or the user-selected set is held; below 34 the storage
        // permissions decide. Example: on API 34 with only partial photo access, the user-selected
        // check is true and onStorageReady runs.
        if ((Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) || (Build.VERSION.SDK_INT >= 34 ? PermissionChecker.hasPermissions(this, BaseActivity.mediaPermissions) || PermissionChecker.hasPermissions(this, BaseActivity.visualUserSelectedPermissions) : PermissionChecker.hasPermissions(this, BaseActivity.getStoragePermissions())))
        {
            onStorageReady();
        }
        else
        {
            requestStoragePermission2();
        }
    }
    /**
     * Removing pending messages first keeps a still-queued 9527 from starting MainActivity a
     * second time.
     */
    private void startMainActivity()
    {
        // 释放操作
        mHandler.removeCallbacksAndMessages(null);
        // 跳转至主页面
        AndroidUtil.start(this, MainActivity.class);
        AndroidUtil.end(this);
    }
    private void onStorageReady()
    {
        PermissionHelper.initialize(getApplicationContext());
        PermissionHelper.preload(getApplicationContext());
        // Loading starts here so that it overlaps the 1500 ms delay before the main screen opens.
        CursorMapper.getInstance().startLoading();
        // 延迟后进入主页面
        mHandler.sendEmptyMessageDelayed(9527, 1500);
    }

    @Override
    protected void initContentView(View rootView, Bundle savedInstanceState) {
        // 初始化工作
        super.initContentView(rootView, savedInstanceState);
        // 基本布局
        StatusBarUtil.apply(this);
        setupWindow();
        checkPermissions();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityWelcome;
    }

    @Override
    protected boolean isFullScreenLayout() {
        return true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        // SDK 34 以上
        if((Build.VERSION.SDK_INT >= 34 && PermissionChecker.hasPermissions(this, BaseActivity.visualUserSelectedPermissions)))
        {
            // On API 34 and later, a partial grant that is already held returns here without
            // showing the settings dialog.
            return;
        }
        // 弹出对话框，让用户前往设置开启
        new SettingsDialog.Builder(this)
          .setRationale(DialogHelper.settingsRationale(this))
          .setRequestCode(2000)
          .build()
          .show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // Same test as checkPermissions without the all-files branch; if the test still fails,
        // control goes to the denial path and the settings dialog.
        if (Build.VERSION.SDK_INT >= 34 ?
          PermissionChecker.hasPermissions(this, BaseActivity.visualUserSelectedPermissions) || PermissionChecker.hasPermissions(this, BaseActivity.mediaPermissions)
          : PermissionChecker.hasPermissions(this, BaseActivity.getStoragePermissions())) { // 若为有有效权限
            onStorageReady();
        } else { // 若未获得权限
            onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000) {// 从设置页返回
            if ((Build.VERSION.SDK_INT >= 34 ? PermissionChecker.hasPermissions(this, BaseActivity.visualUserSelectedPermissions) || PermissionChecker.hasPermissions(this, BaseActivity.mediaPermissions) : PermissionChecker.hasPermissions(this, BaseActivity.getStoragePermissions()))) { // 若有权限
                onStorageReady();
            } else { // 无权限
                // Returning from settings without access closes the start screen.
                finish();
            }
        }
    }

    @Override
    protected boolean needsPermissionRequest() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Drops a pending 9527 so the delayed start cannot fire after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected boolean readIntentExtras(Bundle savedInstanceState) {
        // When this activity is not the root of its task, it ends itself and returns true instead
        // of reading extras.
        if (isTaskRoot()) {
            return super.readIntentExtras(savedInstanceState);
        }
        AndroidUtil.end(this);
        return true;
    }
}
