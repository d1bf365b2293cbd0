/*
 * Pages through a list handed over in DataHolder by one of the two static launchers, opening on
 * the entity passed as a Parcelable extra. Without an ImageSelection the bottom bar toggles with
 * fullscreen and its more icon opens a menu whose entries restore or permanently delete the
 * current item; with one, the bar stays up and a select icon marks items in it. initView assigns
 * the views and then calls loadPreviewData, which builds the pager and its callback. Bus events
 * with action 8 or 10 drop the current page, ending the activity when none remain.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager2.widget.ViewPager2;

import gallery.adapter.PreviewPagerAdapter;

import wallpaper.WallpaperHelper;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import app.gallery.ImageSelection;

import util.StatusBarUtil;
import util.AppStorage;
import util.DataHolder;

import java.util.ArrayList;
import java.util.List;

import event.DataChangeEvent;

import app.menu.ListEvents;
import menu.ListItem;
import menu.TrashMenu;

import helper.BrightnessUtil;
import app.core.MediaActions;
import app.core.PreferenceStore;
import app.core.DateGroups;
import app.core.ViewUtils;

import bus.Subscribe;

import res.R;

public class PhotoPreviewTrashActivity extends BaseGalleryActivity implements ListEvents.ItemClickListener {
    /**
     * Reassigned from DataHolder in loadPreviewData and passed to the adapter; removals in
     * onDataChange act on this same list.
     */
    private ArrayList entities = new ArrayList<>();
    private ViewPager2 pager;
    private PreviewPagerAdapter pagerAdapter;
    private TextView titleText;
    private TextView dateText;
    private TextView sizeText;
    private TextView labelText;
    private ViewGroup bottomBar;
    private View controlView;
    private View topBar;
    private boolean landscape = false;
    /**
     * Null when launched by launchFromActivity; when set, the screen runs in selection mode and
     * the bottom bar stays visible.
     */
    private ImageSelection pictureSelector;
    private int currentIndex;
    private ImageView moreIcon;
    private ImageView selectIcon;
    /**
     * Last side insets applied as bottom-bar padding, kept to skip repeated setPadding calls.
     */
    private int insetLeft;
    private int insetRight = 0;

    private void updateTopBarVisibility() {
        if (topBar != null) {
            topBar.setVisibility(landscape ? View.GONE : View.VISIBLE);
        }
    }

    private void hideControls() {
        // In selection mode the bar is never hidden.
        if (pictureSelector == null) {
            bottomBar.setVisibility(View.GONE);
            enableFullscreen();
        }
    }

    private void loadPreviewData() {
        // An absent or empty hand-over leaves nothing to show, so the activity ends at once.
        entities = (ArrayList) DataHolder.get("preview_data", false);
        if (entities == null || entities.isEmpty()) {
            AndroidUtil.end(this);
            return;
        }
        pictureSelector =
                (ImageSelection) DataHolder.get("picture_selector", false);
        ImageEntity entity = (ImageEntity) getIntent().getParcelableExtra("preview_position");
        // Matched with equals against the entity read back from the intent; -1 if none matches,
        // and updateInfo then returns early until a page is selected.
        currentIndex = entities.indexOf(entity);
        pagerAdapter = new PreviewPagerAdapter(this, entities);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentIndex, false);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                PhotoPreviewTrashActivity.this.currentIndex = position;
                PhotoPreviewTrashActivity.this.updateInfo();
            }
        });
        // Selection mode swaps the more icon for the select icon.
        if (pictureSelector != null) {
            bottomBar.setVisibility(View.VISIBLE);
            selectIcon.setVisibility(View.VISIBLE);
            moreIcon.setVisibility(View.GONE);
        }
        // In selection mode this does nothing; otherwise it shows the bar and sets fullscreen by
        // orientation.
        showControls();
        enableImmersiveMode();
        updateInfo();
    }

    // Keeps the bottom bar clear of the left and right system insets
    private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        if (bottomBar != null) {
            if (insets.getSystemWindowInsetLeft() != insetLeft || insets.getSystemWindowInsetRight() != insetRight) {
                insetLeft = insets.getSystemWindowInsetLeft();
                insetRight = insets.getSystemWindowInsetRight();
                bottomBar.setPadding(insetLeft, 0, insetRight, 0);
            }
        }
        return insets;
    }

    /**
     * Stores a copy of the list and clears any selector left from a previous launch, so the screen
     * opens without selection; position must index a Parcelable item.
     */
    public static void launchFromActivity(
            BaseGalleryActivity activity, List list, int position) {
        Intent intent = new Intent(activity, PhotoPreviewTrashActivity.class);
        DataHolder.put("preview_data", new ArrayList(list));
        DataHolder.put(
                "picture_selector", null);
        intent.putExtra("preview_position", (Parcelable) list.get(position));
        activity.startActivity(intent);
    }

    public static void launch(
            Context context, List list, ImageSelection selector, int position) {
        Intent intent = new Intent(context, PhotoPreviewTrashActivity.class);
        // Unlike launchFromActivity, the list is stored as passed, not copied, together with the
        // caller's selector.
        DataHolder.put("preview_data", list);
        DataHolder.put("picture_selector", selector);
        intent.putExtra("preview_position", (Parcelable) list.get(position));
        context.startActivity(intent);
    }

    private ImageEntity getCurrentEntity() {
        // Clamps the pager position into range, e.g. 4 with two items becomes 1; callers need a
        // non-empty list.
        currentIndex = pager.getCurrentItem();
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (currentIndex >= entities.size()) {
            currentIndex = entities.size() - 1;
        }
        return (ImageEntity) ((currentIndex >= 0 && currentIndex < entities.size()) ? entities.get(currentIndex) : entities.get(0));
    }

    private void showControls() {
        if (pictureSelector == null) {
            bottomBar.setVisibility(View.VISIBLE);
            // Landscape keeps fullscreen on even with the bar shown; portrait turns it off.
            if (landscape) {
                enableFullscreen();
                return;
            }
            disableFullscreen();
        }
    }

    private void updateInfo() {
        if (entities.size() == 0 || currentIndex <= -1) {
            return;
        }
        ImageEntity entity = getCurrentEntity();
        // The title shows the file name taken from the path.
        titleText.setText(AppStorage.getFileName(entity.getPath()));
        long date = entity.getDate();
        // A zero date blanks both fields instead of keeping the previous item's text.
        if (date != 0) {
            dateText.setText(DateGroups.formatDate(entity.getDate()));
            sizeText.setText(DateGroups.formatTime(entity.getDate()));
        } else {
            dateText.setText("");
            sizeText.setText("");
        }
        // The select icon mirrors the selector's state for each newly shown item.
        if (pictureSelector != null) {
            selectIcon.setSelected(pictureSelector.isSelected(entity));
        }
    }

    private void updateThemeIcon() {
        // The preference shows either the file name or the control view, never both.
        if (PreferenceStore.getInstance().isShowPictureName()) {
            titleText.setVisibility(View.VISIBLE);
            controlView.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.GONE);
            controlView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public List getPendingItems() {
        // Two entries, matched by text resource in onItemClick.
        List list = new ArrayList();
        list.add(ListItem.of(R.string.restore_trash));
        list.add(ListItem.of(R.string.delete_entirely));
        return list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        StatusBarUtil.init(this);
        StatusBarUtil.setStatusBarColor(this, false, getResources().getColor(R.color.preview_status_bar));
        WallpaperHelper.apply(this, true);
        if (PreferenceStore.getInstance().isMaxBrightness()) {
            BrightnessUtil.setBrightness(this, 1.0F);
        }
        topBar = findViewById(R.id.layout_bar);
        StatusBarUtil.applyTopPadding(topBar);
        bottomBar = findViewById(R.id.bottom_info);
        findViewById(R.id.back)
                .setOnClickListener(this::onStartClick);
        // The option menu, placeholder and title bar are hidden on this screen.
        findViewById(R.id.option_menu)
                .setVisibility(View.GONE);
        findViewById(R.id.ll_bottom_placeholder)
                .setVisibility(View.GONE);
        findViewById(R.id.title_bar)
                .setVisibility(View.GONE);
        moreIcon = findViewById(R.id.preview_more);
        moreIcon.setOnClickListener(this::onStartClick);
        moreIcon.setVisibility(View.VISIBLE);
        selectIcon = findViewById(R.id.select_image);
        selectIcon.setOnClickListener(this::onStartClick);
        controlView = findViewById(R.id.preview_control);
        titleText = findViewById(R.id.pic_name);
        dateText = findViewById(R.id.date_text);
        sizeText = findViewById(R.id.size_text);
        labelText = findViewById(R.id.title_text);
        // Needs titleText and controlView assigned just above.
        updateThemeIcon();
        pager = findViewById(R.id.view_pager);
        findViewById(R.id.bottom_layout)
                .setVisibility(View.GONE);
        // Orientation is read before loadPreviewData, whose showControls picks fullscreen by it.
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateTopBarVisibility();
        // Must follow the view lookups, since loading sets up the pager, bar, icons and text.
        loadPreviewData();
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

    @Override
    public void onItemClick(ListItem clickItem, View anchor) {
        List list = new ArrayList(1);
        // Both actions take a list, so the current item is wrapped in a one-element list.
        list.add(getCurrentEntity());
        if (clickItem.getTextRes() == R.string.restore_trash) {
            MediaActions.restore(this, list, null);
        } else if (clickItem.getTextRes() == R.string.delete_entirely) {
            MediaActions.deleteForever(this, list, null);
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        if (event.action == 8 || event.action == 10) {
            // Removes by the pager's position (an int index), dropping the page on screen; e.g.
            // with [a, b, c] on b, the list becomes [a, c].
            entities.remove(pager.getCurrentItem());
            if (entities.isEmpty()) {
                AndroidUtil.end(this);
                return;
            }
            // For a nonzero index the pager is told its position again; at 0 it is left where it
            // is.
            if (currentIndex > 0) {
                pager.setCurrentItem(currentIndex, false);
            }
            // The adapter shares this list, so it is refreshed after the removal.
            pagerAdapter.notifyDataSetChanged();
            updateInfo();
        }
    }

    public void refreshControls() {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            // Hides only while the window has focus; otherwise a shown bar stays.
            if (hasWindowFocus()) {
                hideControls();
            }
        } else {
            showControls();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Exceptions from touch dispatch are swallowed without logging and the event reported as
        // unhandled.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Fullscreen follows orientation only while the bar is shown.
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
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.select_image) {
            // The selector gets the opposite of the icon's state before the icon flips, e.g. an
            // unselected icon selects the item and then shows selected; without a selector only
            // the icon flips.
            if (pictureSelector != null) {
                pictureSelector.setSelected(getCurrentEntity(), !selectIcon.isSelected());
            }
            selectIcon.setSelected(!selectIcon.isSelected());
        } else if (id == R.id.preview_more) {
            // The activity is both context and listener, so menu picks return to onItemClick.
            new TrashMenu(this, this).show(view);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode follows focus: on when gained, off when lost.
        if (hasFocus) {
            enableImmersiveMode();
        } else {
            disableImmersiveMode();
        }
    }

    /** Its @Subscribe handlers need the bus. */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
}
