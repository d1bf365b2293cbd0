/*
 * Runs the gallery's search screen: a NewSearchView in the toolbar, suggestion rows of search
 * keys, recent-search chips, and a results list held by a GroupAdapter3. getCustomData and
 * setCustomData load the suggestion keys and show them. startSearch schedules a DelayedTask whose
 * onTriggered callback queries MediaDbManager with the current keywords and passes the results to
 * the UI thread through runOnUiThread, where updateResults and applyResults show them. The
 * controller keeps three selection states (image, album, video), and each one reports to its own
 * listener, which updates the title count, the select-all button and the result bar's buttons.
 * Event-bus handlers reload the keys and rerun an active search when data or column settings
 * change.
 */
package com.prisario.gallery.activity;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.DimenIds;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.ResourceIdBlockG;

import app.gallery.AlbumLoader;
import app.gallery.DelayedTask;
import app.gallery.SelectedItems;
import app.gallery.ImageSelection;

import app.core.AppConfig;
import app.core.MediaActions;
import app.core.ViewUtils;

import executor.ExecutorHolder;
import app.db.MediaDbManager;
import app.dialog.MessageDialog;
import event.AlbumChangeEvent2;
import app.event.AlbumDataEvent;
import event.ColumnsChangeEvent;
import event.ImageColumnsChangeEvent;
import event.DataChangeEvent;
import app.event.DataEvent;
import event.EventBus;
import event.EventFactory;
import event.NewImagesEvent;
import app.event.SDLogoChangeEvent;
import bus.Subscribe;
import menu.ListItem;
import theme.Theme;
import theme.ThemeManager;
import util.DensityUtil;
import util.ListUtils;
import util.ToastUtil;
import decoration.SpaceItemDecoration;

import gallery.adapter.GroupAdapter3;
import gallery.adapter.SearchKeyAdapter;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchKeyEntity;
import com.prisario.gallery.view.NewSearchView;
import com.prisario.gallery.view.recyclerview.DividerDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.search.SearchView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BasePreviewActivity implements SearchKeyAdapter.SearchKeyListener, SearchView.SearchViewListener, DelayedTask.Callback {
    /**
     * Carries the four key lists from getCustomData to setCustomData: time groups, address albums,
     * label albums and the saved search history strings.
     */
    static class SearchState {
        List imageKeys;
        List albumKeys;
        List tagKeys;
        List historyKeys;
    }

    /**
     * Shown in select mode while image selection is active; resultSelectionBar is shown instead
     * while album or video selection is active (see applySearchMode).
     */
    private ViewGroup topSelectionBar;

    /**
     * Created in initViews2 and added to the toolbar. Its keyword list drives every search, and
     * onSaveInstanceState stores it.
     */
    private NewSearchView searchView;

    /**
     * emptyHintView and resultsContainer are toggled as a pair (setCustomData, startSearch,
     * onSearchCleared, onBackPressed), so normally only one of them is visible.
     */
    private View emptyHintView;

    private View resultsContainer;

    private ViewGroup resultSelectionBar;
    private GalleryRecyclerView imageRecycler;
    /**
     * imageAdapter, legacyAlbumAdapter and tagAdapter show the time-group, address-album and label
     * keys that setCustomData supplies; searchResultAdapter, in folderRecycler, shows follow-up
     * keys built from the latest results.
     */
    private SearchKeyAdapter imageAdapter;
    private GalleryRecyclerView legacyAlbumRecycler;
    private SearchKeyAdapter legacyAlbumAdapter;
    private GalleryRecyclerView tagRecycler;
    private SearchKeyAdapter tagAdapter;
    private FlexboxLayout historyContainer;
    private GalleryRecyclerView folderRecycler;
    private SearchKeyAdapter searchResultAdapter;
    private View loadingView;
    private View noResultView;
    /**
     * Holds the search results and the three selection states. It is created in initRecyclerViews,
     * so any method that reads it depends on initView having run.
     */
    private GroupAdapter3 searchController;
    /**
     * Created lazily by the first startSearch; its callback is onTriggered, and updateResults asks
     * it through consumePending whether to drop a result set.
     */
    private DelayedTask searchLoader;
    private ConstraintLayout rootLayout;
    private Group imageGroup;
    private Group albumGroup;
    private Group tagGroup;
    private Group historyGroup;
    private ProgressBar progressBar;
    private SlidingSelectLayout selectLayout;
    private GalleryRecyclerView resultRecycler;

    /**
     * Set by setCustomData to true when any of the time, address or label key lists is non-empty;
     * history does not count. It decides whether the empty hint can be shown and what back and
     * clearing do.
     */
    private boolean hasSearchKeys = true;

    /**
     * Acts only while video selection is active. Rename is always disabled for videos, and details
     * stay enabled for at most one selected item; for example, i = 2 disables details and dims it
     * to 0.3 alpha.
     */
    private final SelectedItems.SelectionListener videoSelectionListener = new SelectedItems.SelectionListener() {
        @Override
        public void onCountChanged(int i) {
            if (getController(SearchActivity.this).getVideoSelection().isActive()) {
                titleView.setText(getString(ResourceIds3.id_selected_count_with_total, i));
                boolean isAll = i == getController(SearchActivity.this).getVideoCount();
                selectButton.setSelected(isAll);
                getResultContainer(SearchActivity.this).findViewById(ResourceIds2.rename).setEnabled(false);
                getResultContainer(SearchActivity.this).findViewById(ResourceIds2.rename).setAlpha(0.3f);
                if (i > 1) {
                    getResultContainer(SearchActivity.this).findViewById(ResourceIds2.image_details).setEnabled(false);
                    getResultContainer(SearchActivity.this).findViewById(ResourceIds2.image_details).setAlpha(0.3f);
                } else {
                    getResultContainer(SearchActivity.this).findViewById(ResourceIds2.image_details).setEnabled(true);
                    getResultContainer(SearchActivity.this).findViewById(ResourceIds2.image_details).setAlpha(1f);
                }
            }

        }

        @Override
        public void onModeChanged(boolean select) {
            updateSelectionMode(SearchActivity.this, select);

        }
    };
    /**
     * While album selection is active, rename and details are enabled only for zero or one album.
     * A single album that AlbumLoader.isSpecialAlbum accepts keeps details but loses rename.
     * Example: i = 1 with a special album leaves rename dimmed and details at full alpha.
     */
    private final SelectedItems.SelectionListener albumSelectionListener = new SelectedItems.SelectionListener() {
        @Override
        public void onCountChanged(int i) {
            if (getController(SearchActivity.this).getAlbumSelection().isActive()) {
                titleView.setText(getString(ResourceIds3.id_selected_count_with_total, i));
                boolean isAll = i > 0 && i == getController(SearchActivity.this).getAlbumGroupCount();
                selectButton.setSelected(isAll);
                if (i > 1) {
                    getResultContainer(SearchActivity.this).findViewById(ResourceIds2.rename).setEnabled(false);
                    getResultContainer(SearchActivity.this).findViewById(ResourceIds2.rename).setAlpha(0.3f);
                    getResultContainer(SearchActivity.this).findViewById(ResourceIds2.image_details).setEnabled(false);
                    getResultContainer(SearchActivity.this).findViewById(ResourceIds2.image_details).setAlpha(0.3f);
                } else {
                    // The i == 1 test is evaluated first, so get(0) is reached only when exactly
                    // one album is selected.
                    if (i == 1 && AlbumLoader.isSpecialAlbum((GroupEntity) getController(SearchActivity.this).getAlbumSelection().getSelected().get(0))) {
                        getResultContainer(SearchActivity.this).findViewById(ResourceIds2.rename).setEnabled(false);
                        getResultContainer(SearchActivity.this).findViewById(ResourceIds2.rename).setAlpha(0.3f);
                    } else {
                        getResultContainer(SearchActivity.this).findViewById(ResourceIds2.rename).setEnabled(true);
                        getResultContainer(SearchActivity.this).findViewById(ResourceIds2.rename).setAlpha(1f);
                    }
                    getResultContainer(SearchActivity.this).findViewById(ResourceIds2.image_details).setEnabled(true);
                    getResultContainer(SearchActivity.this).findViewById(ResourceIds2.image_details).setAlpha(1f);
                }
            }

        }

        @Override
        public void onModeChanged(boolean select) {
            updateSelectionMode(SearchActivity.this, select);

        }
    };
    /**
     * Unlike the other two listeners, this one has no isActive guard. It always updates the count,
     * and it copies the editing state into the inherited editMode flag after each count change.
     */
    private final ImageSelection.SelectionListener imageSelectionListener = new ImageSelection.SelectionListener() {
        @Override
        public void onSelectionCleared() {
            getController(SearchActivity.this).notifyCheckChanged();
        }

        @Override
        public void onCountChanged(int i) {
            titleView.setText(getString(ResourceIds3.id_selected_count_with_total, i));
            // Select-all is shown as selected only when something is chosen and the count matches
            // every image in the results: 0 of 0 stays unselected.
            selectButton.setSelected(i > 0 && i == getController(SearchActivity.this).getImageGroupCount());
            editMode = getController(SearchActivity.this).getImageSelectorState().isEditing();
        }

        @Override
        public void onModeChanged(boolean select) {
            updateSelectionMode(SearchActivity.this, select);
        }
    };

    @Override
    public void onKeySelected(SearchKeyEntity keyEntity) {
        ViewUtils.hideKeyboard(this);
        if (searchView.getKeywords().contains(keyEntity))
            return;
        onSearch(searchView.getCurrentText());
        searchView.addKeyword(keyEntity);
    }

    /**
     * Reached from every listener's onModeChanged through updateSelectionMode. Entering select
     * mode flips to child 1 and picks the selection bar by which selection is active. Leaving it
     * flips back to child 0 and plays the hide animation. Key taps in the follow-up row are
     * disabled while selecting.
     */
    private void applySearchMode(boolean select) {
        if (searchResultAdapter != null)
            searchResultAdapter.setEnabled(!select);
        if (select) {
            viewFlipper.setDisplayedChild(1);
            // Clearing first cancels a show or hide animation that is still running before the
            // next one starts.
            bottomBar.clearAnimation();
            if (searchController.getImageSelectorState().isImageActive()) {
                topSelectionBar.setVisibility(View.VISIBLE);
                resultSelectionBar.setVisibility(View.GONE);
            } else {
                resultSelectionBar.setVisibility(View.VISIBLE);
                topSelectionBar.setVisibility(View.GONE);
            }
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(showAnimation);
        } else {
            viewFlipper.setDisplayedChild(0);
            bottomBar.clearAnimation();
            bottomBar.startAnimation(hideAnimation);
        }
        // The count and select-all state are reset on both entry and exit, so a new selection
        // always starts from 0.
        resetSearchCount();
        if (select)
            ViewUtils.hideKeyboard(this);
    }

    /**
     * Posts only the results that the controller's full image list does not already hold, compared
     * with List.contains. Example: results A, B, C with A already held posts B and C. An empty
     * list is still posted.
     */
    private void postNewImages(List<ImageEntity> searchImages) {
        List<ImageEntity> addItems = new ArrayList<>();
        List<ImageEntity> allImages = searchController.getAllImagesList();
        for (ImageEntity searchImage : searchImages) {
            if (!allImages.contains(searchImage))
                addItems.add(searchImage);
        }
        NewImagesEvent newImagesEvent = NewImagesEvent.of(addItems);
        EventBus.getDefault().post(newImagesEvent);
    }

    /**
     * Must run after initViews2 because it uses the views found there. resetData first starts the
     * key load. The three key rows share the same 2dp divider and 10dp spacing.
     * setupLayoutManagers comes last because its span lookup and notifyCheckChanged read
     * searchController.
     */
    private void initRecyclerViews() {
        resetData();
        searchView.setSearchViewListener(this);
        imageAdapter = new SearchKeyAdapter(this, this);
        imageAdapter.setHasStableIds(false);
        imageRecycler.setHasFixedSize(false);
        imageRecycler.addItemDecoration(new DividerDecoration(DensityUtil.dpToPx(this, 2f)));
        imageRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(this, 10f), 0));
        imageRecycler.setAdapter(imageAdapter);
        legacyAlbumAdapter = new SearchKeyAdapter(this, this);
        legacyAlbumAdapter.setHasStableIds(false);
        legacyAlbumRecycler.setHasFixedSize(false);
        legacyAlbumRecycler.addItemDecoration(new DividerDecoration(DensityUtil.dpToPx(this, 2f)));
        legacyAlbumRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(this, 10f), 0));
        legacyAlbumRecycler.setAdapter(legacyAlbumAdapter);
        tagAdapter = new SearchKeyAdapter(this, this);
        tagAdapter.setHasStableIds(false);
        tagRecycler.setHasFixedSize(false);
        tagRecycler.addItemDecoration(new DividerDecoration(DensityUtil.dpToPx(this, 2f)));
        tagRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(this, 10f), 0));
        tagRecycler.setAdapter(tagAdapter);
        searchResultAdapter = new SearchKeyAdapter(this, this);
        folderRecycler.setAdapter(searchResultAdapter);
        searchController = new GroupAdapter3(this, new GroupEntity(9, null));
        searchController.bindRecyclerView(selectLayout, resultRecycler);
        resultRecycler.setAdapter(searchController);
        // The listeners are attached once, here; each selection state reports only to its own
        // listener.
        searchController.getImageSelectorState().addListener(imageSelectionListener);
        searchController.getAlbumSelection().addListener(albumSelectionListener);
        searchController.getVideoSelection().addListener(videoSelectionListener);
        setupLayoutManagers();
    }

    /**
     * The search view takes the toolbar's full width (-1 is MATCH_PARENT), the search-bar height
     * resource, vertical centring and a 16dp end margin. The progress bar is looked up on rootView
     * and tinted with the current accent color; onThemeChanged retints it later.
     */
    private void initViews2() {
        searchView = new NewSearchView(this);
        Toolbar.LayoutParams layoutParams2 = new Toolbar.LayoutParams(-1, (int) getResources().getDimension(DimenIds.search_bar_height));
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        layoutParams2.setMarginEnd(DensityUtil.dpToPx(this, 16f));
        toolbarLayout.addView(searchView, layoutParams2);
        emptyHintView = findViewById(ResourceIds2.empty_hint);
        resultsContainer = findViewById(ResourceIds2.search_result);
        rootLayout = findViewById(ResourceIds2.root_view);

        imageGroup = findViewById(ResourceIds2.image_group);
        albumGroup = findViewById(ResourceIds2.album_group);
        tagGroup = findViewById(ResourceIds2.tag_group);
        historyGroup = findViewById(ResourceIds2.history_group);
        findViewById(ResourceIds2.clear_history_btn).setOnClickListener(this);
        loadingView = findViewById(ResourceIds2.search_loading);
        progressBar = rootView.findViewById(ResourceIds2.circle_loading);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ThemeManager.getInstance().getCurrentTheme().getAccentColor()));
        imageRecycler = findViewById(ResourceIds2.image_key_recycler);
        legacyAlbumRecycler = findViewById(ResourceIds2.album_key_recycler);
        historyContainer = findViewById(ResourceIds2.flex_layout);
        folderRecycler = findViewById(ResourceIds2.album_item_recycler);
        selectLayout = findViewById(ResourceIds2.selection_container);
        tagRecycler = findViewById(ResourceIds2.tag_key_recycler);
        resultRecycler = findViewById(ResourceIds2.image_recycler);
        noResultView = findViewById(ResourceIds2.search_no_result);
        ViewUtils.bindEmptyView(noResultView, new GroupEntity(9, getString(ResourceIds3.id_no_search_result)));
        noResultView.setVisibility(View.GONE);
        // With noResultView set as the empty view, the recycler can show it when the controller
        // has no items, on top of the explicit toggling in applyResults.
        resultRecycler.setEmptyView(noResultView);
        // Unlike the key rows, the raw value 2 is passed here without a dp conversion.
        resultRecycler.addItemDecoration(new DividerDecoration(2));
    }

    /**
     * Posted from initView, so it runs from the view's message queue after initView has returned.
     */
    private void restoreSearchKeys(List<SearchKeyEntity> keys) {
        searchView.setKeywords(keys);
    }

    /**
     * Confirm callback of the clear-history dialog. Saving an empty list and re-rendering removes
     * every chip, and then the whole history group is hidden.
     */
    private void clearSearchHistory(View view) {
        List<String> history = new ArrayList<>();
        AlbumLoader.saveSearchHistory(history);
        renderHistoryChips(history);
        historyGroup.setVisibility(View.GONE);
    }

    /**
     * reloadImages changes views, so the call is posted to the UI thread from the
     * prepareDeleteItems completion.
     */
    private void refreshOnUi() {
        runOnUiThread(this::reloadImages);
    }

    /**
     * Runs on the ExecutorHolder executor after a back_btn click. It resolves the selected groups
     * to images through the database and passes refreshOnUi as the completion.
     */
    private void runScanTask(List<Object> selectedGroups) {
        List<ImageEntity> items = MediaDbManager.getInstance().getImagesByGroups(selectedGroups);
        prepareDeleteItems(selectedGroups, items, this::refreshOnUi);
    }

    /**
     * Completion of MediaActions.deleteImages; the selection modes are reset only when the flag is
     * true.
     */
    private void refreshIfChanged(boolean removed) {
        if (removed)
            reloadImages();
    }

    /**
     * Used by the trash menu row and by shareInBackground; the images go to
     * MediaActions.deleteImages with refreshIfChanged as the result callback.
     */
    private void shareImages(List<ImageEntity> images) {
        MediaActions.deleteImages(this, images, this::refreshIfChanged);
    }

    /**
     * Runs on the executor after a select_all click. The database lookup happens here, and the
     * result is handed back to the UI thread.
     */
    private void shareInBackground(List<Object> selected) {
        List<ImageEntity> images = MediaDbManager.getInstance().getImagesByGroups(selected);
        runOnUiThread(() -> shareImages(images));
    }

    /**
     * Completion of showRenameAlbum; after a rename the album selection mode is closed.
     */
    private void resetSearchState(String newName) {
        searchController.disableAlbumSelection();
    }

    /**
     * Compares by keyword text only, so entities that differ in other fields still match. Example:
     * existing ["beach"] and candidate "beach" gives true.
     */
    private static boolean containsKeyword(List<SearchKeyEntity> existing, SearchKeyEntity candidate) {
        for (SearchKeyEntity key : existing)
            if (key.getKeyword().equals(candidate.getKeyword()))
                return true;
        return false;
    }

    /**
     * A result set is dropped whenever searchLoader.consumePending() returns true; otherwise it is
     * shown.
     */
    private void updateResults(List<ImageEntity> images, List legacyAlbums, List tagAlbums, List keys) {
        if (!searchLoader.consumePending()) {
            applyResults(images, legacyAlbums, tagAlbums, keys);
        }
    }

    /**
     * Results are ignored if the results container was hidden meanwhile, for example by
     * onSearchCleared. When all three lists are empty, the no-result view replaces both lists.
     * INVISIBLE, rather than GONE, keeps the result recycler's layout space.
     */
    private void applyResults(List<ImageEntity> images, List legacyAlbums, List tagAlbums, List keys) {
        if (resultsContainer.getVisibility() == View.VISIBLE) {
            searchResultAdapter.setEntities(keys);
            searchController.updateData(images, legacyAlbums, tagAlbums);
            loadingView.setVisibility(View.GONE);
            if (images.isEmpty() && legacyAlbums.isEmpty() && tagAlbums.isEmpty()) {
                noResultView.setVisibility(View.VISIBLE);
                folderRecycler.setVisibility(View.GONE);
                resultRecycler.setVisibility(View.INVISIBLE);
            } else {
                noResultView.setVisibility(View.GONE);
                folderRecycler.setVisibility(View.VISIBLE);
                resultRecycler.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Rebuilds every chip from scratch on each call. Inflating with a null parent means the chip
     * root's XML layout params are ignored, and the chip takes FlexboxLayout's defaults from
     * addView. Each listener captures its own history string.
     */
    private void renderHistoryChips(List<String> items) {
        historyContainer.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            View view = getLayoutInflater().inflate(ResourceIdBlockG.item_search_history, null);
            TextView textView = view.findViewById(ResourceIds2.key_name);
            textView.setText(items.get(i));
            view.setOnClickListener(new SearchKeyClickListener(items.get(i)));
            historyContainer.addView(view);
        }
    }

    /**
     * Shows a count of 0 and clears the select-all state; applySearchMode calls it on every mode
     * switch.
     */
    private void resetSearchCount() {
        titleView.setText(getString(ResourceIds3.id_selected_count_with_total, 0));
        selectButton.setSelected(false);
    }

    /**
     * Rerun on column events and configuration changes. The grid span is imageColumn ×
     * albumColumn, so both column counts divide it evenly. Example: imageColumn 4 and albumColumn
     * 2 give span 8; a header takes 8, an album or video row 4 (two per row), an image 2 (four per
     * row).
     */
    private void setupLayoutManagers() {
        LinearLayoutManager imageManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        imageRecycler.setLayoutManager(imageManager);
        LinearLayoutManager albumManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        legacyAlbumRecycler.setLayoutManager(albumManager);
        LinearLayoutManager tagManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        tagRecycler.setLayoutManager(tagManager);
        folderRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        final GridLayoutManager gridManager = new GridLayoutManager(this, AppConfig.imageColumn * AppConfig.albumColumn);
        resultRecycler.setLayoutManager(gridManager);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers take the whole row; album and video rows use the album column count
                if (getController(SearchActivity.this).isHeaderPosition(position)) {
                    return gridManager.getSpanCount();
                }
                if (getController(SearchActivity.this).isAlbumRow(position) || getController(SearchActivity.this).isVideoRow(position)) {
                    return gridManager.getSpanCount() / AppConfig.albumColumn;
                }
                return gridManager.getSpanCount() / AppConfig.imageColumn;
            }
        });
        // Redraws the result items after the layout manager has been replaced.
        searchController.notifyCheckChanged();
    }

    @Override
    public List<ListItem> getSelectedImages() {
        List<ImageEntity> selected = searchController.getImageSelectorState().getSelected();
        List<ListItem> list = new ArrayList<>();
        list.add(ListItem.of(ResourceIds3.id_photo_preview));
        list.add(ListItem.of(ResourceIds3.id_slide_show));
        if (!AlbumLoader.hasNoVideos(selected))
            list.add(ListItem.of(ResourceIds3.id_play_with));
        list.add(ListItem.of(searchController.getImageSelectorState().isEditing() ? ResourceIds3.id_exit_rename : ResourceIds3.id_rename));
        if (selected.size() == 1 && !AlbumLoader.hasUnsupportedMedia(selected))
            list.add(ListItem.of(ResourceIds3.id_set_as));
        list.add(ListItem.of(AlbumLoader.hasUnnamedImage(selected) ? ResourceIds3.id_image_details : ResourceIds3.id_rename_album));
        list.add(ListItem.of(ResourceIds3.id_move_to_trash));
        return list;
    }

    /** The More rows BaseImageActivity's handler has no branch for, on the chosen results. */
    @Override
    public void onMenuItemClick(ListItem menuItem, View anchorView) {
        // Works on the copy from getImageList, so later selection changes do not alter the list
        // handed to these actions.
        List<ImageEntity> selected = getImageList();
        if (menuItem.getTitleId() == ResourceIds3.id_photo_preview) {
            showPreview(selected, 0, null);
        } else if (menuItem.getTitleId() == ResourceIds3.id_slide_show) {
            showPreviewForGroup(selected, null);
        } else if (menuItem.getTitleId() == ResourceIds3.id_play_with) {
            // Opens only the first video in the selection; with none, nothing happens.
            selected.stream().filter(ImageEntity::isVideo).findFirst().ifPresent(video -> MediaActions.viewImage(this, video));
        } else if (menuItem.getTitleId() == ResourceIds3.id_move_to_trash) {
            shareImages(selected);
        } else {
            super.onMenuItemClick(menuItem, anchorView);
        }
    }

    /**
     * Loads the search keys again (time groups, places, labels and history) in the background;
     * setCustomData shows them.
     */
    private void resetData() {
        loadData(null);
    }

    /**
     * Gathers the four key lists into one SearchState; setCustomData casts it back.
     */
    @Override
    protected Object getCustomData() {
        SearchState state = new SearchState();
        state.imageKeys = MediaDbManager.getInstance().getTimeGroups(this);
        state.albumKeys = MediaDbManager.getInstance().getAddressAlbums();
        state.tagKeys = MediaDbManager.getInstance().getLabelAlbums();
        state.historyKeys = AlbumLoader.getSearchHistory();
        return state;
    }

    @Override
    protected void setCustomData(Object value) {
        // Each section is hidden when its list is empty, and its adapter is updated only when the
        // list is non-empty. The hint appears only when keys exist and no keyword is entered.
        // Example: all three key lists empty shows the results container even with no keywords.
        SearchState state = (SearchState) value;
        hasSearchKeys = !state.imageKeys.isEmpty() || !state.albumKeys.isEmpty() || !state.tagKeys.isEmpty();
        if (state.imageKeys.isEmpty()) {
            imageGroup.setVisibility(View.GONE);
        } else {
            imageGroup.setVisibility(View.VISIBLE);
            imageAdapter.setEntities(state.imageKeys);
        }
        if (state.albumKeys.isEmpty()) {
            albumGroup.setVisibility(View.GONE);
        } else {
            albumGroup.setVisibility(View.VISIBLE);
            legacyAlbumAdapter.setEntities(state.albumKeys);
        }
        if (state.tagKeys.isEmpty()) {
            tagGroup.setVisibility(View.GONE);
        } else {
            tagGroup.setVisibility(View.VISIBLE);
            tagAdapter.setEntities(state.tagKeys);
        }
        if (state.historyKeys.isEmpty()) {
            historyGroup.setVisibility(View.GONE);
        } else {
            historyGroup.setVisibility(View.VISIBLE);
            renderHistoryChips(state.historyKeys);
        }
        if (hasSearchKeys && searchView.getKeywords().isEmpty()) {
            emptyHintView.setVisibility(View.VISIBLE);
            resultsContainer.setVisibility(View.GONE);
        } else {
            emptyHintView.setVisibility(View.GONE);
            resultsContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onEditClick() {
        // Opens ShareActivity with the full result list and the image selection state.
        ShareActivity.start(this, searchController.getAllImagesList(), searchController.getImageSelectorState());
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // Order matters: super first, then initViews2 creates and finds the views, then
        // initRecyclerViews uses them. Keywords saved under "search_key_list" by
        // onSaveInstanceState are restored only when non-empty.
        super.initView(root, savedInstanceState);
        initViews2();
        initRecyclerViews();
        if (savedInstanceState != null) {
            List<SearchKeyEntity> saved = savedInstanceState.getParcelableArrayList("search_key_list");
            if (saved != null && !saved.isEmpty()) {
                searchView.post(() -> restoreSearchKeys(saved));
            }
        }
    }

    @Override
    protected void reloadImages() {
        if (searchController.getImageSelectorState().isImageActive())
            searchController.disableImageSelection();
        if (searchController.getAlbumSelection().isActive())
            searchController.disableAlbumSelection();
        if (searchController.getVideoSelection().isActive())
            searchController.disableVideoSelection();
    }

    @Override
    public void onTriggered() {
        List<SearchKeyEntity> keys = searchView.getKeywords();
        List images = MediaDbManager.getInstance().searchImages(keys);
        List legacyAlbums = MediaDbManager.getInstance().searchBucketAlbums(keys);
        AlbumLoader.applyAlbumSettings(legacyAlbums);
        List tagAlbums = MediaDbManager.getInstance().searchLabelAlbums(keys);
        List keyItems = AlbumLoader.buildSearchKeys(images);
        ListUtils.removeIf(keyItems, key -> containsKeyword(keys, (SearchKeyEntity) key));
        if (previewLayout != null && previewLayout.getVisibility() == View.VISIBLE) {
            postNewImages(images);
        }
        runOnUiThread(() -> updateResults(images, legacyAlbums, tagAlbums, keyItems));
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.activity_search;
    }

    @Override
    public void onSearchCleared() {
        if (searchController.getImageSelectorState().isImageActive())
            searchController.disableImageSelection();
        else if (searchController.getAlbumSelection().isActive())
            searchController.disableAlbumSelection();
        else if (searchController.getVideoSelection().isActive())
            searchController.disableVideoSelection();
        searchController.clearAll();
        resultsContainer.setVisibility(View.GONE);
        emptyHintView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(hasSearchKeys ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // progressBar is null until initViews2 runs, so the retint is skipped before then.
        if (progressBar != null)
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(theme.getAccentColor()));
    }

    /** Its @Subscribe handlers hear the bus only once registered. */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected boolean isSearchPage() {
        return true;
    }

    @Override
    public void onSearch(String keyword) {
        if (TextUtils.isEmpty(keyword)) return;
        List<String> history = AlbumLoader.getSearchHistory();
        if (!history.contains(keyword)) {
            historyGroup.setVisibility(View.VISIBLE);
            historyGroup.updatePreLayout(rootLayout);
        } else {
            if (!history.contains(keyword)) return;
            history.remove(keyword);
        }
        history.add(0, keyword);
        AlbumLoader.saveSearchHistory(history);
        renderHistoryChips(history);
    }

    @Override
    public void onImageAction(ImageEntity image) {
        if (searchController == null || resultRecycler == null) return;
        int targetPosition = searchController.indexOfImage(image);
        pendingAction = targetPosition;
        if (targetPosition >= 0)
            resultRecycler.scrollToPosition(targetPosition);
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        // Rebuilds the grid so the span counts follow the new column settings.
        setupLayoutManagers();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        resetData();
        if (!searchView.getKeywords().isEmpty())
            startSearch(true);
    }

    @Subscribe
    public void onSDLogoChange(SDLogoChangeEvent event) {
        // Skipped while searchController is still null.
        if (searchController != null) {
            searchController.notifyCheckChanged();
        }
    }

    @Subscribe
    public void onSaveSearchText(EventFactory eventFactory) {
        if (searchView == null) return;
        onSearch(searchView.getCurrentText());
    }

    @Override
    public void startSearch(boolean refresh) {
        if (searchLoader == null) {
            searchLoader = new DelayedTask(this);
        }
        if (!refresh) {
            emptyHintView.setVisibility(View.GONE);
            resultsContainer.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            folderRecycler.setVisibility(View.GONE);
            searchController.clearAll();
            resultRecycler.setVisibility(View.INVISIBLE);
            noResultView.setVisibility(View.GONE);
        }
        searchLoader.scheduleUpdate();
    }

    @Override
    protected void setSelectMode(boolean enable) {
        // enable true selects every result and false clears the selection, through the controller.
        searchController.selectAll(enable);
    }

    @Override
    public View getToolbar() {
        // Returns the same view that initViews2 stores as selectLayout.
        return findViewById(ResourceIds2.selection_container);
    }

    @Override
    protected List getImageList() {
        // Returns a new list each call, so callers can change it freely.
        return new ArrayList<>(searchController.getImageSelectorState().getSelected());
    }

    @Override
    protected void initViews() {
        // Wires every button on both selection bars to onClick and hides the top bar's album and
        // select-all buttons and the result bar's confirm views.
        topSelectionBar = findViewById(ResourceIds2.selection_title_bar);
        topSelectionBar.findViewById(ResourceIds2.id_title_back).setOnClickListener(this);
        topSelectionBar.findViewById(ResourceIds2.id_select_album).setVisibility(View.GONE);
        topSelectionBar.findViewById(ResourceIds2.id_select_all_button).setVisibility(View.GONE);
        topSelectionBar.findViewById(ResourceIds2.id_title_text).setOnClickListener(this);
        topSelectionBar.findViewById(ResourceIds2.id_title_select_all).setOnClickListener(this);
        topSelectionBar.findViewById(ResourceIds2.id_title_close).setOnClickListener(this);
        resultSelectionBar = findViewById(ResourceIds2.search_select_bar);
        resultSelectionBar.findViewById(ResourceIds2.back_btn).setOnClickListener(this);
        resultSelectionBar.findViewById(ResourceIds2.select_all).setOnClickListener(this);
        resultSelectionBar.findViewById(ResourceIds2.rename).setOnClickListener(this);
        resultSelectionBar.findViewById(ResourceIds2.image_details).setOnClickListener(this);
        resultSelectionBar.findViewById(ResourceIds2.image_details).setVisibility(View.VISIBLE);
        resultSelectionBar.findViewById(ResourceIds2.confirm_views).setVisibility(View.GONE);
    }

    @Subscribe
    public void onColumnsChange(ImageColumnsChangeEvent event) {
        setupLayoutManagers();
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent event) {
        resetData();
        if (!searchView.getKeywords().isEmpty())
            startSearch(true);
    }

    @Subscribe
    public void onDataChange(DataEvent event) {
        resetData();
        if (!searchView.getKeywords().isEmpty())
            startSearch(true);
    }

    @Subscribe
    public void onDataChange(AlbumChangeEvent2 event) {
        resetData();
        if (!searchView.getKeywords().isEmpty())
            startSearch(true);
    }

    @Override
    public void onBackPressed() {
        // Back is consumed in this order: the preview, then the image, album and video selection
        // modes, then the search itself. Example: results shown with no selection means the first
        // back clears the text and shows the hint, and the second one reaches super. With
        // hasSearchKeys false, it goes straight to super.
        if (previewLayout != null && previewLayout.handleBackPress())
            return;
        if (searchController.getImageSelectorState().isImageActive()) {
            searchController.disableImageSelection();
            return;
        }
        if (searchController.getAlbumSelection().isActive()) {
            searchController.disableAlbumSelection();
            return;
        }
        if (searchController.getVideoSelection().isActive()) {
            searchController.disableVideoSelection();
            return;
        }
        if (hasSearchKeys && emptyHintView.getVisibility() != View.VISIBLE) {
            searchView.setText("");
            searchController.clearAll();
            emptyHintView.setVisibility(View.VISIBLE);
            resultsContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeat clicks are dropped before super sees them. For the result bar's buttons, an
        // empty selection falls through to the failure toast, and ids not handled here return
        // silently.
        if (ViewUtils.isFastClick())
            return;
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == ResourceIds2.clear_history_btn) {
            new MessageDialog(this, getString(ResourceIds3.id_confirm_clear_data),
                    getString(ResourceIds3.id_clear_data), this::clearSearchHistory)
                    .show();
            return;
        } else if (viewId == ResourceIds2.select_all) {
            // select_all sends the selected groups to shareInBackground on the executor.
            List<Object> selected = searchController.getSelectedItems();
            if (!selected.isEmpty()) {
                ExecutorHolder.getExecutor().execute(() -> shareInBackground(selected));
                return;
            }
        } else if (viewId == ResourceIds2.image_details) {
            List<Object> selected = searchController.getSelectedItems();
            if (!selected.isEmpty()) {
                // The first selected item is cast to GroupEntity and opened in
                // DetailAlbumActivity.
                DetailAlbumActivity.start(this, (GroupEntity) selected.get(0), true);
                return;
            }
        } else if (viewId == ResourceIds2.rename) {
            List<GroupEntity> selected = searchController.getAlbumSelection().getSelected();
            if (!selected.isEmpty()) {
                showRenameAlbum(selected.get(0), this::resetSearchState);
                return;
            }
        } else if (viewId == ResourceIds2.back_btn) {
            List<Object> selected = searchController.getSelectedItems();
            if (!selected.isEmpty()) {
                // back_btn sends the selected groups to runScanTask on the executor.
                ExecutorHolder.getExecutor().execute(() -> runScanTask(selected));
                return;
            }
        } else {
            return;
        }
        ToastUtil.show(this, ResourceIds3.id_operation_failed);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes rebuild the grid because the column settings may differ.
        setupLayoutManagers();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the key that initView reads. The raw cast requires getKeywords to return an
        // ArrayList at run time.
        outState.putParcelableArrayList("search_key_list", (ArrayList) searchView.getKeywords());
        super.onSaveInstanceState(outState);
    }

    /**
     * Click handler for one history chip. It adds the chip's text as a SearchKeyEntity and then
     * moves it to the front of history, which re-renders every chip, this one included.
     */
    class SearchKeyClickListener implements View.OnClickListener {
        String keyword;

        SearchKeyClickListener(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onClick(View v) {
            getSearchView(SearchActivity.this).addKeyword(new SearchKeyEntity(0, keyword));
            onSearch(keyword);
        }
    }

    /**
     * These static accessors let the anonymous listeners and the chip listener reach the
     * activity's private fields and methods.
     */
    static ViewGroup getResultContainer(SearchActivity activity) {
        return activity.resultSelectionBar;
    }

    static GroupAdapter3 getController(SearchActivity activity) {
        return activity.searchController;
    }

    static NewSearchView getSearchView(SearchActivity activity) {
        return activity.searchView;
    }

    static void updateSelectionMode(SearchActivity activity, boolean select) {
        activity.applySearchMode(select);
    }
}
