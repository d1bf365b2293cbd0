/*
 * Shows the privacy album: groups and single images, each with its own selection, plus a select
 * header and a bottom action bar. The constructor inflates the header, page and bottom bar, then
 * calls the subclass's initData(). Two listeners turn selection events into header updates,
 * pull-to-refresh locking and adapter refreshes. startLoading() scans for privacy items on the
 * common executor and shows the ones DataManager does not yet know in a pending banner; its action
 * button processes them, and reloadItems() then clears the loading flag and reloads. Menus and
 * bottom-bar clicks run restore, delete, rename, share, wallpaper and view settings on the
 * selected media.
 */
package app.gallery.album;

import app.res.Drawables;
import app.res.Ids;
import res.Layouts;
import res.Strings;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.DividerDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.AndroidUtil;

import app.widget.SpacingDecoration;

import app.dialog.AlbumSortDialog;
import app.dialog.ConfirmDialog;
import app.dialog.GridSpanDialog;
import app.dialog.ProgressDialog;
import app.dialog.SortDialog;
import app.dialog.TextInputDialog;
import app.dialog.ToggleDialog;

import app.gallery.AlbumLoader;
import app.gallery.ImageSelection;
import app.gallery.SelectedItems;

import util.DensityUtil;
import app.util.KeyboardUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import event.AlbumChangeEvent;
import event.EventBus;
import event.PrivacyViewAsChangeEvent;

import app.loader.PrivacyItemLoader;

import app.menu.ListEvents;
import menu.HeaderItem;
import menu.ListItem;
import app.menu.MoreMenu;

import app.core.AppConfig;
import app.core.MediaActions;
import app.core.PreferenceStore;
import app.core.ViewUtils;

import callback.InputCallback;

import app.data.DataManager;

import executor.ExecutorHolder;

public abstract class PrivacyAlbumPage extends GroupPage {
    /**
     * Set once a scan finds any item, which blocks further scans in startLoading; only reloadItems
     * clears it again.
     */
    protected boolean loading;
    /**
     * The pending items from the last scan; the pending banner is visible exactly when this list
     * is non-empty.
     */
    protected List items;
    /**
     * Used by the preview menu item and passed to ShareActivity; it is not assigned in this class,
     * and null or empty makes preview show a toast.
     */
    protected List previewItems;
    protected ListEvents sortMenu;
    protected AutoRefreshLayout refreshLayout;
    protected GalleryRecyclerView recyclerView;
    protected GridLayoutManager gridLayoutManager;
    protected LottieAnimationView loadingAnimation;
    protected View hintView;
    protected View emptyHint;
    protected View groupHeader;
    protected SpacingDecoration spacingDecoration;
    protected View privacyTip;
    protected SlidingSelectLayout slidingSelect;
    protected ListEvents actionMenu;
    /**
     * Below 1, adding privacy items is refused with a toast, both from the menu and from the hint
     * and header buttons.
     */
    protected int privacyLevel;

    static class ItemLists {
        List hidden;
        List items;
        List pending;
        List selected;
    }

    protected abstract SelectedItems getSelectionModel();
    protected abstract ImageSelection getImageSelection();
    protected abstract List getAllItems();
    protected abstract List getSelectedList();
    protected abstract List getSelectedImages();
    protected abstract List getImageItems();
    protected abstract void initData();
    protected abstract void toggleSelectAll(boolean doSelect);

    /** The media checked on this page: the chosen images plus those of the chosen groups. */
    @Override
    public List getSelectedItems() {
        return getSelectedImages();
    }

    /**
     * Entering select mode locks pull-to-refresh and hides the hint. The privacy tip shows only
     * when AppConfig.needQuestionTip is on and select mode is off.
     */
    protected ImageSelection.SelectionListener selectListener = new ImageSelection.SelectionListener() {
        @Override
        public void onSelectModeChanged(boolean z) {
            refreshLayout.setRefreshLocked(z);
            ((PrivacyActivity) activity).switchView(z);
            clearSelectionHeader(PrivacyAlbumPage.this);
            privacyTip.setVisibility(AppConfig.needQuestionTip && !z ? View.VISIBLE : View.GONE);
            hintView.setVisibility(z ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onCountChanged(int i) {
            refreshSelection(PrivacyAlbumPage.this);
        }

        @Override
        public void onSelectionChanged() {
            // Rebinds every row with the "check" payload, so an adapter can refresh only the check
            // state instead of the whole row.
            recyclerView.getAdapter().notifyItemRangeChanged(0, recyclerView.getAdapter().getItemCount(), "check");
        }

        @Override
        public void onSelectionExit() {
            exitSelection();
        }
    };
    /**
     * Static forwarders called by the listeners to reach the private header methods.
     */
    static void refreshSelection(PrivacyAlbumPage page) {
        page.updateSelectionHeader();
    }

    static void clearSelectionHeader(PrivacyAlbumPage page) {
        page.resetSelectionHeader();
    }
    /**
     * Events from the group selection: any count change refreshes the header, and the select-all
     * state locks or unlocks pull-to-refresh.
     */
    protected SelectedItems.SelectionListener groupListener = new SelectedItems.SelectionListener() {
        @Override
        public void onSelectedCount(int count) {
            refreshSelection(PrivacyAlbumPage.this);
        }

        @Override
        public void onSelectAllChanged(boolean checked) {
            refreshLayout.setRefreshLocked(checked);
        }
    };

    public PrivacyAlbumPage(BaseGalleryActivity activity) {
        super(activity);
        initViews();
        // initData is called after initViews, so every view the page inflates is already set when
        // it runs.
        initData();
    }

    private void updateSelectionHeader() {
        List checked = getSelectionModel().getSelected();
        // The header count adds checked groups and checked images: 2 groups and 3 images shows 5.
        int count = checked.size() + getImageSelection().getSelected().size();
        countText.setText(activity.getString(Strings.selectedCount, count));
        // The select-all button is selected only when every group and every image is checked.
        selectButton.setSelected(checked.size() == getAllItems().size() && getImageItems().size() == getImageSelection().getSelected().size());
        // Rename is enabled only with at most one group and no image checked; for example, 2
        // groups, or 1 group plus 1 image, dim it to 0.4 alpha.
        if (checked.size() > 1 || getImageSelection().getSelected().size() > 0) {
            bottomBar.findViewById(Ids.bottomRename).setEnabled(false);
            bottomBar.findViewById(Ids.bottomRename).setAlpha(0.4F);
        } else {
            bottomBar.findViewById(Ids.bottomRename).setEnabled(true);
            bottomBar.findViewById(Ids.bottomRename).setAlpha(1.0F);
        }
    }

    private void initViews() {
        headerView = activity.getLayoutInflater().inflate(Layouts.selectHeader, null);
        closeButton = headerView.findViewById(Ids.selectBack);
        closeButton.setOnClickListener(this);
        selectButton = headerView.findViewById(Ids.selectAll);
        selectButton.setOnClickListener(this);
        countText = headerView.findViewById(Ids.selectCount);

        view = activity.getLayoutInflater().inflate(Layouts.privacyPage, null);
        refreshLayout = view.findViewById(Ids.refreshLayout);
        slidingSelect = view.findViewById(Ids.slidingSelectLayout);
        recyclerView = view.findViewById(Ids.recyclerView);
        refreshLayout.setTarget(recyclerView);
        recyclerView.addItemDecoration(new DividerDecoration(2));
        // 8 dp converted to pixels for the current screen density.
        spacingDecoration = new SpacingDecoration(DensityUtil.dp2px(activity, 8.0F), 0);
        // The list starts hidden while the loading animation plays.
        recyclerView.setVisibility(View.GONE);
        loadingAnimation = view.findViewById(Ids.loadingView);
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
        groupHeader = view.findViewById(Ids.groupHeader);
        groupHeader.findViewById(Ids.headerAdd).setOnClickListener(this);
        // The header is bound to a fixed entity titled with the privacy header string.
        ViewUtils.bindGroupHeader(groupHeader, new GroupEntity(12, activity.getString(Strings.privacyHeaderTitle)));
        view.findViewById(Ids.tipClose).setOnClickListener(this);
        privacyTip = view.findViewById(Ids.privacyTip);
        // The tip's first visibility follows the global AppConfig.needQuestionTip flag.
        privacyTip.setVisibility(AppConfig.needQuestionTip ? View.VISIBLE : View.GONE);
        privacyTip.setOnClickListener(this);
        hintView = view.findViewById(Ids.hint);
        hintView.setOnClickListener(this);
        emptyHint = view.findViewById(Ids.pendingBanner);
        view.findViewById(Ids.pendingAction).setOnClickListener(this);

        bottomBar = activity.getLayoutInflater().inflate(Layouts.bottomBar, null);
        // In the bottom bar, the extra button is hidden and the confirm (restore) button is shown.
        bottomBar.findViewById(Ids.bottomExtra).setVisibility(View.GONE);
        bottomBar.findViewById(Ids.bottomConfirm).setVisibility(View.VISIBLE);
        bottomBar.findViewById(Ids.bottomConfirm).setOnClickListener(this);
        bottomBar.findViewById(Ids.bottomDelete).setOnClickListener(this);
        bottomBar.findViewById(Ids.bottomRename).setOnClickListener(this);
        bottomBar.findViewById(Ids.bottomMore).setOnClickListener(this);
    }

    private void showItems(List items) {
        setItems(items);
    }

    // Loads privacy items, drops the ones already known and shows the rest on the UI thread.
    private void scanPrivacyItems() {
        // Runs on the executor. An empty scan returns without setting loading, so a later
        // startLoading scans again.
        List items = new PrivacyItemLoader(activity).load();
        if (items.isEmpty()) {
            return;
        } else {
            // loading is set before known items are removed; if all 5 scanned items are already
            // known, the flag stays set and an empty list is shown.
            loading = true;
            items.removeAll(DataManager.getInstance().getKnownItems());
            PrivacyAlbumPage self = this;
            // setItems changes view visibility, so it is posted to the UI thread.
            activity.runOnUiThread(() ->{
                self.showItems(items);}
            );
        }
    }

    private void onPrivacyResult(boolean result) {
        // Select mode is left only when the action reports success.
        if (!result) {
            return;
        } else {
            onPrepare();
        }
    }

    private void onConfirmed(List items, View view) {
        PrivacyAlbumPage self = this;
        MediaActions.restoreImages(activity, items, r -> self.onPrivacyResult(r));
    }

    private void onDeleteConfirmed(boolean confirmed) {
        if (!confirmed) {
            return;
        } else {
            onPrepare();
        }
    }

    private void reloadItems() {
        // Clearing the flag lets the next startLoading scan again; load() then refreshes the
        // page's own data.
        loading = false;
        load();
    }

    private void handleClick(View view)
    {
        // Every bottom-bar action, rename and more included, stops with a toast when no media is
        // selected.
        List list = getSelectedImages();
        if (list.isEmpty()) {
            ToastUtil.show(activity, Strings.nothingSelected);
            return;
        }

        int viewId = view.getId();
        if (viewId == Ids.bottomConfirm) {
            PrivacyAlbumPage self = this;
            ConfirmDialog dialog = new ConfirmDialog(activity, v -> self.onConfirmed(list, v));
            dialog.show();
        } else if (viewId == Ids.bottomDelete) {
            PrivacyAlbumPage self = this;
            MediaActions.deleteImages(activity, list, r -> self.onDeleteConfirmed(r));
        } else if (viewId == Ids.bottomRename) {
            try {
                // Renames the first checked group. The catch covers cases such as no group being
                // checked or the first item not being a GroupEntity, printing the stack trace
                // instead of crashing.
                renameGroup((GroupEntity) getSelectionModel().getSelected().get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == Ids.bottomMore) {
            // A new menu is built on each click and kept in sortMenu, so detach() can dismiss it.
            sortMenu = new MoreMenu(activity, this);
            sortMenu.show(view);
        }
    }

    private void handleMenuItem(ListItem item)
    {
        List list = getSelectedImages();
        if (item.getTitle() == Strings.setWallpaper) {
            // Uses only the first selected image; getToolbarItems disables this item when more
            // than one item or any group is selected.
            MediaActions.setWallpaper(activity, (ImageEntity) list.get(0));
        } else if (item.getTitle() == Strings.share) {
            // Share gets a new selection in which every selected image is checked, paired with
            // previewItems.
            ImageSelection selection = new ImageSelection();
            selection.setData(list);
            selection.selectAll(list);
            ShareActivity.open(activity, previewItems, selection);
        } else if (item.getTitle() == Strings.moveTo) {
            MoveToPrivacyAlbumActivity.open(activity, list);
        }
    }

    private void resetSelectionHeader() {
        countText.setText(activity.getString(Strings.selectedCount, 0));
        selectButton.setSelected(false);
    }
    protected void setItems(List items) {
        // Lazily creates the list, then replaces its contents with a copy, so later changes to the
        // caller's list do not reach this.items.
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.items.clear();
        this.items.addAll(items);
        emptyHint.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }
    protected void startLoading() {
        PrivacyAlbumPage self = this;
        // No new scan starts while an earlier scan's results are still pending.
        if (!loading) {
            ExecutorHolder.commonExecutor().execute(() -> self.scanPrivacyItems());
        }
    }
    protected abstract void exitSelection();
    protected abstract void showSetupHint();

    @Override
    public void detach() {
        super.detach();
        // Also dismisses both menus, so neither stays open after the page's view is removed.
        if (actionMenu != null) {
            actionMenu.onDismiss();
        }
        if (sortMenu != null) {
            sortMenu.onDismiss();
        }
    }

    @Override
    public List getToolbarItems() {
        List items = getSelectedList();
        ArrayList list = new ArrayList();
        ListItem item = ListItem.create(Strings.setWallpaper);
        // Wallpaper is disabled when more than one item is selected, any group is checked, or
        // AlbumLoader flags unsupported media among the selection.
        if (items.size() > 1 || getSelectionModel().getSelected().size() > 0 || AlbumLoader.hasUnsupportedMedia(items)) {
            item.setEnabled(false);
        }
        list.add(item);
        list.add(ListItem.create(Strings.moveTo));
        list.add(ListItem.create(Strings.share));
        return list;
    }

    public void renameGroup(GroupEntity group) {
        // The bucket's items are read with its current name before the dialog opens; that list is
        // what renameBucket moves under the new name.
        List cached = DataManager.getInstance().getBucketItems(group.getBucketName());
        TextInputDialog dialog = new TextInputDialog(activity, 1, new InputCallback() {
            @Override
            public void onInput(Dialog dialog, String s) {
                // The name is trimmed first. An empty name or one already used among getAllItems()
                // shows a toast and keeps the dialog open; otherwise the dialog closes.
                s = s.trim();
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.show(activity, Strings.enterName);
                } else if (AlbumLoader.containsBucketName(s, getAllItems())) {
                    ToastUtil.show(activity, Strings.nameExists);
                } else {
                    dialog.dismiss();
                    boolean result = DataManager.getInstance().renameBucket(cached, s);
                    // Select mode is left, the group renamed and AlbumChangeEvent posted only when
                    // renameBucket succeeds.
                    if (result) {
                        onPrepare();
                        DataManager.getInstance().updateGroupName(group, s);
                        EventBus.getDefault().post(new AlbumChangeEvent());
                    }
                }
            }

            @Override
            public void onBind(EditText input) {
                input.setText(group.getBucketName());
                input.setSelectAllOnFocus(true);
                input.setHint(Strings.enterName);
                KeyboardUtil.showKeyboard(input, activity);
            }
        });
        try {
            // A failure to show the dialog is printed rather than thrown.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List getPopupItems() {
        List items = new ArrayList();
        items.add(ListItem.createWithIcon(Drawables.icSelect, Strings.select));
        // Columns and sort appear only when there are images; album order needs at least 3 groups,
        // so with 2 groups it is hidden.
        if (getImageItems().size() > 0) {
            items.add(ListItem.createWithIcon(Drawables.icColumns, Strings.columns));
        }
        items.add(ListItem.createWithIcon(Drawables.icViewAs, Strings.viewAs));
        if (!getImageItems().isEmpty()) {
            items.add(ListItem.createWithIcon(Drawables.icSort, Strings.sortBy));
        }
        if (getAllItems().size() >= 3) {
            items.add(ListItem.createWithIcon(Drawables.icAlbumOrder, Strings.albumOrder));
        }
        items.add(HeaderItem.create());
        items.add(ListItem.createWithIcon(Drawables.icPreview, Strings.preview));
        items.add(ListItem.createWithIcon(Drawables.icSecurity, Strings.securitySettings));
        items.add(ListItem.createWithIcon(Drawables.icMoreOptions, Strings.moreOptions));
        return items;
    }

    @Override
    public void onMenuAction(ListItem item, View view) {
        if (item.getTitle() == Strings.addPrivacy) {
            if (privacyLevel < 1) {
                ToastUtil.show(activity, Strings.noItems);
                return;
            }
            activity.showAddPrivacyDialog();
        } else if (item.getTitle() == Strings.select) {
            // When any image or group exists, showSetupHint() is called; the no-items toast shows
            // only when both lists are empty.
            if (getImageItems().size() != 0 || getAllItems().size() != 0) {
                showSetupHint();
                return;
            }
            ToastUtil.show(activity, Strings.noItems);
        } else if (item.getTitle() == Strings.viewAs) {
            ToggleDialog dialog = new ToggleDialog(activity, 1, new ToggleDialog.ToggleCallback() {
                @Override
                public void onChoiceChanged(boolean isChecked) {
                    // The preference is written and PrivacyViewAsChangeEvent posted only when the
                    // value actually changes, so picking the current mode again posts nothing.
                    if (isChecked && PreferenceStore.getInstance().getPrivacyViewAs() != AppConfig.privacyViewOn) {
                        PreferenceStore.getInstance().setPrivacyViewAs(AppConfig.privacyViewOn);
                        EventBus.getDefault().post(new PrivacyViewAsChangeEvent());
                    }
                    if (!isChecked && PreferenceStore.getInstance().getPrivacyViewAs() != AppConfig.privacyViewOff) {
                        PreferenceStore.getInstance().setPrivacyViewAs(AppConfig.privacyViewOff);
                        EventBus.getDefault().post(new PrivacyViewAsChangeEvent());
                    }
                }

                @Override
                public boolean isChecked() {
                    return PreferenceStore.getInstance().getPrivacyViewAs() == AppConfig.privacyViewOn;
                }
            });
            dialog.show();
        } else if (item.getTitle() == Strings.sortBy) {
            // Sort dialog mode is 0 for ImageGridView pages and 1 for every other page.
            int mode = !(this instanceof ImageGridView) ? 1 : 0;
            SortDialog sortDialog = new SortDialog(activity, mode);
            sortDialog.show();
        } else if (item.getTitle() == Strings.albumOrder) {
            AlbumSortDialog dialog = new AlbumSortDialog(activity);
            dialog.show();
        } else if (item.getTitle() == Strings.columns) {
            GridSpanDialog dialog = new GridSpanDialog(activity, 1);
            dialog.show();
        } else if (item.getTitle() == Strings.preview) {
            if (previewItems == null || previewItems.size() == 0) {
                ToastUtil.show(activity, Strings.noItems);
                return;
            }
            ((BasePreviewActivity) activity).showPreviewForGroup(previewItems, null);
        } else if (item.getTitle() == Strings.securitySettings) {
            AndroidUtil.start(activity, SecuritySettingActivity.class);
        } else {
            // The remaining titles (wallpaper, share, move to) are handled by handleMenuItem.
            handleMenuItem(item);
        }
    }

    @Override
    public void onClick(View view) {
        // Fast repeat clicks are dropped for every view on the page.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int viewId = view.getId();
        if (viewId == Ids.pendingAction) {
            PrivacyAlbumPage self = this;
            ProgressDialog progressDialog = new ProgressDialog(activity, () -> self.reloadItems());
            // Processes the pending items, with reloadItems passed as the callback that clears the
            // loading flag and reloads.
            progressDialog.startProcessing(items);
        } else if (viewId == Ids.tipClose) {
            // Hides the tip for the rest of this run and increments the stored close count, for
            // example from 2 to 3.
            AppConfig.needQuestionTip = false;
            int closeTip = PreferenceStore.getInstance().getCloseTip();
            PreferenceStore.getInstance().setCloseTip(closeTip + 1);
            privacyTip.setVisibility(View.GONE);
        } else if (viewId == Ids.privacyTip) {
            SetPasswordActivity.startSecurity(activity);
        } else if (viewId == Ids.hint ||viewId == Ids.headerAdd) {
            // Both the hint and the header add button are gated by privacyLevel and open
            // AddPrivacyActivity with an empty string.
            if (privacyLevel < 1) {
                ToastUtil.show(activity, Strings.noItems);
                return;
            }
            AddPrivacyActivity.startAddPrivacy(activity, "");
        } else if (viewId == Ids.selectBack) {
            onPrepare();
        } else if (viewId == Ids.selectAll) {
            // Select-all is set to the opposite of the button's current selected state.
            toggleSelectAll(!view.isSelected());
        } else {
            // Bottom-bar buttons reach here, since no branch above matches their ids.
            handleClick(view);
        }
    }
}
