/*
 * Runs a full-screen media preview overlay inside a BaseActivity. showImages copies the given
 * images into the shared entities list, finds the views once, builds a ViewPager2 adapter over
 * that same list and makes the layout visible. hidePreview undoes the window styling, brightness
 * and EventBus registration. currentIndex follows the pager and is re-read from it by
 * getCurrentEntity, while bus subscribers insert, remove or reorder entities and then notify the
 * adapter and move the pager. A main-thread runnable starts a SlideController slideshow after an
 * idle delay, and every touch restarts that delay. Bar buttons and the more menu go through
 * onClick and onItemClick to MediaActions and activity starters.
 */
package com.prisario.gallery.module.preview;

import res.Colors;
import app.res.Ids;
import res.Layouts;
import res.Strings;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager2.widget.ViewPager2;

import gallery.adapter.PreviewPagerAdapter;

import cache.ImageCache;
import wallpaper.WallpaperHelper;

import com.prisario.gallery.activity.DetailLabelActivity;
import com.prisario.gallery.activity.DetailPrivacyActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.view.dragview.SlideUpLayout;

import app.dialog.AutoDismissDialog;
import app.dialog.RationaleDialog;
import app.dialog.SettingsPromptDialog;
import app.dialog.TextInputDialog;

import app.gallery.ImageSelection;
import common.ImmersiveFlags;

import util.StatusBarUtil;
import util.AppStorage;
import util.ToastUtil;
import app.util.KeyboardUtil;
import util.DarkModeUtils;

import java.util.ArrayList;
import java.util.List;

import event.AlbumChangeEvent;
import event.CancelLockEvent;
import event.DataChangeEvent;
import event.DataDeleteEvent;
import event.EventBus;
import event.ListEmptyEvent;
import event.LoadAllEvent;
import event.LockPrivateEvent;
import event.RotateImageEvent;
import event.ImageChangeEvent;
import event.NewImagesEvent;
import event.PermissionEvent;
import permission.PermissionChecker;
import event.EditDataInSyncEvent;
import event.EditInsertEvent;
import event.DataInsertEvent;

import app.menu.ListEvents;
import menu.ListItem;
import menu.ItemProvider;
import app.menu.MoreMenu;

import app.core.AppConfig;
import helper.BrightnessUtil;
import app.core.MediaActions;
import app.core.MediaUtils;
import app.core.PreferenceStore;
import app.core.DateGroups;
import app.core.ViewUtils;

import slide.SlideController;

import style.ThemeStyle;

import theme.ThemeManager;

import options.ActionOptions;
import options.MoveOptions;

import app.db.MediaDbManager;

import data.BucketIds;

import recent.RecentPaths;

import storage.DeviceCheck;

import effect.ClickEffect;

import app.subtitle.SubtitleDownloadedEvent;

import subtitle.VideoSubtitleChangeEvent;

import app.base.BaseDialog;

/**
 * Serves as the click listener for every preview button and as the item listener for the more
 * menu, so both dispatch on the clicked view id or the item's string id.
 */
public class PreviewLayout extends FrameLayout implements View.OnClickListener, ListEvents.ItemClickListener {

    private SlideController slideHelper;
    private BaseActivity activity;
    private ViewPager2 viewPager;
    private PreviewPagerAdapter adapter;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Raw list of ImageEntity that is handed directly to PreviewPagerAdapter in initPager. Every
     * change made here must be followed by notifyDataSetChanged. Because the field is final it is
     * never null, only emptied and refilled.
     */
    private final ArrayList entities = new ArrayList<>();
    /**
     * Cached from the configuration in initViews and onConfigurationChanged. It decides whether
     * showControls goes fullscreen and whether the status spacer is shown.
     */
    private boolean landscape;
    private boolean autoPlayEnabled;
    /**
     * Last left and right system window insets applied to the bottom bar. applyWindowInsets
     * compares against them so padding is reset only when an inset actually changes.
     */
    private int paddingLeft;
    private int paddingRight;
    /**
     * Set in initPager from the first entity's privacy flag. It chooses the detail activity, which
     * delete button is shown, and whether lock events close or lock the preview.
     */
    private boolean privacyMode;
    /**
     * Can fall behind the pager, so getCurrentEntity and updateInfo overwrite it from
     * viewPager.getCurrentItem() and clamp it to the list bounds.
     */
    private int currentIndex;
    private GroupEntity group;
    private View topOverlay;
    private View bottomOverlay;
    private ViewGroup bottomBar;
    private ViewGroup bottomPanel;
    private View unlockedLabel;
    private TextView lockedLabel;
    private View rotateButton;
    private ImageView favoriteButton;
    private TextView dateText;
    private TextView timeText;
    private TextView nameText;
    private View detailButton;
    /**
     * Non-null only when the preview was opened through openFromSelection. In that case the bottom
     * panel is hidden, the select button is shown, and the idle slideshow is never scheduled.
     */
    private ImageSelection selectionListener;
    private ImageView selectButton;
    private ListEvents moreMenu;
    /**
     * Copied from the last argument of showImages, which is true only through openPrivacy. When
     * set, the slideshow starts right away, and both idle scheduling and video autoplay are
     * skipped.
     */
    private boolean slideshowMode;
    /**
     * Set once a slideshow was started by the idle task, by a jump, or by a suspend, and cleared
     * only in showPreview. autoPlayTask checks it so one open of the preview starts at most one
     * automatic slideshow.
     */
    private boolean slidePending;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Overwritten with the system screen-off timeout by keepScreenOn, then used by
     * scheduleAutoPlay as the upper limit for the idle delay.
     */
    private int screenOffTimeout = 15;
    /**
     * Posted by scheduleAutoPlay. It starts a slideshow only when none is pending or running, then
     * marks one as pending so later runs do nothing until showPreview resets the flag.
     */
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (!slidePending && (slideHelper == null || !slideHelper.isRunning())) {
                startSlideshow();
                slidePending = true;
            }
        }
    };
    /**
     * Set just before actions that open a dialog or another screen. The next loss of window focus
     * consumes it: overlays are hidden unless the top dialog is an AutoDismissDialog.
     */
    private boolean ignoreFocusLoss = false;
    /**
     * Builds the more-menu items anew each time the menu opens, based on the current entity. For
     * example, a private video that has a label gets moveToAlbum, removeFromAlbum, slideshow, the
     * file-name toggle and openWith, which is five items.
     */
    private final ItemProvider menuProvider = new ItemProvider() {
        @Override
        public List getItems() {
            ImageEntity entity = getCurrentEntity();
            List<ListItem> items = new ArrayList<>();
            if (!entity.isVideo() && !MediaUtils.isProtected(entity)) {
                items.add(ListItem.of(Strings.setAs));
                items.add(ListItem.of(Strings.createShortcut));
            }
            if (!entity.isPrivacy()) {
                items.add(ListItem.of(Strings.rename));
            }
            if (!entity.isPrivacy()) {
                items.add(ListItem.of(Strings.copyToAlbum));
                items.add(ListItem.of(Strings.moveToAlbum));
            }
            if (entity.isPrivacy()) {
                if (TextUtils.isEmpty(entity.getLabel())) {
                    items.add(ListItem.of(Strings.moveToPrivacyAlbum));
                } else {
                    items.add(ListItem.of(Strings.moveToAlbum));
                    items.add(ListItem.of(Strings.removeFromAlbum));
                }
            }
            items.add(ListItem.of(Strings.slideshow));
            // Shows the opposite of the stored preference, so picking this item flips it in
            // onItemClick.
            items.add(ListItem.of(PreferenceStore.getInstance().isDisplayFileName() ? Strings.hideFileName : Strings.showFileName));
            items.add(ListItem.of(Strings.openWith));
            return items;
        }
    };
    /**
     * Spacer under the status bar. updateOrientationView hides it in landscape.
     */
    private final View orientationHiddenView;

    public PreviewLayout(Context context) {
        this(context, null);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated here, so every child view exists before initViews looks it up.
        // The spacer gets status-bar top padding once.
        View.inflate(getContext(), Layouts.layoutPreview, this);
        this.orientationHiddenView = findViewById(Ids.previewStatusSpace);
        StatusBarUtil.applyTopPadding(this.orientationHiddenView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch restarts the idle countdown for the auto slideshow. An exception thrown by a
        // child's dispatch is swallowed and reported as not consumed.
        scheduleAutoPlay();
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e2) {
            return false;
        }
    }

    /**
     * Posted from initPager on API 34+ when the permissions in
     * BaseActivity.visualUserSelectedPermissions are held. If the preview was closed in the
     * meantime, it runs hidePreview again. Otherwise, an unreadable current file shows a
     * RationaleDialog, and focus loss is flagged so overlays are hidden.
     */
    private void checkFileReadable() {
        if (getVisibility() == GONE) {
            hidePreview();
            return;
        }
        ImageEntity entity = getCurrentEntity();
        try {
            if (!new java.io.File(entity.getPath()).canRead()) {
                ignoreFocusLoss = true;
                new RationaleDialog(activity).show();
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps.
        if (ViewUtils.isFastDoubleClick()) return;
        // With nothing to show, any button reports the file as missing and closes the preview.
        if (entities.isEmpty()) {
            ToastUtil.show(activity, Strings.fileNotFound);
            hidePreview();
            return;
        }
        // Reads the pager's own position instead of currentIndex, which may be stale. An
        // out-of-range position shows a toast but keeps the preview open.
        int index = viewPager.getCurrentItem();
        if (index >= entities.size() || index < 0) {
            ToastUtil.show(activity, Strings.fileNotFound);
            return;
        }
        final int id = v.getId();
        if (id == Ids.previewBack) {
            hidePreview();
        } else if (id == Ids.previewRotate) {
            MediaActions.rotateImage((ImageEntity) entities.get(index), 90);
        } else if (id == Ids.previewFavorite) {
            ClickEffect.getInstance().playClick(v);
            List list = new ArrayList(1);
            ImageEntity imageEntity = (ImageEntity) entities.get(index);
            list.add(imageEntity);
            // The button's selection is set from the entity's current flag, and then the async
            // call receives the negated flag.
            favoriteButton.setSelected(imageEntity.isFavorite());
            MediaActions.setPrivateAsync(activity, list, !imageEntity.isFavorite());
        } else if (id == Ids.previewDetail) {
            if (privacyMode) {
                DetailPrivacyActivity.start(activity, getCurrentEntity());
            } else {
                DetailLabelActivity.start(activity, getCurrentEntity());
            }
        } else if (id == Ids.previewDelete) {
            List list2 = new ArrayList(1);
            list2.add((ImageEntity) entities.get(index));
            // When the item being deleted is the only one left, the activity's permission check is
            // turned off before the delete flow starts.
            if (entities.size() == 1) {
                activity.setPermissionCheckEnabled(false);
            }
            ActionOptions moveOptions = new ActionOptions(topOverlay, bottomOverlay, false);
            moveOptions.setEnabled(false);
            // Set so the focus loss caused by whatever checkPermissions shows goes through the
            // ignoreFocusLoss branch of onWindowFocusChanged.
            ignoreFocusLoss = true;
            activity.checkPermissions(list2, moveOptions, new MoveOptions(topOverlay, bottomOverlay, true), new ActionOptions(topOverlay, bottomOverlay, false), new ActionOptions(topOverlay, bottomOverlay, false));
        } else if (id == Ids.previewPrivacyDelete) {
            List list3 = new ArrayList(1);
            list3.add((ImageEntity) entities.get(index));
            MediaActions.removeWithPrompt(activity, list3, null);
        } else if (id == Ids.previewCut) {
            // On API 30+ without all-files access, permission is requested with code 2006 or 2007.
            // onPermissionGranted matches those codes and resumes the same cut or edit.
            if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                DeviceCheck.requestStoragePermission(activity, 2006, ImmersiveFlags.enabled);
            } else {
                MediaActions.cutVideo(activity, (ImageEntity) entities.get(index));
            }
        } else if (id == Ids.previewEdit) {
            if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                DeviceCheck.requestStoragePermission(activity, 2007, ImmersiveFlags.enabled);
            } else {
                MediaActions.startEdit(activity, getCurrentEntity());
            }
        } else if (id == Ids.previewShare) {
            ShareActivity.start(activity, entities, null, getCurrentEntity());
        } else if (id == Ids.previewHide) {
            List list4 = new ArrayList(1);
            list4.add((ImageEntity) entities.get(index));
            // Focus loss is flagged only when the delete can go ahead without first asking for
            // storage permission.
            if (Build.VERSION.SDK_INT < 30 || DeviceCheck.hasStoragePermission()) {
                ignoreFocusLoss = true;
            }
            ActionOptions deleteOptions = new ActionOptions(topOverlay, bottomOverlay, false);
            deleteOptions.setEnabled(false);
            MediaActions.deleteWithPermission(activity, list4, null, deleteOptions);
        } else if (id == Ids.previewSelect) {
            // The listener is told the new state before the button shows it, so both stay in step.
            boolean isSelect = !selectButton.isSelected();
            if (selectionListener != null) {
                selectionListener.select(getCurrentEntity(), isSelect);
            }
            selectButton.setSelected(isSelect);
        } else if (id == Ids.previewMore && bottomBar.getVisibility() == View.VISIBLE) {
            moreMenu = new MoreMenu(activity, menuProvider, this);
            moreMenu.show(v);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a visible preview with an attached activity reacts. Fullscreen is switched only
        // while the controls are shown, because hidden controls already keep fullscreen on. A
        // running slideshow is refreshed in every case.
        if (activity != null && getVisibility() == VISIBLE) {
            landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (bottomBar.getVisibility() == View.VISIBLE) {
                if (landscape) {
                    activity.enableFullscreen();
                } else {
                    activity.disableFullscreen();
                }
            }
            updateOrientationView();
        }
        if (slideHelper != null && slideHelper.isRunning()) {
            slideHelper.refresh();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // On regaining focus, immersive mode is restored, the idle timer is restarted only when a
        // stopped slideshow controller exists, and both overlays are made visible again.
        if (hasWindowFocus) {
            if (getVisibility() == View.VISIBLE) {
                activity.enableImmersiveMode();
            }
            if (slideHelper != null && !slideHelper.isRunning()) {
                scheduleAutoPlay();
            }
            if (topOverlay != null && (topOverlay.getVisibility() != View.VISIBLE || bottomOverlay.getVisibility() != View.VISIBLE)) {
                topOverlay.setVisibility(View.VISIBLE);
                bottomOverlay.setVisibility(View.VISIBLE);
            }
        } else {
            BaseDialog dialog;
            // The top dialog is read once inside the condition. Settings and text-input dialogs
            // hide the overlays and leave immersive mode when it is enabled.
            if (topOverlay != null
                    && ((dialog = activity.getTopDialog()) instanceof SettingsPromptDialog || dialog instanceof TextInputDialog)) {
                if (ImmersiveFlags.enabled) {
                    activity.disableImmersiveMode();
                }
                topOverlay.setVisibility(View.INVISIBLE);
                bottomOverlay.setVisibility(View.INVISIBLE);
            }
            // Consumes the flag set before dialog-opening actions. An AutoDismissDialog keeps the
            // overlays, while any other top dialog hides them.
            if (topOverlay != null && ignoreFocusLoss) {
                ignoreFocusLoss = false;
                if ((activity.getTopDialog()) instanceof AutoDismissDialog) {
                    topOverlay.setVisibility(View.VISIBLE);
                    bottomOverlay.setVisibility(View.VISIBLE);
                } else {
                    if (ImmersiveFlags.enabled) {
                        activity.disableImmersiveMode();
                    }
                    topOverlay.setVisibility(View.INVISIBLE);
                    bottomOverlay.setVisibility(View.INVISIBLE);
                }
            }
            // No automatic slideshow may start while the window is unfocused.
            handler.removeCallbacks(autoPlayTask);
        }
    }

    // ── Data accessors ──

    public int getCurrentIndex() {
        return currentIndex;
    }

    public GroupEntity getGroup() {
        return group;
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it must also notify the adapter.
     */
    public ArrayList getEntities() {
        return entities;
    }

    // ── Permission callback ──

    public void onPermissionGranted(int requestCode) {
        if (requestCode == 2006) {
            MediaActions.cutVideo(activity, (ImageEntity) entities.get(viewPager.getCurrentItem()));
        } else if (requestCode == 2007) {
            MediaActions.startEdit(activity, getCurrentEntity());
        }
    }

    /**
     * The first back press pauses a running slideshow, the next one closes the preview. It returns
     * false when the preview is hidden so the activity handles the press.
     */
    public boolean handleBackPress() {
        if (slideHelper != null && slideHelper.isRunning()) {
            suspendSlide();
            return true;
        } else if (getVisibility() == VISIBLE) {
            hidePreview();
            return true;
        } else {
            return false;
        }
    }

    // ── Visibility ──

    public void hidePreview() {
        // Brightness set to 1.0f in showPreview is reset here with -1.0f when the max-brightness
        // preference is on.
        setVisibility(GONE);
        if (PreferenceStore.getInstance().isPreviewMaxBrightness()) {
            BrightnessUtil.setBrightness(activity, -1.0f);
        }
        // Window and bus cleanup runs only once showImages has attached an activity.
        if (activity != null) {
            handler.removeCallbacks(autoPlayTask);
            if (moreMenu != null) {
                moreMenu.onDismiss();
            }
            try {
                EventBus.getInstance().unregister(this);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            activity.disableFullscreen();
            activity.disableImmersiveMode();
            // Removes window flag 128 added by keepScreenOn or startSlideshow.
            activity.getWindow().clearFlags(128);
            ThemeStyle theme = (ThemeStyle) ThemeManager.getInstance().getCurrentTheme();
            StatusBarUtil.setLightStatusBar(activity, theme.isLight());
            activity.setNavigationBarStyle(theme.getColor(), theme.isLight());
            WallpaperHelper.setTranslucent(activity, false);
            // Dropping the controller means the next slideshow builds a new one through
            // initSlideHelper.
            slideHelper = null;
            activity.dismissAllDialogs();
        }
    }

    /**
     * Counterpart of restoreBrightness. It applies only to a visible preview with the
     * max-brightness preference on.
     */
    public void lowerBrightness() {
        if (getVisibility() == VISIBLE && PreferenceStore.getInstance().isPreviewMaxBrightness()) {
            BrightnessUtil.setBrightness(activity, -1.0f);
        }
    }

    protected void showPreview() {
        setVisibility(VISIBLE);
        // Re-arms autoPlayTask for this open of the preview.
        slidePending = false;
        int statusBarColor = activity.getResources().getColor(Colors.previewStatusBar);
        StatusBarUtil.setStatusBarColor(activity, false, statusBarColor);
        WallpaperHelper.setTranslucent(activity, true);
        activity.setNavigationBarStyle(statusBarColor, false);
        if (PreferenceStore.getInstance().isPreviewMaxBrightness()) {
            BrightnessUtil.setBrightness(activity, 1.0f);
        }
        // In slideshow mode showImages starts the slideshow itself, so no idle timer is needed.
        if (!slideshowMode) {
            scheduleAutoPlay();
        }
        // A preview shown over SearchActivity takes focus and opens the keyboard.
        if (activity instanceof SearchActivity) {
            requestFocus();
            KeyboardUtil.showKeyboard(this, activity);
        }
        try {
            // Registered last, after all window changes, so bus events reach a fully shown
            // preview. hidePreview unregisters it.
            EventBus.getInstance().register(this);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void restoreBrightness() {
        if (getVisibility() == VISIBLE && PreferenceStore.getInstance().isPreviewMaxBrightness()) {
            BrightnessUtil.setBrightness(activity, 1.0f);
        }
    }

    // ── Open methods ──

    public void openFromGroup(BaseActivity activity, List images, int startIndex, GroupEntity group) {
        // Opens at startIndex within a group, with slideshow mode off.
        showImages(activity, images, startIndex, null, group, false);
    }

    public void openFromSelection(BaseActivity activity, List images, int startIndex, ImageSelection selectionListener) {
        showImages(activity, images, startIndex, selectionListener, null, false);
    }

    /**
     * Always starts at index 0 and passes true, which showImages stores in slideshowMode, so
     * opening this way starts a slideshow at once.
     */
    public void openPrivacy(BaseActivity activity, List images, GroupEntity group) {
        showImages(activity, images, 0, null, group, true);
    }

    // ── Slideshow control ──

    public void hideOverlays() {
        // Acts only when both overlays are visible. It also flags focus loss so the hidden state
        // survives the next dialog.
        if (topOverlay.getVisibility() == VISIBLE && bottomOverlay.getVisibility() == VISIBLE) {
            topOverlay.setVisibility(INVISIBLE);
            bottomOverlay.setVisibility(INVISIBLE);
            ignoreFocusLoss = true;
        }
    }

    public void suspendSlide() {
        // Requires slideHelper to be non-null. It is called from handleBackPress and from
        // SlideTouchLayout's suspend listener, and marking the slideshow pending stops
        // autoPlayTask from restarting it.
        activity.getWindow().clearFlags(128);
        slideHelper.pause();
        slidePending = true;
    }

    public void toggleControls() {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            // Controls are hidden only while the window has focus, so a tap behind a dialog does
            // not hide them.
            if (hasWindowFocus()) {
                hideControls();
            }
        } else {
            showControls();
        }
    }

    @Override
    public void onItemClick(ListItem listItem, View view) {
        // Used only by the collage and batch-rename branches.
        ArrayList list = new ArrayList();
        if (listItem.getId() == Strings.collage) {
            list.add(getCurrentEntity());
            ignoreFocusLoss = true;
            MediaActions.processCollage(activity, list, new ActionOptions(true));
        } else if (listItem.getId() == Strings.copyToAlbum) {
            List list2 = new ArrayList(1);
            list2.add(getCurrentEntity());
            MoveToAlbumActivity.start(activity, list2, true);
        } else if (listItem.getId() == Strings.moveToAlbum) {
            ImageEntity imageEntity = getCurrentEntity();
            List list3 = new ArrayList(1);
            list3.add(imageEntity);
            if (imageEntity.isPrivacy()) {
                MoveToPrivacyAlbumActivity.start(activity, list3);
            } else {
                MoveToAlbumActivity.start(activity, list3, false);
            }
        } else if (listItem.getId() == Strings.slideshow) {
            startSlideshow();
        } else if (listItem.getId() == Strings.rename) {
            ImageEntity imageEntity2 = getCurrentEntity();
            ActionOptions renameOptions = DarkModeUtils.isPad()
                    ? new ActionOptions(false)
                    : new ActionOptions(topOverlay, bottomOverlay, false);
            ignoreFocusLoss = true;
            // The dialog's callback refreshes the info views whatever the result.
            activity.showRenameImageDialog(imageEntity2, renameOptions, result -> refreshAfterCallback(result));
        } else if (listItem.getId() == Strings.batchRename
                || listItem.getId() == Strings.batchRenameAlternate) {
            list.add(getCurrentEntity());
            // On pads the options carry no overlay views.
            ActionOptions renameOptions = DarkModeUtils.isPad()
                    ? new ActionOptions(false)
                    : new ActionOptions(topOverlay, bottomOverlay, false);
            ignoreFocusLoss = true;
            activity.showBatchRenameDialog(list, listItem.getId() == Strings.batchRename, null, renameOptions);
        } else if (listItem.getId() == Strings.setAs) {
            ignoreFocusLoss = true;
            MediaActions.openWallpaperDetail(activity, getCurrentEntity(), new ActionOptions(topOverlay, bottomOverlay, false));
        } else if (listItem.getId() == Strings.createShortcut) {
            MediaActions.createShortcutAsync(activity, getCurrentEntity());
        } else if (listItem.getId() == Strings.openWith) {
            MediaActions.viewImage(activity, getCurrentEntity());
        } else if (listItem.getId() == Strings.hideFileName
                || listItem.getId() == Strings.showFileName) {
            // Picking showFileName stores true, and picking hideFileName stores false.
            // updateFavoriteMode then switches which label is visible.
            PreferenceStore.getInstance().setDisplayFileName(listItem.getId() == Strings.showFileName);
            updateFavoriteMode();
        } else if (listItem.getId() == Strings.removeFromAlbum) {
            ArrayList itemList = new ArrayList(1);
            itemList.add(getCurrentEntity());
            // On success this view receives the AlbumChangeEvent it posts, because it is
            // registered. onPrivacyChange then removes the current page.
            if (MediaDbManager.getInstance().moveItems(itemList, "")) {
                ToastUtil.show(activity, activity.getString(Strings.removedFromAlbumCount, 1));
                EventBus.getInstance().post(new AlbumChangeEvent());
            }
        } else if (listItem.getId() == Strings.moveToPrivacyAlbum) {
            ArrayList itemList = new ArrayList(1);
            itemList.add(getCurrentEntity());
            MoveToPrivacyAlbumActivity.start(activity, itemList);
        }
    }

    // ── EventBus subscribers ──

    @bus.Subscribe
    public void onCancelLock(CancelLockEvent event) {
        // Closes the preview only when it shows private items.
        if (privacyMode) {
            hidePreview();
        }
    }

    @bus.Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Compares the event's integer type. Type 3 only redraws the pages, and type 1 also
        // refreshes the info views.
        if (event.type == 3) {
            adapter.notifyDataSetChanged();
        }
        if (event.type == 1) {
            updateInfo();
        }
        if (event.type == 8
                || event.type == 10
                || event.type == 7
                || event.type == 6
                || ((event.type == 4 && group != null)
                || (event.type == 1
                && group != null
                && group.getAlbumId() == 2))) {
            // In the removal branch, type 4 keeps the list for the listed album ids and only
            // redraws. For example, type 4 in album 3 removes nothing, while type 8 removes the
            // pager's current item.
            if (event.type != 4
                    || (group.getAlbumId() != 2
                    && group.getAlbumId() != 6
                    && group.getAlbumId() != 3
                    && group.getAlbumId() != 8)) {
                entities.remove(viewPager.getCurrentItem());
            }
            // An emptied list closes the preview. ListEmptyEvent is posted only when the preview
            // was opened without a group.
            if (entities.size() == 0) {
                if (group == null) {
                    EventBus.getInstance().post(new ListEmptyEvent());
                }
                hidePreview();
                return;
            }
            // At index 0 the pager is left where it is.
            if (currentIndex > 0) {
                viewPager.setCurrentItem(currentIndex, false);
            }
            adapter.notifyDataSetChanged();
            updateInfo();
        }
        ImageEntity imageEntity = event.getEntity();
        // Type 5 with no group inserts at currentIndex, clamped to 0..size, then advances the
        // index. For example, at index 2 the new item goes to 2 and the index becomes 3, so the
        // page that was shown stays on screen.
        if (event.type == 5 && group == null && imageEntity != null) {
            if (currentIndex < 0) {
                currentIndex = 0;
            }
            if (currentIndex > entities.size()) {
                currentIndex = entities.size();
            }
            entities.add(currentIndex, imageEntity);
            currentIndex++;
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex, false);
        }
    }

    @bus.Subscribe
    public void onDataDelete(DataDeleteEvent event) {
        List entities2 = event.getEntities();
        // A batch of more than 50 deletions closes the preview instead of patching the list.
        if (entities != null && !hideIfTooMany(entities2.size())) {
            // Remembers the shown item so the pager can follow it after removal. For example,
            // showing index 4 while items 1 and 2 are deleted moves currentIndex to 2. If the
            // shown item itself was deleted, indexOf gives -1 and currentIndex is kept.
            ImageEntity imageEntity = (ImageEntity) entities.get(currentIndex);
            entities.removeAll(entities2);
            if (entities.size() == 0) {
                hidePreview();
                return;
            }
            int indexOf = entities.indexOf(imageEntity);
            if (indexOf >= 0) {
                currentIndex = indexOf;
            }
            if (currentIndex > 0) {
                viewPager.setCurrentItem(currentIndex, false);
            }
            adapter.notifyDataSetChanged();
            updateInfo();
        }
    }

    @bus.Subscribe
    public void onDataInsert(DataInsertEvent event) {
        List entities2 = event.getEntities();
        // Applies only to a grouped preview whose bucket id equals that of the first inserted
        // item.
        boolean z2 = group != null && !entities2.isEmpty()
                && ((ImageEntity) entities2.get(0)).getBucketId() == group.getBucketId();
        ImageEntity imageEntity = null;

        if (z2 && entities != null) {
            // The last inserted item whose path equals RecentPaths' last path is chosen, and the
            // view jumps to it.
            String lastPath = RecentPaths.getInstance().getLastPath();
            for (ImageEntity entity2 : (Iterable<ImageEntity>) entities2) {
                if (entity2.getPath().equals(lastPath)) {
                    imageEntity = entity2;
                }
            }
            if (!hideIfTooMany(entities2.size())) {
                // When that item is found, the batch moves to the front and page 0 is shown.
                // Without it, ascending order appends. Descending order prepends and follows the
                // shown item, so three inserts move index 5 to 8.
                if (imageEntity != null) {
                    entities.removeAll(entities2);
                    entities.addAll(0, entities2);
                    currentIndex = 0;
                    adapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(currentIndex, false);
                } else if (AppConfig.sortAscending) {
                    entities.addAll(entities2);
                } else {
                    ImageEntity currentImage = (ImageEntity) entities.get(currentIndex);
                    entities.removeAll(entities2);
                    entities.addAll(0, entities2);
                    int indexAfter = entities.indexOf(currentImage);
                    if (indexAfter >= 0) {
                        currentIndex = indexAfter;
                    }
                }
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentIndex, false);
            }
        }

        // Tells the activity about the chosen item half a second later.
        if (imageEntity != null) {
            ImageEntity finalImageEntity = imageEntity;
            viewPager.postDelayed(() -> syncEntityToActivity(finalImageEntity), 500L);
        }
    }

    @bus.Subscribe
    public void onEditDataInSync(EditDataInSyncEvent event) {
    }

    @bus.Subscribe
    public void onEditInsert(EditInsertEvent event) {
        ImageEntity entity = event.getEntity();
        // Album 7 accepts only the primary and secondary bucket ids. Other groups need a matching
        // bucket unless the album is 14 or 3. With no group every entity passes.
        if (group != null && group.getAlbumId() == 7) {
            if (entity.getBucketId() != BucketIds.primaryBucketId
                    && entity.getBucketId() != BucketIds.secondaryBucketId) {
                return;
            }
        } else if (group != null && entity.getBucketId() != group.getBucketId()
                && group.getAlbumId() != 14
                && group.getAlbumId() != 3) {
            return;
        }
        // A private preview ignores entities that are not private.
        if (privacyMode && !entity.isPrivacy()) {
            return;
        }
        // Prepend keeps an entity already present at its old slot, found with equals, and shows
        // it. For example, one at index 6 is removed, put back at 6, and currentIndex becomes 6. A
        // new entity goes first for descending order or last for ascending.
        if (event.isPrepend()) {
            int indexBefore = entities.lastIndexOf(entity);
            entities.remove(entity);
            if (indexBefore >= 0) {
                entities.add(indexBefore, entity);
                currentIndex = indexBefore;
            } else if (!AppConfig.sortAscending) {
                entities.add(0, entity);
                currentIndex = 0;
            } else {
                entities.add(entity);
                currentIndex = entities.size() - 1;
            }
        } else {
            // Without prepend the entity is moved to the current position.
            entities.remove(entity);
            entities.add(currentIndex, entity);
        }
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex, false);
        // Delayed so the pager has settled before the activity and info views are updated.
        viewPager.postDelayed(() -> syncEntityAndRefresh(entity), 500L);
    }

    @bus.Subscribe
    public void onImageInfoChange(ImageChangeEvent event) {
        ImageEntity imageEntity = getCurrentEntity();
        ImageEntity newEntity = event.getEntity();
        // Matches by id against the current item only, and copies the new name and path into the
        // list's own object.
        if (imageEntity.getId() == newEntity.getId()) {
            imageEntity.setName(newEntity.getName());
            imageEntity.setPath(newEntity.getPath());
            updateInfo();
        }
    }

    @bus.Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        if (privacyMode) {
            // A private preview asks the activity to lock when needed.
            activity.lockIfNeeded();
        }
    }

    /**
     * This overload and the next one share a name and differ only in event type. Both close open
     * dialogs and redraw the pages.
     */
    @bus.Subscribe
    public void onPreviewRefresh(LoadAllEvent event) {
        if (adapter != null) {
            activity.dismissAllDialogs();
            adapter.notifyDataSetChanged();
        }
    }

    @bus.Subscribe
    public void onPreviewRefresh(PermissionEvent event) {
        if (adapter != null) {
            activity.dismissAllDialogs();
            adapter.notifyDataSetChanged();
        }
    }

    @bus.Subscribe
    public void onPrivacyChange(AlbumChangeEvent event) {
        // Removes the pager's current item on every AlbumChangeEvent, including the one posted by
        // this view's remove-from-album action.
        if (!entities.isEmpty()) {
            entities.remove(viewPager.getCurrentItem());
        }
        if (entities.size() == 0) {
            hidePreview();
            return;
        }
        if (currentIndex > 0) {
            viewPager.setCurrentItem(currentIndex, false);
        }
        adapter.notifyDataSetChanged();
        updateInfo();
    }

    @bus.Subscribe
    public void onRotateImage(RotateImageEvent event) {
        MediaActions.rotateImage(getCurrentEntity(), event.angle);
    }

    @bus.Subscribe
    public void onSearchInsert(NewImagesEvent event) {
        if (entities != null && event.getEntities() != null && !event.getEntities().isEmpty()) {
            // Appending leaves the index unchanged. Prepending shifts it by the batch size so the
            // same item stays shown, for example index 2 with three new items becomes 5.
            if (AppConfig.sortAscending) {
                entities.addAll(event.getEntities());
            } else {
                entities.addAll(0, event.getEntities());
                currentIndex += event.getEntities().size();
            }
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex, false);
        }
    }

    @bus.Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadedEvent event) {
        // Finds the cached current video through equals, checks its path without regard to case,
        // then copies its subtitle into the list's entry.
        ImageEntity entity = ImageCache.getInstance().getCurrentVideo();
        int indexOf = entities.indexOf(entity);
        if (indexOf > -1 && ((ImageEntity) entities.get(indexOf)).getPath().equalsIgnoreCase(entity.getPath())) {
            ((ImageEntity) entities.get(indexOf)).setSubtitle(entity.getSubtitle());
        }
    }

    @bus.Subscribe
    public void onVideoSubtitleChange(VideoSubtitleChangeEvent event) {
        // Same lookup as onSubtitleDownloadResult, triggered by a subtitle change.
        ImageEntity entity = ImageCache.getInstance().getCurrentVideo();
        int indexOf = entities.indexOf(entity);
        if (indexOf > -1 && ((ImageEntity) entities.get(indexOf)).getPath().equalsIgnoreCase(entity.getPath())) {
            ((ImageEntity) entities.get(indexOf)).setSubtitle(entity.getSubtitle());
        }
    }

    // ── Private implementation ──

    private void initPager() {
        // A new adapter is built on every open. The old page callback is unregistered first so
        // that only one callback is ever registered.
        if (entities != null && !entities.isEmpty()) {
            autoPlayEnabled = PreferenceStore.getInstance().isAutoPlayVideo();
            keepScreenOn();
            adapter = new PreviewPagerAdapter(activity, entities);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentIndex, false);
            if (pageChangeCallback != null) {
                viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            }
            viewPager.registerOnPageChangeCallback(pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                private void restoreCurrentItem(int item) {
                    adapter.resetItem(item);
                }

                @Override
                public void onPageSelected(int position) {
                    // Snapshots the old index before overwriting it, and resets that page on the
                    // next frame through the adapter. Only after that are the activity told, the
                    // info refreshed and autoplay tried.
                    int currentItemSnapshot = currentIndex;
                    viewPager.post(() -> restoreCurrentItem(currentItemSnapshot));
                    currentIndex = position;
                    activity.onImageAction((ImageEntity) entities.get(position));
                    updateInfo();
                    playVideoIfNeeded();
                }
            });
            // Privacy layout is decided by the first entity alone.
            if (entities.size() > 0) {
                if (((ImageEntity) entities.get(0)).isPrivacy()) {
                    findViewById(Ids.previewDelete).setVisibility(GONE);
                    findViewById(Ids.previewPrivacyDelete).setVisibility(VISIBLE);
                    favoriteButton.setVisibility(GONE);
                    privacyMode = true;
                } else {
                    findViewById(Ids.previewDelete).setVisibility(VISIBLE);
                    findViewById(Ids.previewPrivacyDelete).setVisibility(GONE);
                    favoriteButton.setVisibility(VISIBLE);
                    privacyMode = false;
                }
            }
            // Selection mode hides the bottom panel and the rotate, favorite and detail buttons,
            // and shows the select button. Normal mode may autoplay a video at once.
            if (selectionListener != null) {
                bottomBar.setVisibility(View.VISIBLE);
                bottomPanel.setVisibility(GONE);
                rotateButton.setVisibility(GONE);
                favoriteButton.setVisibility(GONE);
                detailButton.setVisibility(GONE);
                selectButton.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.VISIBLE);
                rotateButton.setVisibility(View.VISIBLE);
                detailButton.setVisibility(View.VISIBLE);
                selectButton.setVisibility(GONE);
                playVideoIfNeeded();
            }
            showControls();
            activity.enableImmersiveMode();
            updateInfo();
            // Readability is checked 100 ms later, after the pager has laid out.
            if (Build.VERSION.SDK_INT >= 34
                    && PermissionChecker.hasPermissions(activity, BaseActivity.visualUserSelectedPermissions)) {
                viewPager.postDelayed(() -> checkFileReadable(), 100L);
            }
        } else {
            // An empty list closes the preview straight away.
            hidePreview();
        }
    }

    private void initSlideHelper() {
        // Created lazily. The touch layout's suspend gesture pauses the slideshow, and each slide
        // shown moves the pager through jumpToEntity.
        if (slideHelper == null) {
            SlideTouchLayout slideLayout = findViewById(Ids.previewSlideTouch);
            slideLayout.setOnSuspendListener(() -> suspendSlide());
            slideHelper = new SlideController(activity, slideLayout, entity -> jumpToEntity(entity));
        }
    }

    private void initViews() {
        // Views are looked up and listeners set only on the first open. Later opens only reset the
        // overlays, orientation and label mode.
        if (viewPager == null) {
            findViewById(Ids.previewBack).setOnClickListener(this);
            rotateButton = findViewById(Ids.previewRotate);
            rotateButton.setOnClickListener(this);
            favoriteButton = findViewById(Ids.previewFavorite);
            favoriteButton.setOnClickListener(this);
            detailButton = findViewById(Ids.previewDetail);
            detailButton.setOnClickListener(this);
            selectButton = findViewById(Ids.previewSelect);
            selectButton.setOnClickListener(this);
            unlockedLabel = findViewById(Ids.previewInfoLayout);
            lockedLabel = findViewById(Ids.previewFileName);
            dateText = findViewById(Ids.previewDate);
            timeText = findViewById(Ids.previewTime);
            nameText = findViewById(Ids.previewTitle);
            viewPager = findViewById(Ids.previewPager);
            SlideUpLayout slideUpLayout = findViewById(Ids.previewSlideUp);
            slideUpLayout.setCallback(new SlideUpLayout.Callback() {
                @Override
                public void onDismiss() {
                    hidePreview();
                }

                @Override
                public void onDetail() {
                    if (privacyMode) {
                        DetailPrivacyActivity.start(activity, getCurrentEntity());
                    } else {
                        DetailLabelActivity.start(activity, getCurrentEntity());
                    }
                }
            });
            slideUpLayout.attachViews(findViewById(Ids.id), viewPager);
            topOverlay = findViewById(Ids.previewTopOverlay);
            bottomOverlay = findViewById(Ids.previewBottomOverlay);
            bottomBar = findViewById(Ids.previewBar);
            bottomPanel = findViewById(Ids.previewBottomBar);
            slideUpLayout.addIgnoredView(bottomBar);
            slideUpLayout.addIgnoredView(bottomPanel);
            findViewById(Ids.previewDelete).setOnClickListener(this);
            findViewById(Ids.previewPrivacyDelete).setOnClickListener(this);
            findViewById(Ids.previewCut).setOnClickListener(this);
            findViewById(Ids.previewEdit).setOnClickListener(this);
            findViewById(Ids.previewHide).setOnClickListener(this);
            findViewById(Ids.previewShare).setOnClickListener(this);
            findViewById(Ids.previewMore).setOnClickListener(this);
        }
        topOverlay.setVisibility(View.VISIBLE);
        bottomOverlay.setVisibility(View.VISIBLE);
        landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateOrientationView();
        updateFavoriteMode();
    }

    private void showImages(
            BaseActivity baseActivity,
            List images,
            int startIndex,
            ImageSelection selection,
            GroupEntity groupEntity,
            boolean privacy) {
        // Order matters: the activity is stored first because every later step uses it. startIndex
        // must be a valid index in images, or ArrayList.get throws. Views must exist before
        // initPager touches the buttons.
        this.activity = baseActivity;
        entities.clear();
        entities.addAll(images);
        currentIndex = startIndex;
        activity.onImageAction((ImageEntity) entities.get(currentIndex));
        selectionListener = selection;
        group = groupEntity;
        slideshowMode = privacy;
        initViews();
        initPager();
        showPreview();
        if (slideshowMode) {
            startSlideshow();
        }
        // Installed on each open, so insets keep reaching applyWindowInsets.
        ViewCompat.setOnApplyWindowInsetsListener(PreviewLayout.this, (view, insets) -> applyWindowInsets(view, insets));
    }

    private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        // The bar is padded only when the left or right inset changes, for example from 0 to 80 on
        // rotation. The insets are returned unconsumed so children still receive them.
        if (bottomBar != null && (insets.getSystemWindowInsetLeft() != paddingLeft || insets.getSystemWindowInsetRight() != paddingRight)) {
            paddingLeft = insets.getSystemWindowInsetLeft();
            paddingRight = insets.getSystemWindowInsetRight();
            bottomBar.setPadding(paddingLeft, 0, paddingRight, 0);
        }
        return insets;
    }

    private ImageEntity getCurrentEntity() {
        // An empty list yields a blank ImageEntity so callers need no null check. Otherwise
        // currentIndex is re-read from the pager and clamped, for example position 7 with 5 items
        // gives 4.
        if (entities == null || entities.isEmpty()) {
            return new ImageEntity();
        }
        currentIndex = viewPager.getCurrentItem();
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (currentIndex >= entities.size()) {
            currentIndex = entities.size() - 1;
        }
        return (ImageEntity) entities.get(currentIndex);
    }

    private boolean hideIfTooMany(int count) {
        // The threshold is strict. For example, 50 items are patched in place, while 51 close the
        // preview.
        if (count > 50) {
            hidePreview();
            return true;
        }
        return false;
    }

    private void jumpToEntity(ImageEntity imageEntity) {
        // Called back by SlideController for each slide. The controls are shown again and the
        // pending flag is set.
        slidePending = true;
        currentIndex = entities.indexOf(imageEntity);
        viewPager.setCurrentItem(currentIndex, false);
        showControls();
    }

    private void syncEntityToActivity(ImageEntity imageEntity) {
        // Run with a delay from onDataInsert.
        activity.onImageAction(imageEntity);
    }

    private void syncEntityAndRefresh(ImageEntity imageEntity) {
        activity.onImageAction(imageEntity);
        updateInfo();
    }

    private void refreshAfterCallback(boolean result) {
        updateInfo();
    }

    private void playVideoIfNeeded() {
        // Plays only when the autoplay preference is on and slideshow mode is off. It skips while
        // a slideshow runs or when the player state equals 2, and otherwise queues the adapter's
        // visible images and opens VideoPlayActivity. Exceptions are only logged.
        if (autoPlayEnabled && !slideshowMode) {
            try {
                ImageEntity entity = (ImageEntity) entities.get(currentIndex);
                if ((slideHelper == null || !slideHelper.isRunning())
                        && entity.isVideo()
                        && ImageCache.getInstance().getPlayer().getState() != 2) {
                    ImageCache.getInstance().play(adapter.getVisibleImages(), entity, 0);
                    VideoPlayActivity.start(activity, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void keepScreenOn() {
        // Applies only in slideshow mode or with auto slide on. It adds window flag 128 and reads
        // the system timeout, and a missing setting keeps the previous value.
        if (slideshowMode || PreferenceStore.getInstance().isAutoSlide()) {
            activity.getWindow().addFlags(128);
            try {
                screenOffTimeout =
                        Settings.System.getInt(
                                activity.getContentResolver(), "screen_off_timeout");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void showControls() {
        // The bottom panel stays hidden in selection mode.
        if (selectionListener == null) {
            bottomPanel.setVisibility(View.VISIBLE);
        }
        bottomBar.setVisibility(View.VISIBLE);
        StatusBarUtil.setStatusBarColor(activity, false, activity.getResources().getColor(Colors.previewStatusBar));
        if (landscape) {
            activity.enableFullscreen();
        } else {
            activity.disableFullscreen();
        }
    }

    private void hideControls() {
        // The panel becomes INVISIBLE and keeps its space, while the bar becomes GONE. Fullscreen
        // is turned on in either orientation.
        if (selectionListener == null) {
            bottomPanel.setVisibility(INVISIBLE);
        }
        bottomBar.setVisibility(GONE);
        ThemeStyle theme = (ThemeStyle) ThemeManager.getInstance().getCurrentTheme();
        StatusBarUtil.setLightStatusBar(activity, theme.isLight());
        if (!landscape) {
        }
        activity.enableFullscreen();
    }

    private void startSlideshow() {
        // The controller is ensured and given the current entity as its starting point before
        // start. Then the controls are hidden and any pending idle start is cancelled.
        initSlideHelper();
        activity.enableFullscreen();
        activity.getWindow().addFlags(128);
        slideHelper.setData(entities, getCurrentEntity());
        slideHelper.start();
        bottomBar.setVisibility(GONE);
        bottomPanel.setVisibility(GONE);
        handler.removeCallbacks(autoPlayTask);
    }

    private void scheduleAutoPlay() {
        // Schedules only for a visible preview outside selection mode with auto slide on. The
        // delay is autoSlideTime seconds in milliseconds, capped at screenOffTimeout. For example,
        // 5 gives 5000, which stays 5000 under a 30000 timeout, while a field still at 15 cuts it
        // to 15.
        if (getVisibility() == VISIBLE
                && selectionListener == null
                && PreferenceStore.getInstance().isAutoSlide()) {
            handler.removeCallbacks(autoPlayTask);
            int delay = AppConfig.autoSlideTime * 1000;
            if (delay > screenOffTimeout) {
                delay = screenOffTimeout;
            }
            handler.postDelayed(autoPlayTask, delay);
        }
    }

    private void updateInfo() {
        // Does nothing for an empty list. Because it calls getCurrentEntity, it also re-syncs
        // currentIndex with the pager.
        if (entities.size() == 0) {
            return;
        }
        ImageEntity imageEntity = getCurrentEntity();
        lockedLabel.setText(AppStorage.getFileName(imageEntity.getPath()));
        rotateButton.setVisibility(!imageEntity.isVideo() && !MediaUtils.isProtected(imageEntity) ? VISIBLE : GONE);
        favoriteButton.setSelected(!imageEntity.isFavorite());
        // A date taken of 0 blanks both the date and time texts.
        if (imageEntity.getDateTaken() != 0) {
            dateText.setText(DateGroups.formatDate(imageEntity.getDateTaken()));
            timeText.setText(DateGroups.formatTime(imageEntity.getDateTaken()));
        } else {
            dateText.setText("");
            timeText.setText("");
        }
        if (!TextUtils.isEmpty(imageEntity.getTitle())) {
            nameText.setText(imageEntity.getTitle());
        } else {
            nameText.setText("");
        }
        if (selectionListener != null) {
            boolean selected = selectionListener.isSelected(imageEntity);
            selectButton.setSelected(selected);
        }
        // Cut is offered only for videos that are not private, and edit is hidden for videos and
        // protected items.
        bottomPanel.findViewById(Ids.previewCut)
                .setVisibility(imageEntity.isVideo() && !imageEntity.isPrivacy() ? VISIBLE : GONE);
        bottomPanel.findViewById(Ids.previewEdit)
                .setVisibility(imageEntity.isVideo() || MediaUtils.isProtected(imageEntity) ? GONE : VISIBLE);
    }

    private void updateFavoriteMode() {
        // Shows either the file-name label or the info layout, following the display-file-name
        // preference.
        if (PreferenceStore.getInstance().isDisplayFileName()) {
            lockedLabel.setVisibility(VISIBLE);
            unlockedLabel.setVisibility(GONE);
        } else {
            lockedLabel.setVisibility(GONE);
            unlockedLabel.setVisibility(VISIBLE);
        }
    }

    private void updateOrientationView() {
        // The spacer is optional, so a null lookup from the constructor is tolerated.
        if (orientationHiddenView != null) {
            orientationHiddenView.setVisibility(landscape ? GONE : View.VISIBLE);
        }
    }
}
