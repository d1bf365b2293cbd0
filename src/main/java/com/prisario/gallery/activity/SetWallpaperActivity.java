/*
 * Shows a chosen image full screen and sets it as the device wallpaper for the home screen, the
 * lock screen or both. The static starters put the target flags in an intent, and launch adds the
 * image's file Uri and orientation. parseIntent reads these, ends the screen when there is no Uri,
 * and switches the window to an immersive edge-to-edge layout. A tap on the content or the set
 * label runs loadImage, which gets a bitmap from MaxImageView and passes it to applyBitmap. The
 * WallpaperManager call then runs on a background executor, which recycles the bitmap and finishes
 * the screen on the UI thread.
 */
package com.prisario.gallery.activity;

import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import callback.BitmapLoadCallback;
import callback.WallpaperCallback;

import wallpaper.WallpaperHelper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.crop.MaxImageView;
import com.lb.library.AndroidUtil;

import util.AppContext;
import util.StatusBarUtil;
import util.ToastUtil;

import java.io.File;

import executor.ExecutorHolder;

/**
 * 壁纸主界面，开始设置壁纸
 */
public class SetWallpaperActivity extends BaseActivity {
    private Uri imageUri;
    private View contentView, progressView;
    private MaxImageView imageView;
    /**
     * Targets from the intent; both default to true when the extra is missing. Before Android N
     * the wallpaper call takes no target, so these only choose the label and flags from N on.
     */
    private boolean homeScreen, lockScreen;
    private int imageOrientation;
    // 标识图片是否正在设置壁纸
    private boolean isSettingWallpaper;

    private void onCancelClicked(View view) {
        onBackPressed();
    }

    private void onSetClicked(View view) {
        loadImage();
    }

    /**
     * The progress view stays up while the bitmap loads; applyBitmap hides it only when it refuses
     * the bitmap, since a started set ends by finishing the screen.
     */
    protected void loadImage() {
        progressView.setVisibility(View.VISIBLE);
        imageView.loadBitmap(new BitmapLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                applyBitmap(bitmap);
            }

            @Override
            public void onFailure() {
                ToastUtil.showToast(SetWallpaperActivity.this, StringIds.set_wallpaper_fail);
                finish();
            }
        });
    }

    public static void startForBoth(BaseActivity activity, ImageEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", true);
        launch(activity, entity, intent);
    }

    public static void startHomeOnly(BaseActivity activity, ImageEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", true);
        intent.putExtra("lock_screen", false);
        launch(activity, entity, intent);
    }

    public static void startLockOnly(BaseActivity activity, ImageEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("home_screen", false);
        intent.putExtra("lock_screen", true);
        launch(activity, entity, intent);
    }

    public static void launch(BaseActivity activity, ImageEntity entity, Intent intent) {
        // A null intent becomes an empty one, so both targets then take their true defaults.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(new ComponentName(activity, SetWallpaperActivity.class));
        // The entity's path becomes a file Uri in the intent's data, which parseIntent requires.
        intent.setData(Uri.fromFile(new File(entity.getPath())));
        intent.putExtra("image_orientation", entity.getOrientation());
        activity.startActivity(intent);
    }

    @Override
    protected boolean parseIntent(Bundle bundle) {
        Intent intent = getIntent();
        imageUri = intent.getData();
        if (imageUri == null) {
            ToastUtil.showToast(this, StringIds.set_wallpaper_fail);
            AndroidUtil.end(this);
            return true;
        }
        homeScreen = intent.getBooleanExtra("home_screen", true);
        lockScreen = intent.getBooleanExtra("lock_screen", true);
        // Orientation defaults to 0 when the extra is absent.
        imageOrientation = intent.getIntExtra("image_orientation", 0);
        StatusBarUtil.makeTransparent(this);
        WallpaperHelper.setEdgeToEdge(this, true);
        WallpaperHelper.setImmersive(this, true);
        WallpaperHelper.setHideNavigation(this, true);
        return super.parseIntent(bundle);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        findViewById(ViewIds.iv_wallpaper_cancel).setOnClickListener(v -> onCancelClicked(v));
        contentView = findViewById(ViewIds.rl_wallpaper_content);
        // Both the content area and the set label start the set. Below Android N the label always
        // reads home screen; from N on, both targets give the both-screens text, lock alone the
        // lock text, and anything else, both false included, the home text.
        contentView.setOnClickListener(v -> onSetClicked(v));
        ((TextView) findViewById(ViewIds.tv_wallpaper_set)).setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                        (homeScreen && lockScreen ? StringIds.set_both_screen :
                                lockScreen ? StringIds.set_lock_screen : StringIds.set_home_screen) :
                        StringIds.set_home_screen);
        findViewById(ViewIds.tv_wallpaper_set).setOnClickListener(v -> onSetClicked(v));
        progressView = findViewById(ViewIds.gpb_set_wallpaper_progress);
        imageView = findViewById(ViewIds.miv_maximage);
        // On a successful load the progress view is hidden and the content shown; a failed load
        // shows the failure toast and closes.
        imageView.setImage(this, imageUri, imageOrientation, new WallpaperCallback() {
            @Override
            public void onSuccess() {
                progressView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                ToastUtil.showToast(SetWallpaperActivity.this, StringIds.set_wallpaper_fail);
                finish();
            }
        });
    }

    // 更新壁纸
    public void applyBitmap(Bitmap bitmap) {
        // A bitmap that arrives while a set is still running, or a null one, gets the failure
        // toast and leaves the screen open.
        if (isSettingWallpaper || bitmap == null) {
            ToastUtil.showToast(this, StringIds.set_wallpaper_fail);
            progressView.setVisibility(View.GONE);
            return;
        }
        final WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
        // setBitmap writes the image and blocks until done, so it runs on the shared executor
        // rather than the UI thread.
        ExecutorHolder.getExecutor().execute(() -> setWallpaperBitmap(wallpaperManager, bitmap));
    }

    private void setWallpaperBitmap(WallpaperManager wallpaperManager, Bitmap bitmap) {
        isSettingWallpaper = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From N on, the flags choose the target: both gives FLAG_SYSTEM | FLAG_LOCK, lock
                // only FLAG_LOCK, otherwise FLAG_SYSTEM. The null crop hint uses the whole bitmap,
                // and true allows the wallpaper to be backed up.
                wallpaperManager.setBitmap(bitmap, null, true, homeScreen && lockScreen ? WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK
                        : (lockScreen ? WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM));
            } else {
                wallpaperManager.setBitmap(bitmap);
            }
            // The toasts use the application context rather than the activity.
            ToastUtil.showToast(AppContext.getInstance().getContext(), StringIds.set_wallpaper_successfully);
        } catch (Exception e) {
            ToastUtil.showToast(AppContext.getInstance().getContext(), StringIds.set_wallpaper_fail);
        } finally {
            // Whether or not the set succeeded, the bitmap is recycled, the busy flag is cleared
            // and the screen finishes; finish is sent to the UI thread because this runs on the
            // executor.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            isSettingWallpaper = false;
            runOnUiThread(this::finish);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_set_wallpaper;
    }

}
