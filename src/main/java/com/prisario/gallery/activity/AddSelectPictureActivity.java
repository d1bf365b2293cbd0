/*
 * Lets the user pick pictures from two tabs, all pictures and albums, sharing one
 * `ImageSelection`, and then passes them with the album from the intent to
 * `MediaActions.moveToAlbumPrompt`. The album's `GroupEntity` and a data type come from intent
 * extras set by `startAddSelectPicture`, and both pages are built with them. Each selection change
 * runs `onSelectionCountChanged`, which updates the title, the visibility of the select-all and
 * confirm buttons, and the select-all state for the current tab. `initViews` finds the toolbar
 * menu views and the pager before calling `setupViewPager`, which needs them. Confirming does not
 * close this screen itself.
 */
package com.prisario.gallery.activity;

import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;
import app.res.ResourceIds3;

import android.content.Intent;
import android.os.Bundle;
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
import app.core.MediaActions;

import gallery.adapter.HolderPagerAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;

import app.util.ColorUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import theme.Theme;

import style.ThemeStyle;

public class AddSelectPictureActivity extends BasePreviewActivity implements ImageSelection.SelectionListener {
    private GroupEntity groupEntity;
    private MyViewPager viewPager;
    private ImageSelection selectManager;
    private PagerSlidingTabStrip tabStrip;
    private ImageView selectButton3;
    private ImageView lockButton;
    private TextView titleView3;
    private BucketPage allPicturesPage;
    private AlbumPickerView albumsPage;
    /**
     * Despite its name, this holds the two pager pages in tab order, 0 all pictures and 1 albums,
     * and `onDestroy` detaches each one.
     */
    private List selectedItems;

    private void setupViewPager() {
        // The title is set only when the extra holds a `GroupEntity`; otherwise it keeps whatever
        // the layout supplied.
        groupEntity = getIntent().getParcelableExtra("group_entity");
        if (groupEntity != null) {
            titleView3.setText(getString(ResourceIds3.album_title, groupEntity.getBucketName()));
        }
        // Falls back to `AppConfig.defaultDataType` when the intent has no "data_type" extra.
        int dataType = getIntent().getIntExtra("data_type", AppConfig.defaultDataType);
        selectManager = new ImageSelection();
        selectManager.setMultiSelect(true);
        selectManager.setSelectionListener(this);

        // Both pages share `selectManager`, so a pick in one tab counts in the other, and both
        // receive the album entity and data type from the intent.
        allPicturesPage = new BucketPage(this, selectManager, groupEntity, dataType);
        albumsPage = new AlbumPickerView(this, selectManager, groupEntity, dataType);

        selectedItems = new ArrayList<>(2);
        selectedItems.add(allPicturesPage);
        selectedItems.add(albumsPage);

        List<String> titles = new ArrayList<>(2);
        titles.add(getString(ResourceIds3.tab_all_pictures));
        titles.add(getString(ResourceIds3.tab_albums));

        HolderPagerAdapter adapter = new HolderPagerAdapter(selectedItems, titles);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        // Replays the current count on a tab change so the select-all state is recomputed against
        // the newly visible page's items.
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
     * Puts the entity, which must be `Parcelable` for `putExtra`, and the data type that
     * `setupViewPager` reads back under the same keys.
     */
    public static void startAddSelectPicture(BaseActivity activity, GroupEntity entity, int dataType) {
        Intent intent = new Intent(activity, AddSelectPictureActivity.class);
        intent.putExtra("group_entity", entity);
        intent.putExtra("data_type", dataType);
        activity.startActivity(intent);
    }

    private void setSelectButtonState(boolean isAllSelected) {
        selectButton3.setSelected(isAllSelected);
    }

    public void updateGroupEntity(GroupEntity groupEntity) {
        albumsPage.loadAlbum(groupEntity);
    }

    @Override
    public void onSelectionCountChanged(int count) {
        // At zero the title returns to the album name; any other count shows it, and both action
        // buttons become visible.
        if (count == 0) {
            titleView3.setText(getString(ResourceIds3.album_title, groupEntity.getBucketName()));
            selectButton3.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
        } else {
            titleView3.setText(getString(ResourceIds3.selected_count, count));
            selectButton3.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.VISIBLE);
        }

        // Albums tab with its page selecting: checked against that page's selected items. The
        // all-pictures adapter is refreshed so it shows the same marks.
        if (albumsPage.isSelecting() && viewPager.getCurrentItem() == 1) {
            setSelectButtonState(count >= albumsPage.getItemCount() && selectManager.isAllSelected(albumsPage.getSelectedItems()));
            allPicturesPage.refreshAdapter();
        } else {
            if (viewPager.getCurrentItem() == 1) {
                // Albums tab otherwise: for example, 8 adapter items and a count of 5 fail the
                // `>=` test, leaving select-all unselected without calling `isAllSelected`.
                setSelectButtonState(albumsPage.getAdapterItems() != null && count >= albumsPage.getAdapterItems().size() && selectManager.isAllSelected(albumsPage.getAdapterItems()));
            } else {
                // All-pictures tab: measured against its items, and any leftover selecting state
                // on the albums page is cleared.
                setSelectButtonState(count >= allPicturesPage.getCount() && selectManager.isAllSelected(allPicturesPage.getItems()));
                if (albumsPage.isSelecting()) albumsPage.clearSelection();
            }
        }
    }

    /**
     * Redraws the all-pictures grid and ends the albums page's selecting state.
     */
    @Override
    public void onResetSelection() {
        allPicturesPage.refreshAdapter();
        albumsPage.clearSelection();
    }

    /**
     * The flag is not used; the title and select-all button return to their empty-selection look.
     */
    @Override
    public void switchEditMode(boolean isEditMode) {
        titleView3.setText(getString(ResourceIds3.album_title, groupEntity.getBucketName()));
        selectButton3.setSelected(false);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.activity_add_pager;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        // `super.initViews` runs first; the menu is then added to `toolbarLayout`, filling it and
        // centered vertically.
        super.initViews(contentView, savedInstanceState);
        View menuLayout = getLayoutInflater().inflate(ResourceIdBlockG.select_menu, null);
        selectButton3 = menuLayout.findViewById(ResourceIds2.select_all);
        selectButton3.setOnClickListener(this);

        lockButton = menuLayout.findViewById(ResourceIds2.select_confirm);
        lockButton.setOnClickListener(this);


        titleView3 = menuLayout.findViewById(ResourceIds2.select_title);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        toolbarLayout.addView(menuLayout, layoutParams);

        tabStrip = findViewById(ResourceIds2.tab_strip);
        viewPager = findViewById(ResourceIds2.view_pager);
        // Called before `setupViewPager` attaches the adapter and the tab strip.
        viewPager.setScrollable(false);
        setupViewPager();
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // Only the select-all icon is tinted here, with separate normal and selected colors so its
        // state change is visible.
        ThemeStyle themeStyle = (ThemeStyle) theme;
        ImageViewCompat.setImageTintList(selectButton3, ColorUtil.createStateList(themeStyle.getNormalColor(), themeStyle.getSelectedColor()));
    }


    @Override
    public void onBackPressed() {
        // The preview gets the first chance to handle back, then the albums page when that tab is
        // current; returning early keeps the activity open.
        if (previewLayout != null && previewLayout.handleBackPress()) {
            return;
        }
        if (viewPager.getCurrentItem() == 1 && albumsPage != null && albumsPage.canClose()) return;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds2.select_all) {
            // Selecting mode on the albums tab: the selected items are flipped as a group, the
            // page's selection is cleared, and the method returns before the refresh below.
            if (albumsPage.isSelecting() && viewPager.getCurrentItem() == 1) {
                selectManager.setSelected(albumsPage.getSelectedItems(), !selectManager.isAllSelected(albumsPage.getSelectedItems()));
                albumsPage.clearSelection();
                return;
            } else {
                // Outside that mode, a full selection of the current tab's items clears the whole
                // shared selection; otherwise all of that tab's items are selected.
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
            // An empty selection only shows a toast. Otherwise the selection and this screen's
            // `groupEntity` go to `moveToAlbumPrompt`, and the activity stays open.
            if (selectManager.getSelected().isEmpty()) {
                ToastUtil.show(this, getString(ResourceIds3.select_none_tip));
                return;
            }
            MediaActions.moveToAlbumPrompt(this, selectManager.getSelected(), groupEntity);
        }
    }

    @Override
    protected void onDestroy() {
        // Guards a destroy that happens before `setupViewPager` built the list; each page is
        // detached before `super.onDestroy()`.
        if (selectedItems != null) {
            for (var page : (List<AsyncPage>) selectedItems) {
                page.detach();
            }
        }
        super.onDestroy();
    }
}
