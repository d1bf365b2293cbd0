/*
 * Shows a timeline grid of media for one mode, with date section headers, drag multi-select, a
 * toolbar that flips to a selection header, a bottom action bar, and popup and "more" menus. The
 * constructor wires the views, then creates the `ImageGridAdapter`, the span layout and the group
 * decoration. `loadInBackground` reads dated groups from `MediaDbManager`, merging videos into one
 * untitled group when the video date header is off; `onLoaded` copies them into `items` and feeds
 * the adapter. While attached, event-bus events trigger reloads or span recalculation. The
 * adapter's select manager reports back through the listener callbacks, which update the count
 * text, the select-all button and `allSelected`; `allSelected` then picks the private-menu entry
 * and direction.
 */
package app.gallery.album;

import app.res.Dimens;
import app.res.Drawables;
import app.res.Ids;
import res.Layouts;
import app.res.Menus;
import res.Strings;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.ImageGridAdapter;

import app.gallery.ImageSelection;
import app.gallery.AlbumLoader;
import app.video.VideoPrefs;

import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.behavior.HeaderScrollViewBehavior;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupDecoration;
import com.prisario.gallery.view.recyclerview.ItemSpaceDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.AndroidUtil;

import com.prisario.gallery.view.recyclerview.DividerDecoration;
import decoration.SpaceDecoration;

import app.dialog.ConfirmDialogHandler;
import app.dialog.DisplayModeDialog;
import app.dialog.GridSpanDialog;
import app.dialog.ItemListDialog;
import app.dialog.ToggleDialog;

import util.DensityUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import theme.Theme;
import event.AlbumListChangeEvent;
import event.ImageColumnsChangeEvent;
import event.DataChangeEvent;
import app.event.DataEvent;
import event.DateViewEvent;
import event.EventBus;
import event.ExpandedEvent;
import event.PermissionEvent;
import app.event.PrivateHiddenEvent;

import gift.GiftManager;

import app.helper.AdHelper;

import menu.HeaderItem;
import menu.ListItem;
import app.menu.MoreMenu;

import app.core.AppConfig;
import app.core.MediaActions;
import app.core.PreferenceStore;
import app.core.ViewUtils;

import app.db.MediaDbManager;

/**
 * Implements `SelectionListener` so the adapter's select manager can call this page on mode, count
 * and selection changes.
 */
public class MediaListPage extends GroupPage implements ImageSelection.SelectionListener {
    private Toolbar toolbar;
    private AutoRefreshLayout refreshLayout;
    private GalleryRecyclerView recyclerView;
    private ImageGridAdapter adapter;
    /**
     * Set on every count change from `isOptionEnabled()`. It picks `remove_from_private` or
     * `add_to_private` in `getToolbarItems`, and its negation is passed to `setPrivateAsync`.
     */
    private boolean allSelected;
    private ViewFlipper viewFlipper;
    private SlidingSelectLayout selectLayout;
    private HeaderScrollViewBehavior headerBehavior;
    private GridLayoutManager layoutManager;
    private View emptyView;
    private View sectionHeader;
    private ViewGroup container;
    private View headerLayout;
    private View permissionView;
    /**
     * This one list instance is cleared and refilled on each load and then given to the adapter.
     */
    private final List items = new ArrayList();

    public MediaListPage(BaseGalleryActivity activity, int mode) {
        super(activity, mode);
        // `initList` needs `selectLayout`, `recyclerView`, `sectionHeader` and `headerLayout`,
        // which `initViews` assigns, so the order matters.
        initViews();
        initList();
    }

    private void initList() {
        if (adapter == null) {
            adapter = new ImageGridAdapter(activity);
            adapter.attachViews(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            // Registering this page lets `onSelectionChanged`, `onSelectionCountChange` and
            // `onSelectModeChange` receive the select manager's updates.
            adapter.getSelectManager().addListener(this);
        }

        // Must follow adapter creation, because the span count is derived from
        // `adapter.getHeaderCount()`.
        this.setupGridLayout();

        // The decoration receives the section header and header layout views, and the same adapter
        // in both adapter roles.
        recyclerView.addItemDecoration(new GroupDecoration(
                activity,
                sectionHeader,
                headerLayout,
                adapter,
                adapter
        ));
    }

    private void initViews() {
        // The selection header is inflated on its own and only put into `container` when select
        // mode starts.
        selectButton = (ImageView) (headerView = activity.getLayoutInflater().inflate(Layouts.select_header, null)).findViewById(Ids.select_all);
        countText = (TextView) headerView.findViewById(Ids.select_count);
        closeButton = (ImageView) headerView.findViewById(Ids.select_close);

        // Clicks on the header's background go to `onEmptyClick`, which does nothing.
        headerView.setOnClickListener(clicked -> onEmptyClick(clicked));
        // The select-all and close buttons, like the permission and bottom-bar buttons below, are
        // dispatched by id in `onClick`.
        selectButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        view = activity.getLayoutInflater().inflate(Layouts.timeline_page, null);
        // Toolbar setup
        toolbar = (Toolbar) view.findViewById(Ids.toolbar);
        if (toolbar != null) {
            // Toolbar menu clicks are forwarded to the activity's `onOptionsItemSelected`.
            toolbar.setOnMenuItemClickListener(activity::onOptionsItemSelected);
            toolbar.setTitle("");
            toolbar.getMenu().clear();
            inflateToolbarMenu(Menus.timeline_toolbar);
        }

        ((MainActivity) activity).tintToolbarItems(toolbar);

// Permission notice and content
        permissionView = view.findViewById(Ids.permission_layout);
        view.findViewById(Ids.permission_grant).setOnClickListener(this);

// Refresh layout and list
        refreshLayout = view.findViewById(Ids.refresh_layout);
        selectLayout = view.findViewById(Ids.sliding_select_layout);
        recyclerView = view.findViewById(Ids.recycler_view);
        refreshLayout.setRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new ItemSpaceDecoration(2));
        recyclerView.addItemDecoration(new SpaceDecoration(DensityUtil.dpToPx(activity, 8.0f) - 2, 0));
        recyclerView.addItemDecoration(new DividerDecoration());
        recyclerView.setItemSpacing((int) activity.getResources().getDimension(Dimens.item_spacing));
        recyclerView.setVisibility(View.GONE);

// Empty/section views and flipper
        emptyView = view.findViewById(Ids.empty_view);
        sectionHeader = view.findViewById(Ids.section_header);

 viewFlipper = view.findViewById(Ids.toolbar_flipper);
        // `container` sits inside the flipper and receives `headerView` in select mode; flipper
        // child 0 is the toolbar and child 1 the selection header.
        container = viewFlipper.findViewById(Ids.select_header_container);

// Header scroll behavior
        headerLayout = view.findViewById(Ids.header_layout);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) headerLayout.getLayoutParams();
        // The cast requires the header layout's `CoordinatorLayout` behavior to be a
        // `HeaderScrollViewBehavior`; it is later used to force the header expanded.
        headerBehavior = (HeaderScrollViewBehavior) lp.getBehavior();

// Bottom bar with action buttons
        bottomBar = activity.getLayoutInflater().inflate(Layouts.select_bottom_bar, null);
        bottomBar.findViewById(Ids.bottom_action).setOnClickListener(this);
        // Only the action, share, delete and more buttons are used; both optional slots are
        // hidden.
        bottomBar.findViewById(Ids.bottom_optional_start).setVisibility(View.GONE);
        bottomBar.findViewById(Ids.bottom_optional_end).setVisibility(View.GONE);
        bottomBar.findViewById(Ids.bottom_share).setOnClickListener(this);
        bottomBar.findViewById(Ids.bottom_delete).setOnClickListener(this);
        bottomBar.findViewById(Ids.bottom_more).setOnClickListener(this);
    }

    private void showOptionsDialog(View view) {
        // Rapid repeat taps are dropped, so the sort dialog opens only once.
        if (!ViewUtils.isFastDoubleClick()) {
            ItemListDialog.create(activity, (MainActivity) activity).show();
        }
    }

    private void openSearch(View view) {
        AndroidUtil.start(activity, SearchActivity.class);
    }

    private void onGiftClick(View view) {
        GiftManager.getInstance().open(activity);
    }
    /**
     * Does nothing; it only gives the header's background click a target.
     */
    private static void onEmptyClick(View view) {
    }


    /**
     * Follow-up passed to `checkPermissionsThen`; it leaves select mode.
     */
    private void clearSelectionAction() {
        adapter.disableSelectMode();
    }

    /**
     * The delete callback leaves select mode only when it reports true.
     */
    private void clearSelectionIf(final boolean b) {
        if (b) {
        this.adapter.disableSelectMode();
    }
    }

    /**
     * Ignores its flag and always leaves select mode; it is the rename callback.
     */
    private void clearSelectionAfter(final boolean allSelected) {
        adapter.disableSelectMode();
    }

    private void onActionClick(View button) {
        // The selection is copied into a new list, so leaving select mode afterwards cannot change
        // what the actions receive.
        List imageStore = new ArrayList(adapter.getSelectManager().getSelectedItems());
        // With nothing selected, every bottom-bar button, including "more", just shows a toast.
        if (imageStore.isEmpty()) {
            ToastUtil.show(activity, Strings.no_selection);
            return;
        }
        int i;
        i = button.getId();
        // Ids are matched in turn; an id not listed here does nothing.
        if (i == Ids.bottom_action) {
            activity.checkPermissionsThen(imageStore, this::clearSelectionAction);
            return;
        }
        if (i == Ids.bottom_share) {
            // Share receives the adapter's full image list and the select manager, not the copied
            // selection.
            ShareActivity.share(activity, adapter.getImageList(), adapter.getSelectManager());
            return;
        }
        if (i == Ids.bottom_delete) {
            MediaActions.deleteImages(activity, imageStore, this::clearSelectionIf);
            return;
        }
        if (i == Ids.bottom_more) {
            (new MoreMenu(activity, this)).show(button);
            return;
        }
    }

    private void onSelectionMenuAction(ListItem listItem) {
        // There is no empty check here. Rename and wallpaper read index 0, and `getToolbarItems`
        // offers them only when exactly one item is selected.
        List imageStore = new ArrayList(adapter.getSelectManager().getSelectedItems());
        int i = listItem.getId();
        if (i == Strings.move_to_album) {
            MoveToAlbumActivity.start(activity, imageStore, false);
            return;
        }
        if (listItem.getId() == Strings.copy_to_album) {
            MoveToAlbumActivity.start(activity, imageStore, true);
            return;
        }
        if (listItem.getId() == Strings.rename) {
            activity.showRenameImage((ImageEntity) imageStore.get(0), this::clearSelectionAfter);
            return;
        }
        if (listItem.getId() == Strings.collage) {
            MediaActions.showCollage(activity, imageStore);
            return;
        }
        // Both private entries share this branch, and the direction comes from `!allSelected`.
        // When `allSelected` is true the menu shows `remove_from_private` and false is passed.
        if (listItem.getId() == Strings.remove_from_private || listItem.getId() == Strings.add_to_private) {
            // Select mode is left only when `setPrivateAsync` returns true.
            if (MediaActions.setPrivateAsync(activity, imageStore, !allSelected)) {
                adapter.disableSelectMode();
            }
            return;
        }
        if (listItem.getId() == Strings.set_wallpaper) {
            MediaActions.setWallpaper(activity, (ImageEntity) imageStore.get(0));
            return;
        }
        if (listItem.getId() == Strings.option_enable || listItem.getId() == Strings.option_disable) {
            BaseActivity baseActivity = activity;
            boolean checked;
            // `option_enable` passes true and `option_disable` passes false to the batch rename.
            if (listItem.getId() == Strings.option_enable) {
                checked = true;
            } else {
                checked = false;
            }
            baseActivity.showBatchRename(imageStore, checked, this::clearSelectionWhen);
            return;
        }
        if (listItem.getId() == Strings.details) {
            DetailActivity.startPreview(activity, imageStore);
            return;
        }
    }

    /**
     * Ignores its flag and always leaves select mode; it is the batch-rename callback.
     */
    private void clearSelectionWhen(final boolean b) {
        this.adapter.disableSelectMode();
    }

    private void setSelectAllState(boolean b) {
        this.selectButton.setSelected(b);
    }

    private void resetSelectionCount() {
        // Both entering and leaving select mode reset the count to 0 and switch select-all off.
        this.countText.setText(this.activity.getString(Strings.selected_count, Integer.valueOf(0)));
        this.selectButton.setSelected(false);
    }

    private void setupGridLayout() {
        // Spans equal `imageColumn` × max(1, `headerCount`). With 4 columns that is 4 spans with
        // no headers and 8 spans with 2 headers.
        layoutManager = new GridLayoutManager(activity, AppConfig.imageColumn * Math.max(1, adapter.getHeaderCount()));
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each header takes an equal share of the row: with 8 spans and 2 headers, each
                // header spans 4, so both fit on one row.
                if (adapter.isHeaderPosition(position))
                    return layoutManager.getSpanCount() / adapter.getHeaderCount();
                // Section headers always fill a whole row.
                if (adapter.isSectionHeader(position))
                    return layoutManager.getSpanCount();
                // Media always fit `imageColumn` per row. With 8 spans and 4 columns each item
                // spans 2; with 4 spans and no headers each item spans 1.
                return (adapter.getHeaderCount() > 0) ? layoutManager.getSpanCount() / AppConfig.imageColumn : 1;
            }
        });
    }

    public void inflateToolbarMenu(int i) {
        // Clearing first keeps repeated calls from stacking duplicate menu items.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(i);

        MenuItem sortMenuItem = toolbar.getMenu().findItem(Ids.menu_sort);
        MenuItem searchMenuItem = toolbar.getMenu().findItem(Ids.menu_search);
        MenuItem giftMenuItem = toolbar.getMenu().findItem(Ids.menu_gift);

        // Sort, search and gift get click handlers on their action views only if the menu resource
        // contains them and they have an action view.
        if (sortMenuItem != null) {
            View sortView = sortMenuItem.getActionView();
            if (sortView != null) {
                sortView.setOnClickListener(view -> showOptionsDialog(view));
            }
        }

        if (searchMenuItem != null) {
            View searchView = searchMenuItem.getActionView();
            if (searchView != null) {
                searchView.setOnClickListener(view -> openSearch(view));
            }
        }

        if (giftMenuItem != null) {
            View giftView = giftMenuItem.getActionView();
            if (giftView != null) {
                giftView.setOnClickListener(view -> onGiftClick(view));
            }
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Toolbar items are tinted again after the base class applies the new theme.
        super.onThemeChanged(theme);
        ((MainActivity) activity).tintToolbarItems(toolbar);
    }

    @Override
    public void onSelectionChanged() {
        // Any selection change makes the adapter refresh its check marks.
        this.adapter.refreshCheckState();
    }

    @Override
    public void onSelectionCountChange(int count) {
        // The selected count is shown through the `selected_count` format string.
        this.countText.setText(this.activity.getString(Strings.selected_count, Integer.valueOf(count)));
        // The select-all button is lit only when every item is selected. allSelected is true when
        // every chosen item is a favourite, and drives the private entry and action.
        this.setSelectAllState(count == this.adapter.countItems());
        this.allSelected = this.adapter.getSelectManager().isOptionEnabled();
    }

    @Override
    public void attach(ViewGroup group) {
        super.attach(group);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSelectModeChange(boolean selecting) {
        // While selecting, the flipper shows the selection header instead of the toolbar
        if (selecting) {
            // A view can have only one parent, so `container` is emptied before `headerView` is
            // added; this lets select mode be entered again without an exception.
            container.removeAllViews();
            container.addView(headerView);
            viewFlipper.setDisplayedChild(1);
            // Forces the header expanded so the selection header is on screen.
            headerBehavior.setExpandedState(true, false);
        } else {
            viewFlipper.setDisplayedChild(0);
        }
        // The refresh layout and the activity are told of the mode in both directions.
        refreshLayout.setSelectMode(selecting);
        ((MainActivity) activity).onSelectModeChanged(selecting);
        resetSelectionCount();
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    @Override
    public List getToolbarItems() {
        // Builds the "more" menu entries from the current selection.
        List imageStore = this.adapter.getSelectManager().getSelectedItems();
        ArrayList items = new ArrayList();
        items.add(ListItem.of(Strings.move_to_album));
        items.add(ListItem.of(Strings.copy_to_album));
        // Rename needs exactly one selected item, as `onSelectionMenuAction` reads index 0.
        if (imageStore.size() == 1) {
            items.add(ListItem.of(Strings.rename));
        }
        // Collage is added only when no video is selected.
        if (AlbumLoader.hasNoVideos(imageStore)) {
            items.add(ListItem.of(Strings.collage));
        }
        items.add(ListItem.of(this.allSelected ? Strings.remove_from_private : Strings.add_to_private));
        // Wallpaper is offered only for a single item that `hasUnsupportedMedia` does not flag.
        if (imageStore.size() == 1 && !AlbumLoader.hasUnsupportedMedia(imageStore)) {
            items.add(ListItem.of(Strings.set_wallpaper));
        }
        // `option_enable` is shown when `hasUnnamedImage` reports true; otherwise `option_disable`
        // is shown.
        items.add(ListItem.of(AlbumLoader.hasUnnamedImage(imageStore) ? Strings.option_enable : Strings.option_disable));
        items.add(ListItem.of(Strings.details));
        return items;
    }

    /** The media checked in this page's selection. */
    @Override
    public List getSelectedItems() {
        return adapter.getSelectManager().getSelectedItems();
    }

    @Override
    public List getPopupItems() {
        ArrayList items = new ArrayList();
        // A header item splits the entries into two blocks; `optional_entry` is left out when
        // `compactMenu` is set.
        items.add(ListItem.withIcon(Drawables.ic_select, Strings.select));
        items.add(ListItem.withIcon(Drawables.ic_timeline, Strings.timeline));
        items.add(ListItem.withIcon(Drawables.ic_columns, Strings.columns));
        items.add(ListItem.withIcon(Drawables.ic_display_mode, Strings.display_mode));
        items.add(HeaderItem.createHeader());
        items.add(ListItem.withIcon(Drawables.ic_preview, Strings.preview));
        if (!AppConfig.compactMenu) {
            items.add(ListItem.withIcon(Drawables.ic_optional_entry, Strings.optional_entry));
        }
        items.add(ListItem.withIcon(Drawables.ic_final_entry, Strings.final_entry));
        return items;
    }

    @Override
    protected Object loadInBackground() {
        List groups = MediaDbManager.getInstance().getImagesWithDate(mode);
        // An empty result is returned as is, so an empty tab gets no untitled group. Otherwise,
        // three day groups of 2, 5 and 1 videos become one group of 8.
        if (mode == AppConfig.TYPE_VIDEO && !VideoPrefs.getInstance().isDateHeader() && !groups.isEmpty()) {
            // Settings' "Video date header" off: the videos tab shows its videos under no day title.
            ImageGroupEntity all = new ImageGroupEntity("");
            all.getImages().addAll(AlbumLoader.flattenImageGroups(groups));
            // The singleton list is immutable, but `onLoaded` copies it into `items`, so nothing
            // mutates it.
            return Collections.singletonList(all);
        }
        return groups;
    }

    @Override
    public void onMenuAction(ListItem listItem, View anchor) {
        // `select` and `preview` need a non-empty image list; otherwise control falls to the toast
        // at the end. `columns`, `timeline` and `display_mode` open dialogs, and every other id
        // goes to `onSelectionMenuAction`.
        if (listItem.getId() == Strings.select) {
            if (!this.adapter.getImageList().isEmpty()) {
                this.adapter.enableSelectMode();
                return;
            }
        } else if (listItem.getId() == Strings.preview) {
            List imageStore = this.adapter.getImageList();
            if (!imageStore.isEmpty()) {
                ((BasePreviewActivity) this.activity).showPreviewForGroup(imageStore, null);
                return;
            }
        } else if (listItem.getId() == Strings.columns) {
            (new GridSpanDialog(this.activity, 1)).show();
            return;
        } else {
            if (listItem.getId() == Strings.timeline) {
                (new ToggleDialog(this.activity, 2, new ToggleDialog.ToggleCallback() {
                    @Override
                    public void onChoiceChanged(boolean checked) {
                        // Video, photo and any other mode each store their own timeline preference
                        // and then ask `MainActivity` to refresh a tab.
                        if (mode == AppConfig.MODE_VIDEO) {
                            PreferenceStore.getInstance().setVideoTimeline(checked);
                            ((MainActivity) activity).refreshAlbumTab();
                            return;
                        }
                        if (mode == AppConfig.MODE_PHOTO) {
                            PreferenceStore.getInstance().setPhotoTimeline(checked);
                            ((MainActivity) activity).refreshVideoTab();
                            return;
                        }
                        PreferenceStore.getInstance().setAllTimeline(checked);
                        ((MainActivity) activity).refreshPhotoTab();
                    }

                    @Override
                    public boolean isChecked() {
                        // Reads the same preference that `onChoiceChanged` writes for this mode,
                        // using the "all" value for any other mode.
                        if (mode == AppConfig.MODE_VIDEO) {
                            return PreferenceStore.getInstance().isVideoTimeline();
                        }
                        if (mode == AppConfig.MODE_PHOTO) {
                            return PreferenceStore.getInstance().isPhotoTimeline();
                        }
                        return PreferenceStore.getInstance().isAllTimeline();
                    }
                })).show();
                return;
            }
            if (listItem.getId() == Strings.display_mode) {
                (new DisplayModeDialog(this.activity)).show();
                return;
            }
            this.onSelectionMenuAction(listItem);
            return;
        }
        // Reached only when `select` or `preview` found the image list empty.
        ToastUtil.show(this.activity, Strings.no_items);
    }

    @Override
    public boolean canClose() {
        // Back is consumed only to leave select mode; it returns false when not selecting.
        if (adapter.getSelectManager().isSelecting()) {
            adapter.disableSelectMode();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View clicked) {
        // Double taps are ignored for every button this handler serves.
        if (ViewUtils.isFastDoubleClick()) {
            return;
        }
        int id = clicked.getId();
        if (id == Ids.select_close) {
            if (this.adapter.getSelectManager().isSelecting()) {
                this.adapter.disableSelectMode();
            }
            return;
        }
        if (id == Ids.select_all) {
            // The button's selected state mirrors "everything selected", so a click when all are
            // selected deselects everything.
            boolean selected = clicked.isSelected();
            this.adapter.setSelectAll(!selected);
            return;
        }
        if (id == Ids.permission_grant) {
            AdHelper.show(this.activity, 2000, 3, new ConfirmDialogHandler());
            return;
        }
        // Any remaining id comes from the bottom bar and goes to `onActionClick`.
        this.onActionClick(clicked);
    }

    @bus.Subscribe
    public void onColumnsChange(ImageColumnsChangeEvent event) {
        if (layoutManager != null) {
            // Recomputes the span count with the same formula as `setupGridLayout`; check marks
            // are then refreshed.
            layoutManager.setSpanCount(AppConfig.imageColumn * Math.max(1, adapter.getHeaderCount()));
            adapter.refreshCheckState();
        }
    }

    @bus.Subscribe
    public void onDataChange(DataChangeEvent event) {
        this.load();
    }

    @bus.Subscribe
    public void onDateViewChange(DateViewEvent event) {
        this.load();
    }

    @bus.Subscribe
    public void onHidePrivate(PrivateHiddenEvent event) {
        if (layoutManager != null) {
            // The span count is recomputed before reloading, using the same formula as
            // `setupGridLayout`.
            layoutManager.setSpanCount(AppConfig.imageColumn * Math.max(1, adapter.getHeaderCount()));
        }
        this.load();
    }

    @bus.Subscribe
    public void onPermissionAccess(PermissionEvent event) {
        if (permissionView != null) {
            permissionView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoaded(Object result) {
        // `items` is refilled in place, so the adapter always holds the same list instance.
        this.items.clear();
        this.items.addAll((List) result);
        this.adapter.setGroups(this.items);
        // The empty view is attached only after a load completes.
        this.recyclerView.setEmptyView(this.emptyView);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // The permission notice is re-evaluated after every load through `AdHelper.canShow`.
        this.permissionView.setVisibility(AdHelper.canShow(this.activity, 3) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getPosition(final ImageEntity entity) {
        if (adapter != null && recyclerView != null) {
            // The list scrolls only for a non-negative position, and the position is returned
            // either way; 0 is returned when the adapter or list is absent.
            int p = adapter.getPositionOf(entity);
            if (p >= 0) {
                recyclerView.scrollToPosition(p);
            }
            return p;
        }
        return 0;
    }

    @bus.Subscribe
    public void setExpanded(final ExpandedEvent expandedEvent) {
        if (headerBehavior != null) {
            // Forces the header expanded, and item decorations are then invalidated so group
            // headers are redrawn.
            headerBehavior.setExpandedState(true, false);
        }
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }

    @Override
    public boolean canSelect() {
        // Null-safe: reports false until an adapter with a select manager exists.
        return adapter != null && adapter.getSelectManager() != null && adapter.getSelectManager().isSelecting();
    }


    @bus.Subscribe
    public void onDataChange(final DataEvent dataEvent) {
        // Both this event and the album-list event below reload the timeline.
        this.load();
    }

    @bus.Subscribe
    public void onDataChange(final AlbumListChangeEvent albumListChangeEvent) {
        this.load();
    }
}
