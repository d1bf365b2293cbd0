/*
 * Lets the user pick pictures from two tabs, all pictures and albums, and then either hand them to
 * `checkPermissionsThen` or move them into a named album. Both tab pages share one
 * `ImageSelection`, and this activity is its listener. Every change in the selected count passes
 * through `onSelectionCountChanged`, which rewrites the toolbar title, shows or hides the
 * select-all and confirm buttons, and sets the select-all button's state. `initViews` has to find
 * the toolbar menu views and the pager before it calls `setupViewPager`, because that method
 * writes the title and wires the adapter. Event bus handlers close the screen on a cancel-lock
 * event and call `lockIfNeeded` on a lock event.
 */
package com.prisario.gallery.activity;

import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;
import app.res.ResourceIds3;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.ViewPager;

import app.gallery.ImageSelection;
import app.gallery.album.AlbumPickerView;
import app.gallery.album.AsyncPage;
import app.gallery.album.BucketPage;
import app.core.AppConfig;

import gallery.adapter.HolderPagerAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;

import app.util.ColorUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import theme.Theme;

import event.CancelLockEvent;
import event.LockPrivateEvent;

import bus.Subscribe;

import style.ThemeStyle;

public class AddPrivacyActivity extends BasePrivacyActivity implements ImageSelection.SelectionListener {
    /**
     * Read from the "key_album" extra. When it is null or empty, the title shows a count and
     * confirming calls `checkPermissionsThen`; otherwise the title shows the album name and
     * confirming calls `moveToAlbum` with it.
     */
    private String albumName;
    private MyViewPager viewPager;
    private ImageSelection selectManager;
    private PagerSlidingTabStrip tabStrip;
    private ImageView selectButton2;
    private ImageView lockButton;
    private TextView titleView2;
    private BucketPage allPicturesPage;
    private AlbumPickerView albumsPage;

    /**
     * Raw list of the two pages in tab order: index 0 is all pictures and index 1 is albums. The
     * `getCurrentItem() == 1` checks elsewhere depend on that order, and `onDestroy` casts the
     * list to `List<AsyncPage>`.
     */
    private List pages;

    /**
     * Must run after `titleView2`, `viewPager` and `tabStrip` are assigned, because it sets the
     * initial title and attaches the adapter and tab strip.
     */
    private void setupViewPager() {
        albumName = getIntent().getStringExtra("key_album");
        if (TextUtils.isEmpty(albumName)) {
            titleView2.setText(getString(ResourceIds3.selected_count, 0));
        } else {
            titleView2.setText(getString(ResourceIds3.album_title, albumName));
        }
        // The single selection object passed to both pages, so items selected in either tab land
        // in the same set and produce the same count callbacks.
        selectManager = new ImageSelection();
        selectManager.setMultiSelect(true);
        selectManager.setSelectionListener(this);

        // Both pages receive this same fresh `GroupEntity` instead of one taken from the intent.
        GroupEntity myFavoriteEntity = new GroupEntity();

        allPicturesPage = new BucketPage(this, selectManager, myFavoriteEntity, AppConfig.defaultDataType);
        albumsPage = new AlbumPickerView(this, selectManager, myFavoriteEntity, AppConfig.defaultDataType);

        pages = new ArrayList<>(2);
        pages.add(allPicturesPage);
        pages.add(albumsPage);

        List<String> titles = new ArrayList<>(2);
        titles.add(getString(ResourceIds3.tab_all_pictures));
        titles.add(getString(ResourceIds3.tab_albums));

        HolderPagerAdapter adapter = new HolderPagerAdapter(pages, titles);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        // Switching tabs changes which items the select-all state is measured against, so the
        // current count is replayed through `onSelectionCountChanged` for the newly shown page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (selectManager != null && selectManager.getSelected() != null) {
                    onSelectionCountChanged(selectManager.getSelected().size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Delays `finish` by 100 ms on the toolbar's message queue, so it runs on the UI thread after
     * the current callback returns.
     */
    private void finishAfterAdd() {
        toolbarLayout.postDelayed(this::finish, 100);
    }

    private void finishAfterAddToAlbum() {
        toolbarLayout.postDelayed(this::finish, 100);
    }

    /**
     * A null `albumName` is still put as an extra; `getStringExtra` then returns null, and the
     * screen takes the no-album path.
     */
    public static void startAddPrivacy(BaseActivity activity, String albumName) {
        Intent intent = new Intent(activity, AddPrivacyActivity.class);
        intent.putExtra("key_album", albumName);
        activity.startActivity(intent);
    }

    private void setSelectButtonState(boolean isAllSelected) {
        selectButton2.setSelected(isAllSelected);
    }

    public void updateGroupEntity(GroupEntity groupEntity) {
        albumsPage.loadAlbum(groupEntity);
    }

    @Override
    protected boolean allowsEditing() {
        return true;
    }

    @Override
    public void onSelectionCountChanged(int count) {
        // At zero the title falls back to the same text `setupViewPager` set and both action
        // buttons hide. Any positive count shows "selected" text even when an album name exists.
        if (count == 0) {
            if (TextUtils.isEmpty(albumName)) {
                titleView2.setText(getString(ResourceIds3.selected_count, count));
            } else {
                titleView2.setText(getString(ResourceIds3.album_title, albumName));
            }
            selectButton2.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
        } else {
            titleView2.setText(getString(ResourceIds3.selected_count, count));
            selectButton2.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.VISIBLE);

        }

        // Albums tab with its page selecting: select-all is compared against that page's selected
        // items, and the all-pictures adapter is refreshed so marks made here show on the other
        // tab.
        if (albumsPage.isSelecting() && viewPager.getCurrentItem() == 1) {
            setSelectButtonState(count >= albumsPage.getItemCount() && selectManager.isAllSelected(albumsPage.getSelectedItems()));
            allPicturesPage.refreshAdapter();
        } else {
            if (viewPager.getCurrentItem() == 1) {
                // Albums tab not selecting: compared against the adapter items. The null check
                // stops `size()` from being called on a missing list. For example, 6 adapter items
                // and a count of 6 give a selected button only if `isAllSelected` also agrees.
                setSelectButtonState(albumsPage.getAdapterItems() != null && count >= albumsPage.getAdapterItems().size() && selectManager.isAllSelected(albumsPage.getAdapterItems()));
            } else {
                // All-pictures tab: with 10 items and a count of 7, the `count >=` test fails and
                // `isAllSelected` is never called. Any selecting state left on the albums page is
                // cleared here.
                setSelectButtonState(count >= allPicturesPage.getCount() && selectManager.isAllSelected(allPicturesPage.getItems()));
                if (albumsPage.isSelecting()) albumsPage.clearSelection();
            }
        }
    }

    @Override
    public void onResetSelection() {
        allPicturesPage.refreshAdapter();
        albumsPage.clearSelection();
    }

    /**
     * `isEditMode` is ignored. The title is reset as if nothing were selected, and the select-all
     * button is unselected.
     */
    @Override
    public void switchEditMode(boolean isEditMode) {
        if (TextUtils.isEmpty(albumName)) {
            titleView2.setText(getString(ResourceIds3.selected_count, 0));
        } else {
            titleView2.setText(getString(ResourceIds3.album_title, albumName));
        }
        selectButton2.setSelected(false);
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        lockIfNeeded();
    }

    @Override
    protected void onDestroy() {
        // Each page is detached before `super.onDestroy()`. The null check covers a destroy that
        // happens before `setupViewPager` has built the list.
        if (pages != null) {
            for (var page : (List<AsyncPage>) pages) {
                page.detach();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the preview if it handles the press. Then, on the albums tab, a
        // `canClose()` of true consumes it. Only after that does the activity close.
        if (previewLayout != null && previewLayout.handleBackPress()) {
            return;
        }
        if (viewPager.getCurrentItem() == 1 && albumsPage != null && albumsPage.canClose()) return;
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.activity_add_pager;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        super.initViews(contentView, savedInstanceState);
        // Inflated with no parent; its layout params come from the `addView` call below, which
        // fills the toolbar and centers the content vertically.
        View menuLayout = getLayoutInflater().inflate(ResourceIdBlockG.select_menu, null);
        selectButton2 = menuLayout.findViewById(ResourceIds2.select_all);
        selectButton2.setOnClickListener(this);

        lockButton = menuLayout.findViewById(ResourceIds2.select_confirm);
        lockButton.setOnClickListener(this);


        titleView2 = menuLayout.findViewById(ResourceIds2.select_title);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        toolbarLayout.addView(menuLayout, layoutParams);

        tabStrip = findViewById(ResourceIds2.tab_strip);
        viewPager = findViewById(ResourceIds2.view_pager);
        viewPager.setScrollable(false);
        setupViewPager();
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // The cast fails for any `Theme` that is not a `ThemeStyle`. The tint list gives the
        // select-all icon a normal and a selected color, so `setSelected` visibly switches it.
        ThemeStyle themeStyle = (ThemeStyle) theme;
        lockButton.setColorFilter(themeStyle.getIconColor());
        ImageViewCompat.setImageTintList(selectButton2, ColorUtil.createStateList(themeStyle.getNormalColor(), themeStyle.getSelectedColor()));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds2.select_all) {
            // In the albums tab's selecting mode, the press toggles only those selected items,
            // clears that page's selection and returns before the refresh below.
            if (albumsPage.isSelecting() && viewPager.getCurrentItem() == 1) {
                selectManager.setSelected(albumsPage.getSelectedItems(), !selectManager.isAllSelected(albumsPage.getSelectedItems()));
                albumsPage.clearSelection();
                return;
            } else {
                // Otherwise it toggles against the current tab's items: all selected clears the
                // whole shared selection, including picks from the other tab; anything less
                // selects all of that tab's items.
                if (viewPager.getCurrentItem() == 1 && selectManager.isAllSelected(albumsPage.getAdapterItems())) {
                    selectManager.clearSelection();
                } else {
                    if (viewPager.getCurrentItem() == 1 && !selectManager.isAllSelected(albumsPage.getAdapterItems())) {
                        selectManager.selectAll(albumsPage.getAdapterItems());
                    } else {
                        if (selectManager.isAllSelected(allPicturesPage.getItems())) {
                            selectManager.clearSelection();
                        } else {
                            selectManager.selectAll(allPicturesPage.getItems());
                        }
                    }
                }
            }
            allPicturesPage.refreshAdapter();
        } else if (id == ResourceIds2.select_confirm) {
            // With nothing selected, only a toast is shown and the screen stays open.
            if (selectManager.getSelected().isEmpty()) {
                ToastUtil.show(this, getString(ResourceIds3.select_none_tip));
                return;
            }

            // Either path is given a callback that closes the screen after the 100 ms delay once
            // the operation calls back.
            if (TextUtils.isEmpty(albumName)) {
                checkPermissionsThen(selectManager.getSelected(), () -> finishAfterAdd());
            } else {
                moveToAlbum(albumName, selectManager.getSelected(), true, () -> finishAfterAddToAlbum());
            }
        }
    }

    /** Its @Subscribe handlers (lock, unlock, password events) need the bus. */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
}
