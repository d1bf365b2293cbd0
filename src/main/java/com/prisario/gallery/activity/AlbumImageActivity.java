package com.prisario.gallery.activity;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

import app.core.AppConfig;
import app.core.PreferenceStore;
import app.core.ViewUtils;
import app.dialog.DisplayModeDialog;
import app.dialog.GridSpanDialog;
import app.dialog.ItemListDialog;
import app.dialog.ToggleDialog;
import app.gallery.PermissionHelper;
import app.gallery.album.GridGroupPage;
import app.gallery.album.ImageGroupPage;
import app.gallery.album.SelectableGroupPage;
import gift.GiftManager;
import menu.HeaderItem;
import menu.ListItem;
import res.R;
import theme.Theme;
import theme.ThemeManager;
import util.ToastUtil;

/**
 * One album's items in a grid, opened from an album tile or row. The grid is a page: a
 * GridGroupPage (items under date headers) while the album timeline setting is on, else an
 * ImageGroupPage (one flat grid). The page owns the items, the selection, its select header and
 * its bottom bar; in select mode this screen swaps its toolbar for the page's header (flipper
 * child 1) and shows the page's bottom bar, and the page's "more" menu offers the
 * BaseImageActivity actions for the selected items. The toolbar subtitle counts the photos and
 * videos of the album.
 */
public class AlbumImageActivity extends BasePreviewActivity {
    /** The album to show, a GroupEntity. */
    public static final String EXTRA_ALBUM = "album_image_album";
    /** The media type shown (AppConfig.TYPE_ALL, TYPE_PHOTO or TYPE_VIDEO). */
    public static final String EXTRA_TYPE = "album_image_type";
    /** Set by the app's own start methods; a start without it came from outside the app. */
    public static final String EXTRA_FROM_APP = "album_image_from_app";

    private GroupEntity album;
    private int type;
    private boolean external;
    private SelectableGroupPage page;
    private ViewGroup headerContainer;
    private ViewGroup pageContainer;
    private TextView subtitleView;

    /**
     * Opens the album with the default media type of the album lists, once storage access is
     * granted.
     */
    public static void startAlbum(BaseActivity activity, GroupEntity group) {
        startAlbumWithType(activity, group, AppConfig.defaultAlbumMode);
    }

    /**
     * Opens the album from a search result; the same as startAlbum.
     */
    public static void open(BaseActivity activity, GroupEntity group) {
        startAlbum(activity, group);
    }

    /**
     * Opens the album showing only items of the given media type, once storage access is granted.
     */
    public static void startAlbumWithType(BaseActivity activity, GroupEntity group, int type) {
        if (activity == null || group == null) {
            return;
        }
        PermissionHelper.runWithStoragePermission(activity, () -> launch(activity, group, type));
    }

    private static void launch(BaseActivity activity, GroupEntity group, int type) {
        Intent intent = new Intent(activity, AlbumImageActivity.class);
        intent.putExtra(EXTRA_ALBUM, group);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_FROM_APP, true);
        activity.startActivity(intent);
    }

    @Override
    protected boolean initParams(Bundle savedInstanceState) {
        Intent intent = getIntent();
        album = intent == null ? null : intent.getParcelableExtra(EXTRA_ALBUM);
        // Without an album there is nothing to show: the screen ends before any view is built.
        if (album == null) {
            ToastUtil.show(this, R.string.unknown_error);
            finish();
            return true;
        }
        type = intent.getIntExtra(EXTRA_TYPE, AppConfig.defaultAlbumMode);
        external = !intent.getBooleanExtra(EXTRA_FROM_APP, false);
        return super.initParams(savedInstanceState);
    }

    /**
     * The layout, top to bottom: the ViewFlipper viewFlipper (child 0 the CustomToolbarLayout
     * toolbarLayout, child 1 the FrameLayout album_header_container that receives the page's
     * select header); the FrameLayout toolbar (weight 1; BaseImageActivity pads its bottom while
     * the bottom bar shows) holding the FrameLayout album_page_container (the page's grid); the
     * FrameLayout bottomBar (receives the page's bottom bar, gone at first).
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_image;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        // The title and the photo/video counts share one custom view filling the toolbar.
        toolbarLayout.setup(this, "");
        View customView = getLayoutInflater().inflate(R.layout.prisario_toolbar_subtitle, null);
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER_VERTICAL;
        toolbarLayout.addCustomView(customView, params);
        TextView titleText = customView.findViewById(R.id.toolbar_custom_title);
        titleText.setText(getAlbumTitle());
        subtitleView = customView.findViewById(R.id.toolbar_custom_subtitle);
        headerContainer = findViewById(R.id.album_header_container);
        pageContainer = findViewById(R.id.album_page_container);
        attachPage();
    }

    /**
     * The album's name; built-in albums that carry no name get the name of their tile.
     */
    private String getAlbumTitle() {
        if (!TextUtils.isEmpty(album.getBucketName())) {
            return album.getBucketName();
        }
        switch (album.getAlbumId()) {
            case GroupEntity.FAVORITE_ID:
                return getString(R.string.favorites);
            case GroupEntity.VIDEO_ID:
                return getString(R.string.videos);
            case GroupEntity.LOCATION_ID:
                return getString(R.string.locations);
            case GroupEntity.SCREENSHOT_ID:
                return getString(R.string.screenshots);
            case GroupEntity.ALL_PHOTO_ID:
                return getString(R.string.all_photos);
            default:
                return "";
        }
    }

    /**
     * Builds the page for the current timeline setting and attaches it; the old page, if any,
     * is detached first so the container holds one page.
     */
    private void attachPage() {
        if (page != null) {
            page.detach();
        }
        boolean timeline = PreferenceStore.getInstance().isAlbumImageTimeline();
        page = timeline ? new GridGroupPage(this, type, album) : new ImageGroupPage(this, type, album);
        page.attach(pageContainer);
        toggleAlbumView(false);
    }

    /**
     * Select mode puts the page's select header in place of the toolbar and shows the page's
     * bottom bar; leaving it brings the toolbar back and animates the bar out.
     */
    public void toggleAlbumView(boolean select) {
        if (page == null) {
            return;
        }
        if (select) {
            moveInto(page.getHeaderView(), headerContainer);
            showHeader(true);
            View bottomView = page.getBottomView();
            if (bottomBar != null && bottomView != null) {
                moveInto(bottomView, bottomBar);
                bottomBar.clearAnimation();
                bottomBar.setVisibility(View.VISIBLE);
                bottomBar.startAnimation(showAnimation);
            }
        } else {
            showHeader(false);
            if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
                bottomBar.clearAnimation();
                bottomBar.startAnimation(hideAnimation);
            }
        }
    }

    /**
     * Makes {@code view} the only child of {@code container}. A view that already sits there is
     * left as it is; one with another parent is taken out first, since adding a view that has a
     * parent throws.
     */
    private static void moveInto(View view, ViewGroup container) {
        if (view == null || container == null || view.getParent() == container) {
            return;
        }
        container.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }

    /**
     * When the header container is a child of the toolbar flipper, the flipper shows it in select
     * mode and the toolbar (child 0) otherwise; else the two are shown and hidden in turn.
     */
    private void showHeader(boolean select) {
        if (viewFlipper != null && headerContainer != null && headerContainer.getParent() == viewFlipper) {
            viewFlipper.setDisplayedChild(select ? viewFlipper.indexOfChild(headerContainer) : 0);
            return;
        }
        if (viewFlipper != null) {
            viewFlipper.setDisplayedChild(0);
            viewFlipper.setVisibility(select ? View.GONE : View.VISIBLE);
        }
        if (headerContainer != null) {
            headerContainer.setVisibility(select ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the album's counts under the title, for example "12 photos, 1 video"; a kind with no
     * items is left out, and an empty album shows "0 photos".
     */
    public void updateCountText(int photoCount, int videoCount) {
        if (subtitleView == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (photoCount > 0 || videoCount == 0) {
            text.append(getString(photoCount == 1 ? R.string.imageCountSingle : R.string.imageCountPlural, String.valueOf(photoCount)));
        }
        if (videoCount > 0) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(getString(videoCount == 1 ? R.string.videoCountSingle : R.string.videoCountPlural, String.valueOf(videoCount)));
        }
        subtitleView.setText(text.toString());
    }

    /**
     * A built-in album that became empty has nothing more to show, so the screen closes; when it
     * was opened from outside the app it stays, as there is no app screen behind it.
     */
    public void finishIfNotExternal() {
        if (!external && !isFinishing()) {
            finish();
        }
    }

    /**
     * The page's "more" menu (built for the selected items) reads its entries here.
     */
    @Override
    public List getSelectedImages() {
        return page != null ? page.getToolbarItems() : super.getSelectedImages();
    }

    /**
     * The overflow list of the toolbar.
     */
    @Override
    public List getPendingItems() {
        List<ListItem> items = new ArrayList<>();
        items.add(ListItem.create(R.drawable.ic_itemlist_select_all, R.string.selectMode));
        items.add(ListItem.create(R.drawable.ic_itemlist_browse_grid, R.string.grid_span));
        items.add(ListItem.create(R.drawable.ic_itemlist_more, R.string.display_mode));
        items.add(ListItem.create(R.drawable.ic_itemlist_more, R.string.timeline));
        items.add(HeaderItem.create());
        items.add(ListItem.create(R.drawable.ic_itemlist_photo, R.string.preview));
        items.add(ListItem.create(R.drawable.ic_itemlist_more, R.string.settings));
        return items;
    }

    /**
     * Overflow entries: the column count, the date grouping and the timeline switch are handled
     * here; select mode and preview go to the page, which knows the items.
     */
    @Override
    public void onItemClick(ListItem item, View view) {
        int id = item.getId();
        if (id == R.string.grid_span) {
            new GridSpanDialog(this, 1).show();
        } else if (id == R.string.display_mode) {
            new DisplayModeDialog(this).show();
        } else if (id == R.string.timeline) {
            new ToggleDialog(this, 2, new ToggleDialog.ToggleCallback() {
                @Override
                public boolean isChecked() {
                    return PreferenceStore.getInstance().isAlbumImageTimeline();
                }

                @Override
                public void onChoiceChanged(boolean isChecked) {
                    PreferenceStore.getInstance().setAlbumImageTimeline(isChecked);
                    attachPage();
                }
            }).show();
        } else if (id == R.string.settings) {
            SettingActivity.startSettings(this);
        } else if (page != null && (id == R.string.selectMode || id == R.string.preview)) {
            page.onMenuAction(item, view);
        } else {
            super.onItemClick(item, view);
        }
    }

    /**
     * Reloads the album after a move, copy or rename came back, leaving select mode.
     */
    @Override
    protected void reloadImages() {
        if (page != null) {
            page.onPrepare();
            page.load();
        }
    }

    @Override
    protected void setSelectMode(boolean isSelectMode) {
        if (page != null) {
            if (isSelectMode) {
                page.onMenuAction(ListItem.create(R.string.selectMode), null);
            } else {
                page.onPrepare();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_photo_normal_mode, menu);
        Theme theme = ThemeManager.getInstance().getTheme();
        MenuItem privacyItem = menu.findItem(R.id.action_privacy);
        if (privacyItem != null) {
            privacyItem.setVisible(false);
        }
        MenuItem listItem = menu.findItem(R.id.action_list);
        if (listItem != null && listItem.getIcon() != null) {
            Drawable icon = listItem.getIcon();
            icon.setColorFilter(new LightingColorFilter(theme.getPrimaryColor(), 1));
            listItem.setIcon(icon);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (ViewUtils.isFastClick()) {
            return true;
        }
        if (item.getItemId() == R.id.action_permission) {
            requestStoragePermission();
        } else if (item.getItemId() == R.id.action_list) {
            ItemListDialog.create(this, this).show();
        } else if (item.getItemId() == R.id.action_give_gift) {
            GiftManager.getInstance().show(this);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Back closes the preview first, then leaves select mode, and only then the screen.
     */
    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.handleBackPress()) {
            return;
        }
        if (page != null && page.canClose()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (page != null) {
            page.detach();
        }
        super.onDestroy();
    }
}
