/*
 * Runs the gallery settings screen, which ties each row and switch to a global AppConfig field or
 * to the PreferenceStore, VideoPrefs, CategoryStore and UpdateManager singletons, and uses each
 * switch's selected state as its on/off display. initViews finds the views, then binds every click
 * to the single onClick, then loads current values through refreshValues; onResume re-checks the
 * storage-permission rows each time the screen returns. onClick dispatches on the view id. It
 * opens option dialogs whose callbacks write the chosen label back, flips toggles that update the
 * global field, the store and the view together, or starts other screens. Values captured at load
 * time are compared again in onDestroy, and an EventBus event is posted for each one that changed.
 * Choosing a scan interval persists it, then reads the folder list on an executor and hands it
 * back on the UI thread to MediaActions.
 */
package com.prisario.gallery.activity;

import app.res.R;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.AppConfig;
import app.core.DateGroups;
import app.core.MediaActions;
import app.core.PreferenceStore;
import app.core.ViewUtils;

import app.category.CategoryStore;
import app.category.RatioRepository;

import app.dialog.ColumnCountDialog;
import app.dialog.IntervalDialog;
import app.dialog.MessageDialog;
import app.dialog.OptionPickerDialog;
import app.dialog.PermissionDialogFragment;
import app.dialog.ScaleModeDialog;
import app.dialog.ScanCountDialog;
import app.dialog.ThemeColorDialog;
import app.dialog.ThemeModeDialog;
import app.dialog.ThemeStyleDialog;
import app.dialog.VideoOverlayDialog;

import app.update.UpdateCheckResult;
import app.update.UpdateManager;

import cache.ImageCache;
import app.video.SpeedNames;
import app.video.VideoPrefs;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;
import com.prisario.gallery.view.ToolbarLayout;
import com.prisario.privacy.PrivacyPolicyActivity;

import util.AppStorage;

import java.util.List;

import theme.Theme;
import theme.ThemeManager;

import event.DataChangeEvent;
import event.DateViewEvent;
import app.event.DataEvent;
import event.EventBus;
import app.event.EventTypes;
import app.event.PrivateHiddenEvent;
import app.event.SDLogoChangeEvent;

import app.data.DataManager;

import app.device.DeviceUtils;

import gift.GiftManager;

import executor.ExecutorHolder;

import app.slide.SlideOptions;

import app.observer.DataObserver;

import storage.DeviceCheck;

import skin.ColorTheme;
import app.theme.ThemeModeNames;

import language.LanguageHelper;

import app.policy.PolicyConfig;

public class SettingActivity extends BaseGalleryActivity implements View.OnClickListener, Runnable, DataObserver.Listener {

    /**
     * Each ImageView switch below shows its on/off state through setSelected, and onClick computes
     * the next state by negating isSelected, so the view state is the source for every toggle.
     */
    private ImageView sortSwitch;
    private TextView pathText;
    private TextView secondText;
    private TextView thirdText;
    private TextView countText;
    private TextView fourthText;
    private TextView fifthText;
    private TextView sixthText;
    private ScrollView scrollView;
    private LinearLayout scanLayout;
    private LinearLayout includeFolderLayout;
    private LinearLayout hiddenFolderLayout;
    private ImageView thumbnailOneSwitch;
    private ImageView thumbnailTwoSwitch;
    private ImageView videoThumbSwitch;
    private ImageView dateHeaderSwitch;
    private ImageView previewBrightnessSwitch;
    private ImageView loopPlaySwitch;
    private ImageView videoOverlaySwitch;
    private ImageView cloudSwitch;
    private ImageView privateFolderSwitch;
    private ImageView shortcutSwitch;
    private ImageView storagePermissionButton;
    private ImageView hideSystemSwitch;
    private ImageView lockSwitch;
    private ImageView dateRowSwitch;
    private ImageView nameRowSwitch;
    private ImageView aiSwitch;
    private ImageView notificationSwitch;
    private ImageView badgeView;
    private TextView scanIntervalText;
    private TextView secondCountText;
    private TextView scanBadgeText;
    private TextView firstCountText;
    /**
     * Snapshot of AppConfig.hidePic taken in refreshValues; onDestroy posts a DataEvent only if
     * the live value no longer matches it.
     */
    private boolean originalOptionOne;
    /**
     * Snapshot of AppConfig.hidePrivacyTab; a mismatch in onDestroy clears AppConfig.refreshNeeded
     * and posts PrivateHiddenEvent.
     */
    private boolean originalOptionTwo;
    /**
     * Snapshot of AppConfig.showSdLogo; a mismatch in onDestroy posts SDLogoChangeEvent.
     */
    private boolean originalOptionThree;
    /**
     * Set in onActivityResult whenever request 2001 returns, whatever the user chose, and read
     * once in onDestroy to post the EventTypes event.
     */
    private boolean storagePermissionGranted;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        // applyTheme looks up setting_layout by itself, so it does not depend on the fields
        // assigned below.
        applyTheme((ColorTheme) ThemeManager.getInstance().getTheme());
        ((ToolbarLayout) findViewById(R.id.toolbar_layout)).setup(this, R.string.settings);
        scrollView = findViewById(R.id.scrollView);
        // On devices where isChromeOsDevice is true, the vertical scroll bar is turned off.
        if (isChromeOsDevice(this)) {
            scrollView.setVerticalScrollBarEnabled(false);
        }
        scanLayout = findViewById(R.id.scan_layout);
        includeFolderLayout = findViewById(R.id.include_folder_layout);
        hiddenFolderLayout = findViewById(R.id.hidden_folder_layout);
        thumbnailOneSwitch = findViewById(R.id.thumbnail_one_switch);
        thumbnailTwoSwitch = findViewById(R.id.thumbnail_two_switch);
        videoThumbSwitch = findViewById(R.id.video_thumb_switch);
        // The storage selection row and its divider stay only when at least two storage volumes
        // are reported and the device is not one matched by isChromeOsDevice; with a single
        // volume, for example, both are hidden.
        if (AppStorage.getStorageVolumes(this).size() < 2 || isChromeOsDevice(this)) {
            findViewById(R.id.storage_select_layout).setVisibility(View.GONE);
            findViewById(R.id.storage_select_divider).setVisibility(View.GONE);
        }
        dateHeaderSwitch = findViewById(R.id.date_header_switch);
        previewBrightnessSwitch = findViewById(R.id.preview_brightness_switch);
        loopPlaySwitch = findViewById(R.id.loop_play_switch);
        videoOverlaySwitch = findViewById(R.id.video_overlay_switch);
        cloudSwitch = findViewById(R.id.cloud_switch);
        sortSwitch = findViewById(R.id.sort_switch);
        privateFolderSwitch = findViewById(R.id.private_folder_switch);
        shortcutSwitch = findViewById(R.id.shortcut_switch);
        storagePermissionButton = findViewById(R.id.storage_permission_btn);
        storagePermissionButton.setSelected(false);
        hideSystemSwitch = this.findViewById(R.id.hide_system_switch);
        pathText = findViewById(R.id.path_text);
        this.countText = findViewById(R.id.count_text);
        secondText = findViewById(R.id.text01);
        thirdText = findViewById(R.id.text02);
        fourthText = findViewById(R.id.text03);
        sixthText = findViewById(R.id.text05);
        scanIntervalText = findViewById(R.id.txt_scan_desc);
        lockSwitch = findViewById(R.id.lock_switch);
        dateRowSwitch = findViewById(R.id.date_row_switch);
        nameRowSwitch = findViewById(R.id.name_row_switch);
        aiSwitch = findViewById(R.id.ai_switch);
        notificationSwitch = findViewById(R.id.notification_switch);
        badgeView = findViewById(R.id.badge);
        fifthText = findViewById(R.id.text04);
        firstCountText = findViewById(R.id.first_pic_count_text);
        secondCountText = findViewById(R.id.second_pic_count_text);
        // The two auto-slide rows are shown here only when auto slide is on; the lock_switch
        // branch of onClick toggles the same two views in both directions.
        if (PreferenceStore.getInstance().isAutoSlide()) {
            hiddenFolderLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.drive_start_layout).setVisibility(View.VISIBLE);
        }
        scanBadgeText = findViewById(R.id.scan_badge);
        // Both calls must come after every findViewById above, since they dereference the fields
        // and would throw on any that is still null.
        bindClickListeners();
        refreshValues();
        // Scroll is restored only when the activity is recreated. The restore is posted so it runs
        // after layout, because getHeight returns 0 before the first layout pass and the target
        // would come out wrong.
        if (savedInstanceState != null) {
            final float savedScrollPercent = savedInstanceState.getFloat("scrollPercent", 0F);
            scrollView.post(() -> scrollToPercent(savedScrollPercent));
        }
    }

    private void refreshStorageViews() {
        // On API 30 and later without all-files access, the permission row replaces the
        // hide-system and scan-interval rows; below API 30 the else branch always runs.
        if (Build.VERSION.SDK_INT >= 30 && !DeviceCheck.hasAllFilesAccess()) {
            findViewById(R.id.storage_permission_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.hide_system_layout).setVisibility(View.GONE);
            findViewById(R.id.hide_system_divider).setVisibility(View.GONE);
            findViewById(R.id.scan_interval_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.storage_permission_layout).setVisibility(View.GONE);
            findViewById(R.id.hide_system_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.hide_system_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.scan_interval_layout).setVisibility(View.VISIBLE);
            // The hide-system switch is re-synced only in the branch where it is visible.
            hideSystemSwitch.setSelected(AppConfig.hideTrash);
        }
        // Each label is found by using a stored index into a name array, so every stored index
        // must lie within its array's range or getString is never reached and an index exception
        // is thrown.
        this.pathText.setText(this.getString(ThemeModeNames.NAMES[PreferenceStore.getInstance().getThemeMode()]));
        this.secondText.setText(this.getString(VideoOverlayView.OVERLAY_NAMES[VideoPrefs.getInstance().getOverlayStyle()]));
        this.thirdText.setText(this.getString(SpeedNames.NAMES[VideoPrefs.getInstance().getSpeedIndex()]));
        this.countText.setText(String.format(this.getString(R.string.count_num), VideoPrefs.getInstance().getCount()));
        sixthText.setText(this.getString(RatioRepository.RATIO_NAMES[CategoryStore.getInstance().getRatioIndex()]));
        // Both include-folder dividers are hidden on tablets and shown otherwise.
        findViewById(R.id.include_folder_divider01).setVisibility(DeviceUtils.isTablet(this) ? View.GONE : View.VISIBLE);
        findViewById(R.id.include_folder_divider02).setVisibility(DeviceUtils.isTablet(this) ? View.GONE : View.VISIBLE);
    }

    private void refreshValues() {
        // These three snapshots are the baseline that onDestroy compares against to decide which
        // change events to post.
        originalOptionOne = AppConfig.hidePic;
        originalOptionTwo = AppConfig.hidePrivacyTab;
        originalOptionThree = AppConfig.showSdLogo;
        // The current AppConfig.trashTime is both the argument and the field getIntervalText
        // reads, so the label matches here without any ordering concern.
        scanIntervalText.setText(getIntervalText(AppConfig.trashTime));
        secondText.setText(this.getString(VideoOverlayView.OVERLAY_NAMES[VideoPrefs.getInstance().getOverlayStyle()]));
        thirdText.setText(this.getString(SpeedNames.NAMES[VideoPrefs.getInstance().getSpeedIndex()]));
        fourthText.setText(this.getString(SlideOptions.MODE_NAMES[PreferenceStore.getInstance().getSlideMode()]));
        fifthText.setText(this.getString(SlideOptions.ANIM_NAMES[PreferenceStore.getInstance().getSlideAnimType()]));
        firstCountText.setText(String.format(getString(R.string.count_num), AppConfig.slideTime));
        secondCountText.setText(String.format(getString(R.string.count_num), AppConfig.autoSlideTime));
        thumbnailOneSwitch.setSelected(AppConfig.hidePic);
        thumbnailTwoSwitch.setSelected(AppConfig.hidePrivacyTab);
        hideSystemSwitch.setSelected(AppConfig.hideTrash);
        videoThumbSwitch.setSelected(AppConfig.showSdLogo);
        dateHeaderSwitch.setSelected(VideoPrefs.getInstance().isDateHeader());
        sortSwitch.setSelected(AppConfig.autoPlayGif);
        previewBrightnessSwitch.setSelected(PreferenceStore.getInstance().isPreviewMaxBrightness());
        // The cloud switch always loads as off; clicking it opens a permission dialog instead of
        // toggling it.
        cloudSwitch.setSelected(false);
        loopPlaySwitch.setSelected(VideoPrefs.getInstance().isLoopPlay());
        boolean isOverlay = VideoPrefs.getInstance().isVideoOverlay();
        videoOverlaySwitch.setSelected(isOverlay);
        // The count row and its divider follow the overlay switch, and the video_overlay_switch
        // branch of onClick keeps them in step later.
        setVideoOptionsVisible(isOverlay);
        // The shortcut row and its divider are visible only while auto-play video is on, matching
        // the private_folder_switch branch of onClick.
        if (PreferenceStore.getInstance().isAutoPlayVideo()) {
            privateFolderSwitch.setSelected(true);
            findViewById(R.id.shortcut_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.shortcut_divider).setVisibility(View.VISIBLE);
        } else {
            privateFolderSwitch.setSelected(false);
            findViewById(R.id.shortcut_layout).setVisibility(View.GONE);
            findViewById(R.id.shortcut_divider).setVisibility(View.GONE);
        }
        shortcutSwitch.setSelected(VideoPrefs.getInstance().isShortcut());
        dateRowSwitch.setSelected(PreferenceStore.getInstance().isSlideExcludeVideo());
        nameRowSwitch.setSelected(PreferenceStore.getInstance().isSlideExcludeGif());
        lockSwitch.setSelected(PreferenceStore.getInstance().isAutoSlide());
        aiSwitch.setSelected(PreferenceStore.getInstance().isUseEnglish());
        notificationSwitch.setSelected(UpdateManager.getInstance().isUpdateReminderHidden());
        // Badge count and update badge are refreshed after the switches, using
        // updateBadgeVisibility as the callback that receives the update check result.
        updateBadgeCount();
        UpdateManager.getInstance().checkUpdateInSettings(this, this::updateBadgeVisibility);
    }

    private void setVideoOptionsVisible(boolean visible) {
        findViewById(R.id.count_text_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.count_text_divider).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The count is turned into text and rejected when it starts with "0", which for an int happens
     * only for 0, so a zero choice leaves both labels unchanged; 5 passes and is shown as
     * count_num with 5. When isFirst is true (from hidden_folder_layout) it writes
     * secondCountText, which refreshValues fills from autoSlideTime; when false
     * (include_folder_layout) it writes firstCountText, filled from slideTime.
     */
    private void setCountValue(boolean isFirst, int count) {
        String countString = String.valueOf(count);
        if (TextUtils.isEmpty(countString) || countString.startsWith("0")) {
            return;
        }
        if (isFirst) {
            secondCountText.setText(String.format(getString(R.string.count_num), count));
        } else {
            firstCountText.setText(String.format(getString(R.string.count_num), count));
        }
    }

    /**
     * The ScanCountDialog callback formats the chosen count with count_num directly through
     * getString's format arguments.
     */
    private void setCountText(int count) {
        this.countText.setText(this.getString(R.string.count_num, count));
    }

    /**
     * Every clickable row and switch routes to the one onClick in this class. The GiftManager
     * listener added at the end is removed in onDestroy.
     */
    private void bindClickListeners() {
        findViewById(R.id.setting_theme_layout).setOnClickListener(this);
        findViewById(R.id.scan_folder_layout).setOnClickListener(this);
        findViewById(R.id.slide_anim_layout).setOnClickListener(this);
        findViewById(R.id.scan_interval_layout).setOnClickListener(this);
        findViewById(R.id.video_overlay_layout).setOnClickListener(this);
        findViewById(R.id.slide_speed_layout).setOnClickListener(this);
        findViewById(R.id.count_text_layout).setOnClickListener(this);
        findViewById(R.id.slide_mode_layout).setOnClickListener(this);
        findViewById(R.id.ratio_layout).setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        includeFolderLayout.setOnClickListener(this);
        hiddenFolderLayout.setOnClickListener(this);
        thumbnailOneSwitch.setOnClickListener(this);
        thumbnailTwoSwitch.setOnClickListener(this);
        videoThumbSwitch.setOnClickListener(this);
        dateHeaderSwitch.setOnClickListener(this);
        cloudSwitch.setOnClickListener(this);
        sortSwitch.setOnClickListener(this);
        previewBrightnessSwitch.setOnClickListener(this);
        loopPlaySwitch.setOnClickListener(this);
        privateFolderSwitch.setOnClickListener(this);
        shortcutSwitch.setOnClickListener(this);
        videoOverlaySwitch.setOnClickListener(this);
        storagePermissionButton.setOnClickListener(this);
        hideSystemSwitch.setOnClickListener(this);
        lockSwitch.setOnClickListener(this);
        dateRowSwitch.setOnClickListener(this);
        nameRowSwitch.setOnClickListener(this);
        aiSwitch.setOnClickListener(this);
        notificationSwitch.setOnClickListener(this);
        findViewById(R.id.check_update_layout).setOnClickListener(this);
        findViewById(R.id.gift_layout).setOnClickListener(this);
        findViewById(R.id.private_policy_layout).setOnClickListener(this);
        GiftManager.getInstance().addListener(this);
    }

    public static boolean isChromeOsDevice(Context context) {
        // A null context returns false; otherwise the result depends only on whether the package
        // manager reports that system feature.
        return context != null && context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
    }

    // The saved percent marks the bottom edge of the visible area, so the viewport height is subtracted again
    private void scrollToPercent(float percent) {
        // Heights are read at restore time, so the position stays proportional even if the layout
        // size changed between save and restore.
        int scrollViewHeight = scrollView.getHeight();
        int contentHeight = scrollView.getChildAt(0).getHeight();
        // With content height 2200, viewport 800 and a saved 0.5, the target is 2200 * 0.5 - 800 =
        // 300, the same scrollY that produced 0.5 in onSaveInstanceState.
        int targetY = (int) (contentHeight * percent - scrollViewHeight);
        scrollView.scrollTo(0, targetY);
    }

    private void updateBadgeVisibility(UpdateCheckResult result) {
        // The badge is visible only when the check result reports an update.
        badgeView.setVisibility(result.hasUpdate() ? View.VISIBLE : View.GONE);
    }


    private void updateBadgeCount() {
        // The badge is hidden when the count is 0 and otherwise shows the plain number, so a count
        // of 3 shows "3".
        if (scanBadgeText != null) {
            int count = GiftManager.getInstance().getCount();
            scanBadgeText.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            scanBadgeText.setText(String.valueOf(count));
        }
    }

    /**
     * This and the next five one-line setters are the callbacks handed to the option dialogs in
     * onClick, and each writes the chosen label to one row.
     */
    private void setPathText(String text) {
        pathText.setText(text);
    }

    private void setSecondText(String text) {
        secondText.setText(text);
    }

    private void setThirdText(String text) {
        thirdText.setText(text);
    }

    private void setFourthText(String text) {
        fourthText.setText(text);
    }

    private void setFifthText(String text) {
        fifthText.setText(text);
    }

    private void setSixthText(String text) {
        sixthText.setText(text);
    }

    /**
     * OptionPickerDialog reports its choice through setSixthText. It is opened from ratio_layout
     * directly, or after request 128 returns with storage access granted.
     */
    private void showNameDialog() {
        new OptionPickerDialog(this, this::setSixthText).show();
    }

    /**
     * The same flag goes to the dialog and to setCountValue, which uses it to choose which count
     * label to write.
     */
    private void showNumberDialog(final boolean first) {
        new ColumnCountDialog(this, first, count -> setCountValue(first, count)).show();
    }

    public void applyTheme(ColorTheme theme) {
        // Light or dark background is chosen by isDark; applyTheme runs in initViews and again
        // from onThemeChanged.
        if (theme.isDark()) {
            findViewById(R.id.setting_layout).setBackgroundColor(getResources().getColor(R.color.setting_background_dark));
        } else {
            findViewById(R.id.setting_layout).setBackgroundColor(getResources().getColor(R.color.setting_background_light));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2001 comes from storage_permission_btn. The storage rows are redrawn immediately
        // rather than waiting for onResume.
        if (requestCode == 2001) {
            this.refreshStorageViews();
            storagePermissionGranted = true;
        }else if (requestCode == 128 && Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                this.showNameDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped here before any dialog or toggle runs, which keeps
        // duplicate dialogs from stacking.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        // These branches open dialogs whose callbacks update one label; the values themselves are
        // written by the dialogs.
        if (id == R.id.scan_interval_layout) {
            new IntervalDialog(this, this::onScanModeSelected).show();
        } else if (id == R.id.setting_theme_layout) {
            new ThemeModeDialog(this, this::setPathText).show();
        } else if (id == R.id.video_overlay_layout) {
            new VideoOverlayDialog(this, this::setSecondText).show();
        } else if (id == R.id.slide_speed_layout) {
            new ScaleModeDialog(this, this::setThirdText).show();
        } else if (id == R.id.slide_mode_layout) {
            new ThemeStyleDialog(this, this::setFourthText).show();
        } else if (id == R.id.slide_anim_layout) {
            new ThemeColorDialog(this, this::setFifthText).show();
        } else if (id == R.id.count_text_layout) {
            new ScanCountDialog(this, this::setCountText).show();
        } else if (id == R.id.scan_layout) {
            ScanActivity.startScanByType0(this);
        } else if (id == R.id.scan_folder_layout) {
            ScanActivity.startScanByType1(this);
        } else if (id == R.id.ratio_layout) {
            // On API 30 and later the ratio picker needs all-files access, so it is requested
            // first with request code 128; below 30, or once granted, the picker opens at once.
            if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                DeviceCheck.requestAllFilesAccess(this, 128);
            } else {
                showNameDialog();
            }
        } else if (id == R.id.hidden_folder_layout) {
            showNumberDialog(true);
        } else if (id == R.id.include_folder_layout) {
            showNumberDialog(false);
        } else if (id == R.id.thumbnail_one_switch) {
            // Toggle pattern: the next state is the negated view state, and it is skipped when the
            // global field already holds it. Otherwise the field, the stored preference and the
            // switch are updated together so all three stay in agreement.
            boolean nextState = !thumbnailOneSwitch.isSelected();
            if (AppConfig.hidePic == nextState) return;
            AppConfig.hidePic = nextState;
            PreferenceStore.getInstance().setHidePic(nextState);
            thumbnailOneSwitch.setSelected(nextState);
            // Only this branch and hide_system_switch post a DataChangeEvent immediately; the
            // other toggles are reported later in onDestroy or not at all.
            EventBus.getInstance().post(DataChangeEvent.create(0));
        } else if (id == R.id.thumbnail_two_switch) {
            boolean nextState = !thumbnailTwoSwitch.isSelected();
            if (AppConfig.hidePrivacyTab == nextState) return;
            AppConfig.hidePrivacyTab = nextState;
            PreferenceStore.getInstance().setHidePrivacyTab(nextState);
            thumbnailTwoSwitch.setSelected(nextState);
        } else if (id == R.id.sort_switch) {
            boolean nextState = !sortSwitch.isSelected();
            if (AppConfig.autoPlayGif == nextState) return;
            AppConfig.autoPlayGif = nextState;
            PreferenceStore.getInstance().setAutoPlayGif(nextState);
            sortSwitch.setSelected(nextState);
        } else if (id == R.id.video_thumb_switch) {
            boolean nextState = !videoThumbSwitch.isSelected();
            if (AppConfig.showSdLogo == nextState) return;
            AppConfig.showSdLogo = nextState;
            PreferenceStore.getInstance().setShowSdLogo(nextState);
            videoThumbSwitch.setSelected(nextState);
        } else if (id == R.id.date_header_switch) {
            boolean nextState = !dateHeaderSwitch.isSelected();
            dateHeaderSwitch.setSelected(nextState);
            VideoPrefs.getInstance().setDateHeader(nextState);
            // The date header change is broadcast at once as a DateViewEvent.
            EventBus.getInstance().post(new DateViewEvent());
        } else if (id == R.id.preview_brightness_switch) {
            boolean nextState = !previewBrightnessSwitch.isSelected();
            previewBrightnessSwitch.setSelected(nextState);
            PreferenceStore.getInstance().setPreviewMaxBrightness(nextState);
        } else if (id == R.id.loop_play_switch) {
            boolean nextState = !loopPlaySwitch.isSelected();
            loopPlaySwitch.setSelected(nextState);
            VideoPrefs.getInstance().setLoopPlay(nextState);
        } else if (id == R.id.video_overlay_switch) {
            boolean nextState = !videoOverlaySwitch.isSelected();
            videoOverlaySwitch.setSelected(nextState);
            VideoPrefs.getInstance().setVideoOverlay(nextState);
            // Shows or hides the count row in step with the overlay setting.
            setVideoOptionsVisible(nextState);
        } else if (id == R.id.private_folder_switch) {
            boolean nextState = !privateFolderSwitch.isSelected();
            privateFolderSwitch.setSelected(nextState);
            PreferenceStore.getInstance().setAutoPlayVideo(nextState);
            // The ImageCache shortcut stays enabled only while auto-play video and the shortcut
            // preference are both on; turning this off disables it even if the shortcut switch
            // stays selected.
            ImageCache.getInstance().setShortcutEnabled(nextState && VideoPrefs.getInstance().isShortcut());
            // The shortcut row is shown only while this switch is on.
            findViewById(R.id.shortcut_layout).setVisibility(nextState ? View.VISIBLE : View.GONE);
            findViewById(R.id.shortcut_divider).setVisibility(nextState ? View.VISIBLE : View.GONE);
        } else if (id == R.id.shortcut_switch) {
            boolean nextState = !shortcutSwitch.isSelected();
            shortcutSwitch.setSelected(nextState);
            // Unlike the private folder branch, this enables or disables the cache shortcut
            // directly from this switch.
            ImageCache.getInstance().setShortcutEnabled(nextState);
            VideoPrefs.getInstance().setShortcut(nextState);
        } else if (id == R.id.cloud_switch) {
            // The cloud switch never changes its own state; it only opens the permission dialog
            // fragment.
            PermissionDialogFragment.show(this).show(getSupportFragmentManager(), PermissionDialogFragment.class.getName());
        } else if (id == R.id.hide_system_switch) {
            boolean nextState = !hideSystemSwitch.isSelected();
            if (AppConfig.hideTrash == nextState) return;
            AppConfig.hideTrash = nextState;
            PreferenceStore.getInstance().setHideTrash(nextState);
            hideSystemSwitch.setSelected(nextState);
            EventBus.getInstance().post(DataChangeEvent.create(0));
        } else if (id == R.id.storage_permission_btn) {
            if (Build.VERSION.SDK_INT >= 30) {
                // On API levels below 30 the button does nothing.
                DeviceCheck.requestAllFilesAccess(this, 2001);
            }
        } else if (id == R.id.lock_switch) {
            boolean auto = !lockSwitch.isSelected();
            // A click that matches the stored state returns early; otherwise the same two rows
            // shown in initViews are toggled with the switch.
            if (PreferenceStore.getInstance().isAutoSlide() == auto) return;
            PreferenceStore.getInstance().setAutoSlide(auto);
            hiddenFolderLayout.setVisibility(auto ? View.VISIBLE : View.GONE);
            findViewById(R.id.drive_start_layout).setVisibility(auto ? View.VISIBLE : View.GONE);
            lockSwitch.setSelected(auto);
        } else if (id == R.id.date_row_switch) {
            boolean slideExcludeVideo = !dateRowSwitch.isSelected();
            if (PreferenceStore.getInstance().isSlideExcludeVideo() == slideExcludeVideo) return;
            PreferenceStore.getInstance().setSlideExcludeVideo(slideExcludeVideo);
            dateRowSwitch.setSelected(slideExcludeVideo);
        } else if (id == R.id.name_row_switch) {
            boolean slideExcludeGif = !nameRowSwitch.isSelected();
            if (PreferenceStore.getInstance().isSlideExcludeGif() == slideExcludeGif) return;
            PreferenceStore.getInstance().setSlideExcludeGif(slideExcludeGif);
            nameRowSwitch.setSelected(slideExcludeGif);
        } else if (id == R.id.ai_switch) {
            boolean nextState = !aiSwitch.isSelected();
            // DateGroups is reset on every click, even when the stored value already matches and
            // nothing else changes.
            DateGroups.reset();
            if (PreferenceStore.getInstance().isUseEnglish() != nextState) {
                PreferenceStore.getInstance().setUseEnglish(nextState);
                aiSwitch.setSelected(nextState);
                // The language is applied again only when the preference actually changed.
                LanguageHelper.apply(this);
            }
        } else if (id == R.id.notification_switch) {
            boolean nextState = !notificationSwitch.isSelected();
            notificationSwitch.setSelected(nextState);
            UpdateManager.getInstance().setUpdateReminderHidden(nextState);
        } else if (id == R.id.check_update_layout) {
            UpdateManager.getInstance().showCheckingDialog(this);
        } else if (id == R.id.gift_layout) {
            GiftManager.getInstance().showGifts(this);
        } else if (id == R.id.private_policy_layout) {
            // The privacy screen is themed from the current Theme's background, title, text,
            // button and link colors, and is titled with setting_privacy.
            PrivacyPolicyActivity.start(this, new PolicyConfig().setUrl("https://policy.example/gallery/AppPrivacy.html").setUrlCn("https://policy.example/gallery/AppPrivacy_cn.html").setBackground(new ColorDrawable(ThemeManager.getInstance().getTheme().getBackgroundColor())).setTitleColor(ThemeManager.getInstance().getTheme().getTitleColor()).setTextColor(ThemeManager.getInstance().getTheme().getTextColor()).setButtonColor(ThemeManager.getInstance().getTheme().getButtonColor()).setLinkColor(ThemeManager.getInstance().getTheme().getLinkColor()).setTitle(getString(R.string.setting_privacy)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Storage rows are re-evaluated on each resume, so access granted outside this screen
        // appears when the user returns.
        refreshStorageViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDataChanged() {
        // The DataObserver.Listener callback recounts the gift badge.
        updateBadgeCount();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The base class handles its own theme work first, then this screen's background is
        // recolored.
        this.applyTheme((ColorTheme) theme);
    }

    @Override
    public void run() {
        // Runs on the executor started by applyScanInterval to fetch the folder list, then moves
        // to the UI thread with runOnUiThread before handing it to MediaActions.
        final List folders = DataManager.getInstance().getFolders();
        this.runOnUiThread(() -> scanFolders(folders));
    }

    private void openFolderPicker(final List folders) {
        MediaActions.deleteOldItems(this, folders, null);
    }

    private void onScanModeSelected(final int index) {
        List folders = DataManager.getInstance().getFolders();
        // Index 0 with a non-empty folder list needs confirmation through a MessageDialog first;
        // any other index, or an empty or null list, is applied at once.
        if (index == 0 && folders != null && !folders.isEmpty()) {
            new MessageDialog(this, getString(R.string.pic_list_none_text), getString(R.string.ok), view -> onConfirmScanMode(index, view)).show();
        } else {
            applyScanInterval(index);
        }
    }

    private void onConfirmScanMode(int index, final View view) {
        // The view from the dialog is not used; confirming simply applies the chosen index.
        applyScanInterval(index);
    }

    private void applyScanInterval(final int minutes) {
        // The global field is set before the label is built, because getIntervalText reads
        // AppConfig.trashTime to choose its string.
        AppConfig.trashTime = minutes;
        PreferenceStore.getInstance().setTrashTime(minutes);
        scanIntervalText.setText(getIntervalText(minutes));
        // Passes this activity as the Runnable, so run() fetches the folders and then scanFolders
        // forwards them to MediaActions.
        ExecutorHolder.getExecutor().execute(this);
    }

    private String getIntervalText(final int minutes) {
        // -1 maps to rubbish_no_scan and 0 to rubbish_scan_everytime; other values fall through to
        // the formatted strings below.
        if (minutes == -1) return getString(R.string.rubbish_no_scan);
        if (minutes == 0) return getString(R.string.rubbish_scan_everytime);
        // The string is chosen by AppConfig.trashTime, not by the argument. Callers must assign
        // scanMode first, as applyScanInterval does. For example, 1 selects
        // rubbish_scan_request_desc and 5 selects rubbish_scan_request_desc1; -1 and 0 return
        // earlier.
        return getString(AppConfig.trashTime < 2 ? R.string.rubbish_scan_request_desc : R.string.rubbish_scan_request_desc1, String.valueOf(minutes));
    }

    @Override
    protected void onDestroy() {
        // Each event is posted only when its setting differs from the snapshot taken in
        // refreshValues, so leaving the screen without changes posts none of them.
        if (originalOptionThree != AppConfig.showSdLogo) {
            EventBus.getInstance().post(SDLogoChangeEvent.create());
        }

        if (originalOptionOne != AppConfig.hidePic) {
            EventBus.getInstance().post(DataEvent.create());
        }

        if (storagePermissionGranted) {
            EventBus.getInstance().post(EventTypes.create());
        }

        if (originalOptionTwo != AppConfig.hidePrivacyTab) {
            // refreshNeeded is cleared before the PrivateHiddenEvent is posted.
            AppConfig.refreshNeeded = false;
            EventBus.getInstance().post(new PrivateHiddenEvent());
        }
        // Matches the addListener in bindClickListeners so GiftManager does not keep a reference
        // to the destroyed activity.
        GiftManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (scrollView != null) {
            // Saves the bottom edge of the visible area as a fraction of content height: scrollY
            // 300 with viewport 800 and content 2200 gives 1100 / 2200 = 0.5. Nothing is saved
            // when the content height is 0, which prevents a division by zero, and restore then
            // defaults to 0.
            int scrollY = scrollView.getScrollY();
            int viewportHeight = scrollView.getHeight();
            int totalHeight = scrollView.getChildAt(0).getHeight();
            if (totalHeight > 0) {
                outState.putFloat("scrollPercent", (float) (scrollY + viewportHeight) / (float) totalHeight);
            }
        }
    }

    private void scanFolders(final List folders) {
        // Runs on the UI thread through run() and simply forwards the list.
        openFolderPicker(folders);
    }

    public static void startSettings(final Context context) {
        // Static entry point that starts this screen from any Context.
        context.startActivity(new Intent(context, SettingActivity.class));
    }
}
