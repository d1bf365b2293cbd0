/*
 * Shows image groups passed in by a caller as a grid in which every image starts selected, after
 * dropping images whose files no longer exist or whose type AppStorage cannot resolve. launch
 * parks the list in DataHolder under "group_entity", and interceptCreate copies it into groups.
 * initViews builds the views and ends in setupRecycler, which runs getCustomData to prune and
 * title the groups and then setCustomData to hand them to the adapter. The adapter's selection
 * manager reports back through the listener methods, which keep the title count, the select-all
 * button and haveImage current. Pressing back outside the preview asks for confirmation before the
 * screen closes.
 */
package com.prisario.gallery.activity;

import app.res.ResourceIds3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.ImageGroupAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.DividerDecoration;
import com.prisario.gallery.view.recyclerview.GroupDecoration;

import app.gallery.ImageSelection;
import app.gallery.AlbumLoader;

import util.AppStorage;
import util.DataHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import event.DataChangeEvent;

import menu.ListItem;

import app.core.ViewUtils;
import app.core.AppConfig;

import app.dialog.MessageDialog;

import bus.Subscribe;

import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;

public class ScanResultActivity extends BasePreviewActivity implements ImageSelection.SelectionListener {
    /**
     * Read from the "data_type" extra, and 0 when it is absent. A value of 1 picks the first scan
     * title and exit message, 2 picks the second exit message, and only 0 swaps the empty-view
     * text.
     */
    private int dataType;
    private LottieAnimationView loadingView;
    private ImageGroupAdapter adapter;
    /**
     * This is a separate ArrayList copied from the DataHolder list, so removing groups here does
     * not remove entries from that list. getCustomData prunes it in place and then stores it back
     * under the same key.
     */
    private List groups;
    private View emptyView;
    private SlidingSelectLayout slidingSelectLayout;
    private GalleryRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Whether the selection holds at least one photo; picks the label of the toggle entry in
     * getMoreMenuItems.
     */
    private boolean haveImage;

    private void setupRecycler() {
        setupLayoutManager();
        // The adapter and its selection listener are made only on the first call, so a later call
        // keeps the same adapter and its selection state.
        if (this.adapter == null) {
            this.adapter = new ImageGroupAdapter(this);
            this.adapter.attachLayout(this.slidingSelectLayout, this.recyclerView);
            this.recyclerView.setAdapter(this.adapter);
            // Registers this activity with the selection manager so that selection changes reach
            // its listener callbacks below.
            this.adapter.getSelectionManager().addListener(this);
        }
        this.recyclerView.addItemDecoration(new GroupDecoration(this, this.adapter, this.adapter));
        // Groups must be loaded before setAllChecked, or there is nothing to check. getCustomData
        // gives them their titles first.
        setCustomData(getCustomData());
        List list = this.groups;
        // When pruning leaves no groups, nothing is checked, so an empty result starts with no
        // selection.
        if (list != null && !list.isEmpty()) {
            this.adapter.setAllChecked(true);
        }
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Only data_type travels in the intent. The list goes through DataHolder under the key that
     * interceptCreate reads, so without a non-null list the new screen finishes at once.
     */
    public static void launch(Context context, List list, int dataType) {
        Intent intent = new Intent(context, ScanResultActivity.class);
        intent.putExtra("data_type", dataType);
        DataHolder.put("group_entity", list);
        context.startActivity(intent);
    }

    private void updateSelectAll(boolean selected) {
        this.selectButton.setSelected(selected);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.layout_scan_result;
    }

    /**
     * When DataHolder has no list, this calls finish() and returns true without reaching
     * super.interceptCreate.
     */
    @Override
    protected boolean interceptCreate(Bundle bundle) {
        this.dataType = getIntent().getIntExtra("data_type", 0);
        List list = (List) DataHolder.get("group_entity", false);
        if (list == null) {
            finish();
            return true;
        }
        this.groups = new ArrayList<>(list);
        return super.interceptCreate(bundle);
    }

    /** Its @Subscribe handlers hear the bus only once registered. */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public boolean isMenuEnabled() {
        return false;
    }

    @Override
    public void refreshSelection() {
        this.adapter.refreshChecked();
    }

    @Override
    public void onSelectionChanged() {
        refreshSelection();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onSelectCountChanged(int count) {
        this.titleView.setText(getString(ResourceIds3.selected_count_format, new Object[]{Integer.valueOf(count)}));
        // The select-all button shows as selected only when every selectable image is checked: 5
        // of 5 turns it on, and 4 of 5 turns it off.
        updateSelectAll(count == this.adapter.getSelectableCount());
        this.haveImage = this.adapter.getSelectionManager().hasImage();
    }

    /**
     * Entering or leaving selection mode resets the title to a count of 0 and clears select-all.
     * True shows flipper child 1 and animates the bottom bar in; false shows child 0 and plays the
     * hide animation. clearAnimation first stops any animation still running on the bar, so the
     * new one starts from its beginning.
     */
    @Override
    public void onSelectModeChanged(boolean z) {
        this.titleView.setText(getString(ResourceIds3.selected_count_format, new Object[]{Integer.valueOf(0)}));
        this.selectButton.setSelected(false);
        View view;
        Animation animation;
        if (z) {
            this.viewFlipper.setDisplayedChild(1);
            this.bottomBar.clearAnimation();
            this.bottomBar.setVisibility(View.VISIBLE);
            view = this.bottomBar;
            animation = this.showAnimation;
        } else {
            this.viewFlipper.setDisplayedChild(0);
            this.bottomBar.clearAnimation();
            view = this.bottomBar;
            animation = hideAnimation;
        }
        view.startAnimation(animation);
    }

    /**
     * The null checks cover the case where no adapter exists yet when an event arrives; the data
     * is reloaded in either case.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        ImageGroupAdapter imageGroupAdapter = this.adapter;
        if (!(imageGroupAdapter == null || imageGroupAdapter.getSelectionManager() == null)) {
            this.haveImage = this.adapter.getSelectionManager().hasImage();
        }
        reloadData();
    }

    /**
     * Turning select mode on or off checks or unchecks every image.
     */
    @Override
    protected void setSelectMode(boolean z) {
        this.adapter.setAllChecked(z);
    }

    @Override
    protected List getImageList() {
        // Returns a new ArrayList, so the caller can change it without altering the list the
        // selection manager returned.
        return new ArrayList(this.adapter.getSelectionManager().getSelectedImages());
    }

    /**
     * The preview layout gets the press first. Only if it is absent or does not handle the press
     * does the exit dialog open, and not when ViewUtils.isFastClick() returns true. The message
     * depends on dataType (1, 2 or anything else), and confirming calls onCloseClick, which
     * finishes.
     */
    @Override
    public void onBackPressed() {
        PreviewLayout previewLayout = this.previewLayout;
        if (previewLayout == null || !previewLayout.handleBackPress()) {
            if (!ViewUtils.isFastClick()) {
                new MessageDialog(this, getString(ResourceIds3.exit_dialog_title), getString(this.dataType == 1 ? ResourceIds3.exit_message_type1 : this.dataType == 2 ? ResourceIds3.exit_message_type2 : ResourceIds3.exit_message_default), view -> onCloseClick(view)).show();
            }
        }
    }

    /**
     * Registers this activity as the click listener of four bottom buttons and hides the two
     * optional ones.
     */
    @Override
    protected void initBottomBar() {
        this.bottomBar.findViewById(ResourceIds2.bottom_primary).setOnClickListener(this);
        this.bottomBar.findViewById(ResourceIds2.bottom_optional).setVisibility(View.GONE);
        this.bottomBar.findViewById(ResourceIds2.bottom_optional_extra).setVisibility(View.GONE);
        this.bottomBar.findViewById(ResourceIds2.bottom_secondary).setOnClickListener(this);
        this.bottomBar.findViewById(ResourceIds2.bottom_tertiary).setOnClickListener(this);
        this.bottomBar.findViewById(ResourceIds2.bottom_last).setOnClickListener(this);
    }

    /**
     * Items follow a fixed order, and three of them depend on the current selection. The
     * conditional item appears only when AlbumLoader.hasNoVideos is true. The single item appears
     * only when exactly one image is selected and hasUnsupportedMedia is false, so selecting 2
     * images never shows it. The second-to-last item takes its alt label when hasUnnamedImage is
     * true, and the toggle label follows haveImage.
     */
    @Override
    public List getMoreMenuItems() {
        List<ImageEntity> selected = adapter.getSelectionManager().getSelectedImages();
        ArrayList arrayList = new ArrayList();
        arrayList.add(ListItem.create(ResourceIds3.menu_item_top));
        arrayList.add(ListItem.create(ResourceIds3.menu_item_next));
        // Added only when no video is selected.
        if (AlbumLoader.hasNoVideos(selected)) {
            arrayList.add(ListItem.create(ResourceIds3.menu_item_conditional));
        }
        arrayList.add(ListItem.create(this.haveImage ? ResourceIds3.menu_item_toggle_on : ResourceIds3.menu_item_toggle_off));
        if (selected.size() == 1 && !AlbumLoader.hasUnsupportedMedia(selected)) {
            arrayList.add(ListItem.create(ResourceIds3.menu_item_single));
        }
        arrayList.add(ListItem.create(AlbumLoader.hasUnnamedImage(selected) ? ResourceIds3.menu_item_alt : ResourceIds3.menu_item_default));
        arrayList.add(ListItem.create(ResourceIds3.menu_item_last));
        return arrayList;
    }

    /**
     * Pruning walks each group's images by index. Removing an image steps i2 back, so the next
     * image, now at the same index, is checked too. If a group empties, it is removed, i steps
     * back and the inner loop breaks, so the outer loop revisits that index, which now holds the
     * following group. Example: groups [A: missing x, kept y] and [B: missing z] end as [A: y].
     * Any exception stops the pruning, and the list is stored and returned as it stands.
     */
    @Override
    protected Object getCustomData() {
        try {
            // Drop images whose files are gone, and groups left empty
            for (int i = 0; i < this.groups.size(); i++) {
                for (int i2 = 0; i2 < ((ImageGroupEntity) this.groups.get(i)).getImages().size(); i2++) {
                    String path = ((ImageEntity) ((ImageGroupEntity) this.groups.get(i)).getImages().get(i2)).getPath();
                    if (TextUtils.isEmpty(AppStorage.resolveType(path, true)) || !new File(path).exists()) {
                        ((ImageGroupEntity) this.groups.get(i)).getImages().remove(i2);
                        i2--;
                        if (((ImageGroupEntity) this.groups.get(i)).getImages().size() <= 0) {
                            this.groups.remove(i);
                            i--;
                            break;
                        }
                    }
                }
            }
            // Titles are numbered from 1 after pruning, so there are no gaps: three surviving
            // groups get 1, 2 and 3.
            for (int i3 = 0; i3 < this.groups.size(); i3++) {
                ((ImageGroupEntity) this.groups.get(i3)).setTitle(getString(ResourceIds3.group_name_format, new Object[]{Integer.valueOf(i3 + 1)}));
            }
        } catch (Exception e) {
        }
        // Replaces the list that launch stored, so the same key now holds the pruned groups.
        DataHolder.put("group_entity", this.groups);
        return this.groups;
    }

    /**
     * Keeps selection mode in step with the data: an empty list leaves selection mode, and a
     * non-empty one enters it if it is not already on. The loading animation then stops and is
     * hidden (8 is View.GONE).
     */
    @Override
    protected void setCustomData(Object obj) {
        List list = (List) obj;
        this.adapter.setGroups(list);
        this.titleView.setText(getString(ResourceIds3.selected_count_format, new Object[]{Integer.valueOf(this.adapter.getSelectionManager().getSelectedImages().size())}));
        this.recyclerView.setEmptyView(this.emptyView);
        if (list.isEmpty() && this.adapter.getSelectionManager().isSelectMode()) {
            this.adapter.exitSelection();
        } else if (!(list.isEmpty() || this.adapter.getSelectionManager().isSelectMode())) {
            this.adapter.enterSelection();
        }
        this.loadingView.pauseAnimation();
        this.loadingView.setVisibility(8);
    }

    @Override
    protected void reloadImages() {
    }

    @Override
    protected void onEditClick() {
        // Hands ShareActivity every image together with the selection manager object itself.
        ShareActivity.open(this, this.adapter.getAllImages(), this.adapter.getSelectionManager());
    }

    /**
     * setupRecycler runs last because setCustomData, which it triggers, uses the emptyView,
     * loadingView and recyclerView found above. The recycler starts hidden while the loading
     * animation plays, and the empty text is replaced only for dataType 0.
     */
    @Override
    protected void initViews(View view, Bundle bundle) {
        super.initViews(view, bundle);
        CustomToolbarLayout baseActivity;
        int i;
        if (this.dataType == 1) {
            baseActivity = this.toolbarLayout;
            i = ResourceIds3.scan_title_type1;
        } else {
            baseActivity = this.toolbarLayout;
            i = ResourceIds3.scan_title_default;
        }
        baseActivity.setTitle(getString(i));
        this.slidingSelectLayout = (SlidingSelectLayout) findViewById(ResourceIds2.sliding_select_layout);
        this.recyclerView = (GalleryRecyclerView) findViewById(ResourceIds2.recycler_view);
        this.recyclerView.addItemDecoration(new DividerDecoration(2));
        this.recyclerView.setVisibility(View.GONE);
        this.loadingView = (LottieAnimationView) findViewById(ResourceIds2.loading_view);
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.playAnimation();
        this.emptyView = findViewById(ResourceIds2.empty_view);
        TextView textView = (TextView) this.emptyView.findViewById(ResourceIds2.empty_text);
        if (this.dataType == 0) {
            textView.setText(getString(ResourceIds3.empty_message_type0));
        }
        this.emptyView.findViewById(ResourceIds2.empty_extra).setVisibility(View.GONE);
        setupRecycler();
    }

    /**
     * Headers span the full row and each image takes one cell. With AppConfig.imageColumn at 4, a
     * header takes all 4 spans and an image takes 1.
     */
    private void setupLayoutManager() {
        this.layoutManager = new GridLayoutManager(this, AppConfig.imageColumn);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return ScanResultActivity.this.adapter.isHeader(position) ? ScanResultActivity.this.layoutManager.getSpanCount() : 1;
            }
        });
    }

}
