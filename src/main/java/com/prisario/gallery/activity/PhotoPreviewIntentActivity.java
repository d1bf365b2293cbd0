/*
 * Shows the image or video that an incoming intent's data URI points to in a swipeable ViewPager2,
 * together with the rest of its album when the URI resolves to a known entity. initView wires the
 * views and calls loadIntentData, which hands run() to a background executor. run() builds the
 * list and posts it to setupPager on the UI thread, which fills the entities list shared with the
 * pager adapter. Page changes, taps and bus events then drive updateInfo and the bar and
 * fullscreen state, all reading the current position through getCurrentEntity. Bus events refresh
 * the current page or drop items whose files no longer exist.
 */
package com.prisario.gallery.activity;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager2.widget.ViewPager2;

import gallery.adapter.PreviewPagerAdapter;

import wallpaper.WallpaperHelper;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.lb.library.AndroidUtil;

import app.gallery.PermissionHelper;
import app.gallery.AlbumLoader;

import util.StatusBarUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import app.db.MediaDbManager;

import event.DataChangeEvent;

import app.menu.ListEvents;
import menu.ListItem;
import app.menu.MoreMenu;

import helper.BrightnessUtil;
import app.core.MediaActions;
import app.core.MediaUtils;
import app.core.PreferenceStore;
import app.core.DateGroups;
import app.core.ViewUtils;

import executor.ExecutorHolder;

import bus.Subscribe;

import res.R;

/**
 * Runs as its own background task: run() does the loading, so the UI thread only receives the
 * finished list.
 */
public class PhotoPreviewIntentActivity extends BaseGalleryActivity implements Runnable, ListEvents.ItemClickListener {
    /**
     * Raw list of ImageEntity items; the same instance is given to the pager adapter, so in-place
     * changes here need an adapter notify before the pager shows them.
     */
    private final ArrayList entities = new ArrayList<>();
    private ViewPager2 viewPager;
    private PreviewPagerAdapter pagerAdapter;
    private TextView dateText;
    private TextView sizeText;
    private TextView titleText;
    private ViewGroup bottomBar;
    private View topBar;
    private View placeholderView;
    private ViewGroup infoBar;
    /**
     * Refreshed in initView and onConfigurationChanged; in landscape the top bar is hidden and
     * shown bars still leave fullscreen on.
     */
    private boolean landscape = false;
    private Uri dataUri;
    /**
     * Written by run() on the background thread before the list is posted, then by the page
     * callback and by the clamping in getCurrentEntity.
     */
    private int currentIndex = 0;
    /**
     * Last side insets applied as bottom-bar padding, kept to skip repeated setPadding calls.
     */
    private int insetLeft;
    private int insetRight = 0;

    private boolean hasEntities() {
        // The list counts as empty unless its first item has a nonzero bucket id; while this is
        // false the bars stay hidden and onStartClick only shows a toast.
        return entities != null && entities.size() != 0 && ((ImageEntity) this.entities.get(0)).getBucketId() != 0;
    }

    private void updateTopBarVisibility() {
        if (topBar != null) {
            topBar.setVisibility(this.landscape ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Linear search by path string equality; the first match wins, and an entity not in the list
     * yields 0, so the pager opens on the first item.
     */
    private int findEntityIndex(ImageEntity entity, List list) {
        for (int i = 0; i < list.size(); i++) {
            if (((ImageEntity) list.get(i)).getPath().equals(entity.getPath())) {
                return i;
            }
        }
        return 0;
    }

    private void loadIntentData() {
        dataUri = getIntent().getData();
        // Without data there is nothing to resolve, so the user is told and the activity ends
        // before any background work starts.
        if (dataUri == null) {
            ToastUtil.show(this, R.string.permission_uri_tips);
            AndroidUtil.end(this);
            return;
        }
        // Loading reads the content URI and the media database, so run() executes on the shared
        // executor rather than the UI thread.
        ExecutorHolder.getExecutor().execute(this);
    }

    // Keeps the bottom bar clear of the left and right system insets
    private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        if (bottomBar != null) {
            // Padding is only reset when either side inset differs from the last applied value;
            // the insets are passed on unconsumed.
            if (insets.getSystemWindowInsetLeft() != insetLeft || insets.getSystemWindowInsetRight() != insetRight) {
                insetLeft = insets.getSystemWindowInsetLeft();
                insetRight = insets.getSystemWindowInsetRight();
                bottomBar.setPadding(insetLeft, 0, insetRight, 0);
            }
        }
        return insets;
    }

    private void onDataLoaded(List list) {
        setupPager(list);
    }

    private void setupPager(List list) {
        // Copied into the existing field so the list the class reads from stays the same instance
        // the adapter holds.
        entities.clear();
        entities.addAll(list);
        pagerAdapter = new PreviewPagerAdapter(this, entities);
        viewPager.setAdapter(pagerAdapter);
        // Jumps without animation to the position run() found; setupPager runs once per load, so
        // the callback below is registered once.
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                PhotoPreviewIntentActivity.this.currentIndex = position;
                PhotoPreviewIntentActivity.this.updateInfo();
            }
        });
        // With the bar still hidden and items present, this first call shows the bars.
        updateBarsVisibility();
        updateInfo();
    }

    private ImageEntity getCurrentEntity() {
        // Clamps the pager position into 0..size-1, e.g. position 5 with three items becomes 2;
        // callers need a non-empty list.
        currentIndex = viewPager.getCurrentItem();
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (currentIndex >= entities.size()) {
            currentIndex = entities.size() - 1;
        }
        return (ImageEntity) ((currentIndex >= 0 && currentIndex < entities.size()) ? entities.get(currentIndex) : entities.get(0));
    }

    private void updateInfo() {
        // Skips work before data arrives or while the index is negative.
        if (entities.size() == 0 || currentIndex <= -1) {
            return;
        }
        ImageEntity entity = getCurrentEntity();
        long date = entity.getDate();
        // A zero date is treated as missing: both fields are blanked rather than keeping the
        // previous item's text.
        if (date != 0) {
            dateText.setText(DateGroups.formatDate(entity.getDate()));
            sizeText.setText(DateGroups.formatTime(entity.getDate()));
        } else {
            dateText.setText("");
            sizeText.setText("");
        }
        // Details are offered only for still images that are not GIFs; the add-key button only for
        // videos that MediaUtils does not flag as unsupported.
        infoBar.findViewById(R.id.iv_details)
                .setVisibility(entity.isVideo() || entity.isGif() ? View.GONE : View.VISIBLE);
        infoBar.findViewById(R.id.iv_add_key)
                .setVisibility(entity.isVideo() && !MediaUtils.isUnsupportedVideo(entity) ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles the bars: shown bars, or an empty list, hide both and turn fullscreen on. Hidden
     * bars are shown; in portrait fullscreen is turned off, while in landscape execution falls
     * through and fullscreen stays on.
     */
    public void updateBarsVisibility() {
        if (bottomBar.getVisibility() == View.VISIBLE || !hasEntities()) {
            // 8 is View.GONE.
            bottomBar.setVisibility(8);
            infoBar.setVisibility(8);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            infoBar.setVisibility(View.VISIBLE);
            if (!landscape) {
                disableFullscreen();
                return;
            }
        }
        enableFullscreen();
    }

    @Override
    public List getSelectedImages() {
        // Supported videos get share, edit and speed entries ahead of the go-path entry; anything
        // else gets go-path alone. onItemClick matches these by text resource.
        ImageEntity entity = getCurrentEntity();
        List list = new ArrayList();
        ListItem pathItem = ListItem.of(R.string.send_to);
        ListItem editItem = ListItem.of(R.string.get_content_edit);
        ListItem speedItem = ListItem.of(R.string.video_speed);
        if (entity.isVideo() && !MediaUtils.isUnsupportedVideo(entity)) {
            list.add(pathItem);
            list.add(editItem);
            list.add(speedItem);
        }
        list.add(ListItem.of(R.string.go_path));
        return list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        if (PreferenceStore.getInstance().isMaxBrightness()) {
            BrightnessUtil.setBrightness(this, 1.0F);
        }
        topBar = findViewById(R.id.layout_bar);
        // Top padding from the status bar keeps the top bar's content below it.
        StatusBarUtil.applyTopPadding(topBar);
        StatusBarUtil.init(this);
        StatusBarUtil.setStatusBarColor(this, false, getResources().getColor(R.color.preview_status_bar));
        WallpaperHelper.apply(this, true);
        enableImmersiveMode();
        PermissionHelper.handleIntent(getIntent());
        findViewById(R.id.back)
                .setOnClickListener(this::onStartClick);
        findViewById(R.id.option_menu)
                .setOnClickListener(this::onStartClick);
        findViewById(R.id.title_bar)
                .setOnClickListener(this::onStartClick);
        placeholderView = findViewById(R.id.ll_bottom_placeholder);
        // 8 is View.GONE; the placeholder and, below, the option count are hidden on this screen.
        placeholderView.setVisibility(8);
        dateText = findViewById(R.id.date_text);
        sizeText = findViewById(R.id.size_text);
        titleText = findViewById(R.id.title_text);
        viewPager = findViewById(R.id.view_pager);
        SlideUpLayout slideLayout = findViewById(R.id.slide_layout);
        // Closing the slide layout finishes the activity; the preview gesture opens the detail
        // screen for the current item, as a title bar tap does.
        slideLayout.setSlideListener(
                new SlideUpLayout.SlideListener() {
                    @Override
                    public void onClose() {
                        finish();
                    }

                    @Override
                    public void onPreview() {
                        DetailPreviewActivity.start(PhotoPreviewIntentActivity.this, getCurrentEntity());
                    }
                });
        bottomBar = findViewById(R.id.bottom_info);
        infoBar = findViewById(R.id.bottom_layout);
        findViewById(R.id.option_count).setVisibility(8);
        infoBar.findViewById(R.id.iv_rename)
                .setOnClickListener(this::onStartClick);
        infoBar.findViewById(R.id.iv_add_key)
                .setOnClickListener(this::onStartClick);
        infoBar.findViewById(R.id.iv_details)
                .setOnClickListener(this::onStartClick);
        infoBar.findViewById(R.id.iv_collected)
                .setOnClickListener(this::onStartClick);
        infoBar.findViewById(R.id.iv_more)
                .setOnClickListener(this::onStartClick);
        // Orientation is read before the top bar is updated and before loading, so setupPager sees
        // the right value when choosing fullscreen.
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateTopBarVisibility();
        // Needs the pager, bars and text views assigned above, since the posted setupPager uses
        // them.
        loadIntentData();
        ViewCompat.setOnApplyWindowInsetsListener(
                view,
                (v, insets) -> applyWindowInsets(v, insets));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected boolean isNavigationBarLight() {
        return false;
    }

    @Override
    protected boolean isStatusBarLight() {
        return false;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    /** Its @Subscribe handler needs the bus. */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onItemClick(ListItem button, View view) {
        ImageEntity entity = getCurrentEntity();
        // Dispatches on the text resource of the tapped menu entry; share receives a one-item
        // list.
        if (button.getTextRes() == R.string.send_to) {
            ArrayList list = new ArrayList();
            list.add(entity);
            MediaActions.share(this, list);
        } else if (button.getTextRes() == R.string.get_content_edit) {
            MediaActions.edit(this, entity);
        } else if (button.getTextRes() == R.string.video_speed) {
            MediaActions.changeVideoSpeed(this, getCurrentEntity());
        } else if (button.getTextRes() == R.string.go_path) {
            MediaActions.openPath(this, getCurrentEntity());
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        int action = event.action;
        // Only the current page is notified, with the "ROTATE" payload passed through to the
        // adapter's bind.
        if (action == 3) {
            pagerAdapter.notifyItemChanged(currentIndex, "ROTATE");
        }
        // Another screen deleted or restored items: those whose files are gone leave, and the
        // current one stays shown, or the next shifts into its index. With nothing left, the
        // activity ends before the adapter is touched.
        if ((action == 8 || action == 10) && hasEntities()) {
            // Held by reference so its new position can be found after removal; e.g. with [a, b,
            // c] on b and a removed, indexOf gives 1 and b stays shown.
            Object shown = entities.get(currentIndex);
            // Each item is checked against the file system by its path.
            entities.removeIf(item -> !new java.io.File(((ImageEntity) item).getPath()).exists());
            if (entities.size() == 0) {
                AndroidUtil.end(this);
                return;
            }
            int index = entities.indexOf(shown);
            // The adapter holds this same list, so a full refresh is needed after removeIf.
            pagerAdapter.notifyDataSetChanged();
            // The pager clamps an index past the shorter list; updateInfo stores where it lands.
            viewPager.setCurrentItem(index >= 0 ? index : currentIndex, false);
            updateInfo();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any exception thrown while dispatching a touch is logged and the event reported as not
        // handled, so it does not propagate further.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Fullscreen only follows orientation while the bars are shown; with the bars hidden it is
        // left as it is.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            if (landscape) {
                enableFullscreen();
            } else {
                disableFullscreen();
            }
        }
        updateTopBarVisibility();
    }

    public void onStartClick(View view) {
        // Rapid repeat taps are dropped.
        if (ViewUtils.isFastClick()) {
            return;
        }
        // Checked before the id dispatch, so every button wired here, back included, only shows
        // the toast while hasEntities is false.
        if (!hasEntities()) {
            ToastUtil.show(this, R.string.content_null);
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.back) {
            finish();
        } else if (viewId == R.id.option_menu) {
            // Rotates the current item by 90 degrees.
            MediaActions.rotate(getCurrentEntity(), 90);
        } else if (viewId == R.id.title_bar) {
            DetailPreviewActivity.start(this, getCurrentEntity());
        } else if (viewId == R.id.iv_rename) {
            MediaActions.rename(this, getCurrentEntity());
        } else if (viewId == R.id.iv_details) {
            MediaActions.showDetails(this, getCurrentEntity());
        } else if (viewId == R.id.iv_add_key) {
            MediaActions.addKey(this, getCurrentEntity());
        } else if (viewId == R.id.iv_collected) {
            List list = new ArrayList(1);
            list.add(getCurrentEntity());
            MediaActions.collect(this, list, null);
        } else if (viewId == R.id.iv_more) {
            // The activity is both context and item-click listener, so the chosen entry comes back
            // to onItemClick.
            new MoreMenu(this, this).show(view);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is requested again on every focus change, gained or lost.
        enableImmersiveMode();
    }

    @Override
    public void run() {
        List list = new ArrayList();
        // A URI that cannot be resolved becomes a single entity whose path is the URI string
        // itself, shown alone without an album.
        ImageEntity entity = AlbumLoader.getImageFromUri(this, dataUri);
        if (entity == null) {
            ImageEntity newEntity = new ImageEntity();
            newEntity.setPath(dataUri.toString());
            newEntity.setMediaType(1);
            list.add(newEntity);
        } else {
            // A resolved entity missing from the database is inserted before the album's images
            // are read from it.
            if (MediaDbManager.getInstance().getImageByPath(entity.getPath()) == null) {
                MediaDbManager.getInstance().insertImage(entity);
            }
            // Only the bucket id is set on the group passed to the album query.
            GroupEntity group = new GroupEntity();
            group.setBucketId(entity.getBucketId());
            list.addAll(MediaDbManager.getInstance().getAlbumImages(group, 0));
            currentIndex = findEntityIndex(entity, list);
        }
        // Results go back to the UI thread, since setupPager touches views.
        runOnUiThread(() ->
                onDataLoaded(list));
    }
}
