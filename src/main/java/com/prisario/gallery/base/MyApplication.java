/*
 * Boots the gallery process. onCreate wires shared singletons in a fixed order, copies stored
 * preferences into AppConfig's static fields, and gives the privacy module a data source backed by
 * MediaDbManager, DataManager and AlbumLoader. Once setup is done, AppContext reports state values
 * to onAppStateChanged. It stamps the time of each 1-to-0 transition, and on the next 0-to-1
 * transition it uses the elapsed gap to decide whether to relock private content and whether to
 * reload or just refresh CursorMapper. onConfigurationChanged resets date grouping, follows the
 * system night flag when the theme mode is 0, and reapplies the language.
 */
package com.prisario.gallery.base;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import cache.CacheManager;
import cache.ImageCache;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import app.gallery.AlbumLoader;
import app.gallery.AccreditView;
import app.gallery.GalleryTemplates;
import app.gallery.PermissionHelper;
import gallery.PreviewHandler;
import app.gallery.ProgressDialogView;
import app.gallery.ScopeAccreditView;
import app.gallery.TemplateRepository;

import app.db.CursorMapper;
import app.db.MediaDbManager;

import util.AppContext;
import core.AppRegistry;
import app.util.DebugFlags;

import java.util.List;

import theme.ThemeManager;

import event.DataChangeEvent;
import event.EventBus;
import event.LockPrivateEvent;
import event.PrivacyChangeEvent;

import app.data.DataManager;

import image.ImageLoader;

import loader.ThumbnailLoader;

import options.PrivacyOptions;

import privacy.PrivacyDataSource;
import privacy.PrivacyModule;

import app.core.AppConfig;
import app.core.DateGroups;
import app.core.LockManager;
import app.core.PreferenceStore;
import app.video.VideoPrefs;

import operation.OperationManager;
import executor.ExecutorHolder;

import boot.BootTask;

import theme.AppTheme;

import language.LanguageHelper;

public class MyApplication extends MultiDexApplication {

    /**
     * Last state value seen by onAppStateChanged; it starts at 0, so a first report of 1 counts as
     * a 0-to-1 transition.
     */
    private int lastState;
    /**
     * elapsedRealtime() at the last 1-to-0 transition; it is 0 until then, so a first 0-to-1
     * transition measures its gap from device boot.
     */
    private long lastStateChangeTime;
    /**
     * Set in onCreate and cleared by the first 0-to-1 transition, which forces a full CursorMapper
     * reload whatever the gap.
     */
    private boolean coldStart;

    /**
     * Ends the process when getResources() returns null; onCreate calls it after AppContext and
     * AppRegistry are set up and before the remaining setup.
     */
    private void killIfReplaced() {
        if (getResources() == null) {
            if (DebugFlags.debug) {
                Log.e("MyApplication", "app is replacing...kill");
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Copies stored preferences into AppConfig's static fields; onCreate runs it after
     * LockManager.init and before ImageLoader.init.
     */
    private void loadSettings() {
        AppConfig.dateViewType = PreferenceStore.getInstance().getDateViewType();
        AppConfig.trashTime = PreferenceStore.getInstance().getTrashTime();
        AppConfig.slideTime = PreferenceStore.getInstance().getSlideTime();
        AppConfig.autoSlideTime = PreferenceStore.getInstance().getAutoSlideTime();
        AppConfig.hidePic = PreferenceStore.getInstance().isHidePic();
        AppConfig.hideTrash = PreferenceStore.getInstance().isHideTrash();
        AppConfig.hidePrivacyTab = PreferenceStore.getInstance().isHidePrivacyTab();
        AppConfig.showSdLogo = PreferenceStore.getInstance().isShowSdLogo();
        AppConfig.autoPlayGif = PreferenceStore.getInstance().isAutoPlayGif();
        // The ImageCache shortcut flag needs both the auto-play-video preference and the
        // VideoPrefs shortcut flag.
        ImageCache.getInstance().setShortcutEnabled(PreferenceStore.getInstance().isAutoPlayVideo() && VideoPrefs.getInstance().isShortcut());
        // This only ever sets needQuestionTip to true, when no question is stored and the close
        // count is below 3 (closed twice gives 2 < 3); otherwise the field keeps its prior value.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getQuestion()) && PreferenceStore.getInstance().getCloseTip() < 3) {
            AppConfig.needQuestionTip = true;
        }
        // A non-zero auto column wins; otherwise the stored column is capped at 5, so auto 0 with
        // stored 7 gives 5, and stored 3 gives 3.
        AppConfig.imageColumn = PreferenceStore.getInstance().getImageAutoColumn() != 0 ? PreferenceStore.getInstance().getImageAutoColumn() : Math.min(PreferenceStore.getInstance().getImageColumn(), 5);
        AppConfig.albumColumn = PreferenceStore.getInstance().getAlbumColumn();
    }

    /**
     * Returns the use-English preference; onCreate hands this method to LanguageHelper as its
     * English provider.
     */
    private static boolean isLockEnabled() {
        return PreferenceStore.getInstance().isUseEnglish();
    }

    /**
     * Gaps are measured with elapsedRealtime, which counts from boot and does not move when the
     * wall clock is changed.
     */
    private void onAppStateChanged(int state) {
        if (lastState == 1 && state == 0) {
            this.lastStateChangeTime = SystemClock.elapsedRealtime();
        } else if (lastState == 0 && state == 1) {
            long duration = SystemClock.elapsedRealtime();
            // If either lock preference is set, the relock threshold is 0 ms and any gap relocks;
            // otherwise the gap must exceed 60 000 ms.
            boolean lock = PreferenceStore.getInstance().isLockImmediately() || PreferenceStore.getInstance().isLockWhenLeaveFolder();
            if (PreferenceStore.getInstance().isAutoPlayVideo()) {
                if (CacheManager.getInstance().isReady()) {
                    ImageCache.getInstance().setDirty(true);
                }
            }
            // Example with no lock preference: a 1-to-0 transition at 10 000 and a return at 75
            // 000 gives 65 000 > 60 000, so privacyUnlocked is cleared and a LockPrivateEvent is
            // posted.
            if (duration - lastStateChangeTime > (lock ? 0 : 60 * 1000)) {
                AppConfig.privacyUnlocked = false;
                EventBus.getInstance().post(new LockPrivateEvent());
            }
            // The first return after onCreate, or any gap over 300 000 ms, reloads CursorMapper
            // fully; a gap over 3 000 ms only refreshes it, and a shorter gap does neither. A
            // 4-minute gap therefore refreshes.
            if (coldStart) {
                coldStart = false;
                CursorMapper.getInstance().reload();
            } else if (duration - lastStateChangeTime > 5 * 60 * 1000) {
                coldStart = false;
                CursorMapper.getInstance().reload();
            } else if (duration - lastStateChangeTime > 3 * 1000) {
                CursorMapper.getInstance().refresh();
            }
        }
        // lastState is updated only after the checks above, because they compare against the
        // previous value.
        if (lastState != state) {
            lastState = state;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Date groups are reset on every configuration change, before the theme and language are
        // handled.
        DateGroups.reset();
        if (PreferenceStore.getInstance().getThemeMode() == 0) {
            // Theme mode 0 follows the system. Night bits equal to 32 (UI_MODE_NIGHT_YES) select
            // the current theme's night variant; anything else selects its day variant. The cast
            // relies on the AppTheme installed in onCreate.
            boolean night = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == 32;
            AppTheme abstractTheme = (AppTheme) ThemeManager.getInstance().getCurrentTheme();
            ThemeManager.getInstance().applyTheme(night ? abstractTheme.getNightTheme() : abstractTheme.getDayTheme());
        }
        LanguageHelper.applyLanguage(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // AppContext is initialised first; the state listener that is added at the end of onCreate
        // is registered through it.
        AppContext.getInstance().init(this);
        AndroidUtil.init(this, -1571910944);
        // coldStart is set before the state listener exists, so the first 0-to-1 report does a
        // full reload.
        coldStart = true;
        DebugFlags.debug = false;
        AppRegistry.getInstance().register(this);
        killIfReplaced();
        BootTask.run();
        ThemeManager.getInstance().init(new AppTheme(), true);
        // The privacy module reads images and albums through this anonymous data source and
        // reports privacy changes back through it.
        PrivacyModule.init(this, new PrivacyOptions()
                .setTemplates(new GalleryTemplates())
                .setPreviewHandler(new PreviewHandler())
                .setTemplateRepository(new TemplateRepository(this))
                .setThumbnailLoader(new ThumbnailLoader())
                .setDataSource(new PrivacyDataSource() {
                    @Override
                    public List<ImageEntity> getAllImages() {
                        return MediaDbManager.getInstance().queryAllImages();
                    }

                    @Override
                    public void onPrivacyChanged(ImageEntity entity, boolean private2Public) {
                        // Null entities are ignored. The write runs on the shared executor: a
                        // private entity goes through DataManager and a public one through
                        // MediaDbManager. Both events are posted from that thread after the write.
                        if (entity != null) {
                            ExecutorHolder.getExecutor().execute(() -> {
                                if (entity.isPrivate()) {
                                    DataManager.getInstance().updateImage(entity);
                                } else {
                                    MediaDbManager.getInstance().updateImage(entity);
                                }
                                EventBus.getInstance().post(PrivacyChangeEvent.create(entity, private2Public));
                                EventBus.getInstance().post(DataChangeEvent.create(0));
                            });
                        }
                    }

                    @Override
                    public List getGroupImages(GroupEntity bucketId) {
                        return AlbumLoader.loadGroupImages(bucketId, AppConfig.gridImageSortType);
                    }

                    @Override
                    public List getGroups() {
                        return AlbumLoader.loadAlbums(MyApplication.this);
                    }
                }));
        OperationManager.getInstance().setAccreditView(new AccreditView()).setProgressView(new ProgressDialogView()).setScopeAccreditView(new ScopeAccreditView());
        PermissionHelper.init(this);
        // The lambda reads the preference each time it is called, not once at startup.
        LanguageHelper.setUseEnglishProvider(() -> isLockEnabled());
        LockManager.getInstance().init();
        loadSettings();
        ImageLoader.init(this);
        // Registered last, so state changes are handled only after settings are loaded and the
        // lock manager is initialised.
        AppContext.getInstance().addStateListener((state) -> onAppStateChanged(state));
    }

}
