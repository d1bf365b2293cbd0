/*
 * Feeds a RecyclerView grid of up to two sections, albums first and then media items, each behind
 * a section header row, and lets the user pick albums and items in a selection mode. setData fills
 * the two lists. The base section adapter maps each adapter position to a section and an index,
 * and getItemViewType, getSectionCount and getSectionItemCount turn these into header, album or
 * media rows. Album picks live in selectionHelper and media picks in selectionMode. Taps, long
 * presses and the sliding select layout change them, and a "check" payload refresh redraws only
 * the check marks. Dragging an album reorders the album list and saves the new order.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppConfig;
import app.core.DateGroups;
import app.core.MediaUtils;
import app.core.PreferenceStore;
import app.core.TextFormats;
import app.core.ViewUtils;
import app.data.DataManager;
import app.gallery.ImageSelection;
import app.gallery.SelectedItems;
import image.ImageLoader;
import app.res.DimenIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.ScrollIndexCallback;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registered as the SlidingSelectLayout listener in attachSelectLayout, so the drag-start and
 * range callbacks below run while a finger slides over the grid.
 */
public class MediaGridAdapter extends SectionAdapter implements SlidingSelectLayout.SlideListener, ScrollIndexCallback {
    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * Tracks which media items are picked and whether media selection is on; it is passed to the
     * preview screen when that screen is opened from selection mode.
     */
    private final ImageSelection selectionMode;
    /**
     * Tracks which albums are picked and whether album selection is on; most entry points switch
     * both selection objects together, but album rows and media rows each read only their own.
     */
    private final SelectedItems selectionHelper;
    /**
     * Both lists are refilled in place by setData, and getGroups and getImages return these same
     * instances, so callers see later changes.
     */
    private final List groups = new ArrayList();
    private final List images = new ArrayList();
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    /**
     * State a slide applies, set in onDragStart to the opposite of the pressed item's current
     * check.
     */
    private boolean targetSelected = false;
    /**
     * Set by the long press that starts selection mode and cleared in onDragStart; while true,
     * onSwapSelect leaves the cell at lastPosition alone.
     */
    private boolean dragging;
    /**
     * Adapter position where the current slide began; onSwapSelect compares each position with it.
     */
    private int lastPosition;

    public MediaGridAdapter(BaseActivity baseActivity) {
        this.activity = baseActivity;
        this.inflater = baseActivity.getLayoutInflater();
        this.selectionMode = new ImageSelection();
        this.selectionHelper = new SelectedItems();
    }

    /**
     * Accepts only indexes inside the album list, so onMove ignores moves whose ends land on
     * headers or media rows.
     */
    private boolean isValid(int index) {
        return index < this.groups.size() && index > -1;
    }

    /**
     * Null is ignored; otherwise the layout reports slides to this adapter, and selectionMode is
     * given the layout too.
     */
    public void attachSelectLayout(SlidingSelectLayout slidingSelectLayout) {
        if (slidingSelectLayout != null) {
            slidingSelectLayout.setListener(this);
            this.selectionMode.attachLayout(slidingSelectLayout);
        }
    }

    /**
     * Turns both selections on, then either picks every album and every media item or clears both,
     * and redraws all check marks. Passing false leaves selection mode on with nothing picked.
     */
    public void setSelectionMode(boolean selected) {
        if (!this.selectionHelper.isActive()) {
            this.selectionHelper.setActive(true);
        }
        SelectedItems selectedItems = this.selectionHelper;
        if (!selected) {
            selectedItems.clear();
        } else {
            selectedItems.selectAll(this.groups);
        }
        if (!this.selectionMode.isEnabled()) {
            this.selectionMode.setEnabled(true);
        }
        if (!selected) {
            this.selectionMode.clear();
        } else {
            this.selectionMode.selectAll(this.images);
        }
        refreshCheckedItems();
    }

    public List getGroups() {
        return this.groups;
    }

    public SelectedItems getSelectionHelper() {
        return this.selectionHelper;
    }

    /**
     * Maps an item to its adapter position by adding the header rows and album rows in front of
     * it. Example: two sections, three albums and the item at list index 0 give 0 + 2 + 3 = 5,
     * i.e. header 0, albums 1 to 3, header 4, item 5. Returns -1 when no entry equals the
     * argument.
     */
    public int indexOfImage(ImageEntity imageEntity) {
        int index = -1;
        for (ImageEntity item : (List<ImageEntity>) this.images) {
            index++;
            if (item.equals(imageEntity)) {
                return index + getSectionCount() + this.groups.size();
            }
        }
        return -1;
    }

    public List getImages() {
        return this.images;
    }

    public ImageSelection getSelectionState() {
        return this.selectionMode;
    }

    public boolean isHeader(int position) {
        return getItemViewType(position) == 1;
    }

    /**
     * Rebinds every row with the "check" payload, which bindItemViewHolder routes to the
     * check-mark update instead of a full bind.
     */
    public void refreshCheckedItems() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Copies both lists, passes the new lists to whichever selection is active, and clears the
     * base adapter's cache so positions are worked out again from the new sizes.
     */
    public void setData(List newGroups, List newImages) {
        this.groups.clear();
        this.groups.addAll(newGroups);
        this.images.clear();
        this.images.addAll(newImages);
        if (this.selectionMode.isEnabled()) {
            this.selectionMode.updateImages(this.images);
        }
        if (this.selectionHelper.isActive()) {
            this.selectionHelper.updateItems(this.groups);
        }
        clearCache();
    }

    /**
     * Should run before the grid takes touches: onDragStart and onSwapSelect read recyclerView
     * directly, and an album long press calls touchHelper.
     */
    public void attachRecycler(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
        this.recyclerView = recyclerView;
        this.touchHelper = itemTouchHelper;
    }

    /**
     * Only switches both selection modes on and redraws the checks; it does not mark any item.
     */
    public void selectAll() {
        this.selectionMode.setEnabled(true);
        this.selectionHelper.setActive(true);
        refreshCheckedItems();
    }

    /**
     * Switches both selection modes off and redraws, so both row types hide their check marks.
     */
    public void deselectAll() {
        this.selectionMode.setEnabled(false);
        this.selectionHelper.setActive(false);
        refreshCheckedItems();
    }

    /**
     * Positions are shifted down by one to skip the header row ahead of the albums, so position 1
     * is album index 0. The moved album is bubbled by adjacent swaps, which keeps the rest in
     * order: from 1 to 4 gives indexes 0 to 3 and swaps (0,1), (1,2), (2,3), leaving the album at
     * index 3 and shifting the three behind it left by one. The order is then saved and the album
     * sort type set to 4.
     */
    @Override
    public void onMove(int from, int to) {
        int fromIndex = from - 1;
        int toIndex = to - 1;
        if (isValid(fromIndex) && isValid(toIndex)) {
            if (fromIndex < toIndex) {
                while (fromIndex < toIndex) {
                    List list = this.groups;
                    int next = fromIndex + 1;
                    Collections.swap(list, fromIndex, next);
                    fromIndex = next;
                }
            } else if (fromIndex > toIndex) {
                while (fromIndex > toIndex) {
                    List list2 = this.groups;
                    Collections.swap(list2, fromIndex, fromIndex - 1);
                    fromIndex--;
                }
            }
            DataManager.getInstance().saveOrder(this.groups);
            PreferenceStore.getInstance().setPrivateFolderSortType(4);
        }
    }

    /**
     * Applies a slide covering positions start to end. Nothing happens unless media selection is
     * on. Only views that are currently laid out change, and album and header holders are skipped.
     */
    @Override
    public void onSwapSelect(int start, int end) {
        if (!this.selectionMode.isEnabled()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        while (min <= max) {
            // Positions on the far side of lastPosition from the slide direction get the opposite
            // state, the rest get targetSelected. Example: lastPosition 5, start 3, end 7 sets 3
            // and 4 to !targetSelected and 5 to 7 to targetSelected; with start 7, end 3,
            // positions 6 and 7 flip instead.
            boolean selected = (min < this.lastPosition && start < end) || (min > this.lastPosition && start > end)
                    ? !this.targetSelected : this.targetSelected;
            // When dragging is set, the cell at lastPosition was already picked by the long press
            // and is not touched again.
            if (!this.dragging || min != this.lastPosition) {
                View findViewByPosition = layoutManager.findViewByPosition(min);
                if (findViewByPosition != null) {
                    RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(findViewByPosition);
                    if (childViewHolder instanceof ImageViewHolder) {
                        ((ImageViewHolder) childViewHolder).setSelectedState(selected);
                    }
                }
            }
            min++;
        }
    }

    @Override
    public void onDragEnd() {
    }

    /**
     * Clears dragging, records the start position and sets the target state to the inverse of that
     * item's check, so a slide that starts on a checked item unchecks. If the start view is not a
     * media holder, targetSelected keeps its previous value.
     */
    @Override
    public void onDragStart(int position) {
        this.dragging = false;
        this.lastPosition = position;
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View findViewByPosition = layoutManager.findViewByPosition(position);
        if (findViewByPosition != null) {
            RecyclerView.ViewHolder childViewHolder = this.recyclerView.getChildViewHolder(findViewByPosition);
            if (childViewHolder instanceof ImageViewHolder) {
                this.targetSelected = !((ImageViewHolder) childViewHolder).checkView.isSelected();
            }
        }
    }

    /**
     * Type 3 is a section header (second entry -1), type 1 an album row (first section while
     * albums exist), type 2 a media row. With no albums, section 0 holds media, which is why the
     * albums test comes first.
     */
    @Override
    public int getItemViewType(int position) {
        int[] positionInfo = getPositionInfo(position);
        if (positionInfo[1] == -1) {
            return 3;
        }
        if (!this.groups.isEmpty() && positionInfo[0] == 0) {
            return 1;
        }
        return 2;
    }

    /**
     * Headers use the dimension plus the first child's top and bottom decorations. Album rows
     * inflate a throwaway album layout and add its measured height to one album column's width.
     * Media rows are as tall as one column is wide, e.g. width 1080 and 4 columns give 270.
     */
    @Override
    public int getHeaderHeight(RecyclerView recyclerView, int viewType) {
        if (isSectionViewType(viewType)) {
            int decorationHeight = 0;
            if (recyclerView.getChildCount() > 0) {
                View childAt = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (childAt != null && layoutManager != null) {
                    decorationHeight = layoutManager.getTopDecorationHeight(childAt) + layoutManager.getBottomDecorationHeight(childAt);
                }
            }
            return (int) (this.activity.getResources().getDimension(DimenIds.sectionHeaderHeight) + decorationHeight);
        }
        if (viewType == 1) {
            View inflate = this.inflater.inflate(LayoutIds.itemAlbum, null);
            // MeasureSpec mode 0 is UNSPECIFIED, so the layout reports its natural height.
            inflate.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            return recyclerView.getWidth() / AppConfig.albumColumn + inflate.getMeasuredHeight();
        }
        return recyclerView.getWidth() / AppConfig.imageColumn;
    }

    /**
     * Empty text whenever only one section exists, matching the hidden header in
     * bindSectionHeaderViewHolder.
     */
    @Override
    public String getHeaderText(int position) {
        int[] positionInfo = getPositionInfo(position);
        return (this.groups.isEmpty() || this.images.isEmpty()) ? "" : positionInfo[0] == 0 ? this.activity.getResources().getString(StringIds.albumSectionTitle) : this.activity.getResources().getString(StringIds.imageSectionTitle);
    }

    @Override
    public void onHeaderClick(int position) {
    }

    /**
     * Section 0 counts albums only while there are albums; otherwise every section counts media.
     */
    @Override
    public int getSectionItemCount(int section) {
        return ((this.groups.isEmpty() || section != 0) ? this.images : this.groups).size();
    }

    /**
     * Cancels pending cover loads for the holder's cover view before the view is reused for
     * another entry.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof GroupViewHolder) {
            ImageLoader.cancel(this.activity, ((GroupViewHolder) holder).coverView);
        } else if (holder instanceof ImageViewHolder) {
            ImageLoader.cancel(this.activity, ((ImageViewHolder) holder).coverView);
        }
    }

    /**
     * Zero sections when both lists are empty, one when only one of them is, two otherwise.
     */
    @Override
    public int getSectionCount() {
        return (this.groups.isEmpty() || this.images.isEmpty()) ? (this.groups.isEmpty() && this.images.isEmpty()) ? 0 : 1 : 2;
    }

    @Override
    public boolean isSectionHeader(int position) {
        return getItemViewType(position) == 3;
    }

    @Override
    public boolean isSectionViewType(int viewType) {
        return viewType == 3;
    }

    /**
     * With no payload the row is fully bound from the list entry at index; with a payload only the
     * check mark is refreshed. Indexes outside the list are ignored. An album check refresh reads
     * the album stored at its last full bind, so it needs no index check.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int index, List payloads) {
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            if (payloads == null || payloads.isEmpty()) {
                if (index < 0 || index >= this.groups.size()) {
                    return;
                }
                groupViewHolder.bind((GroupEntity) this.groups.get(index));
                return;
            }
            groupViewHolder.updateCheck();
            return;
        }
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        if (payloads == null || payloads.isEmpty()) {
            if (index < 0 || index >= this.images.size()) {
                return;
            }
            imageViewHolder.bind((ImageEntity) this.images.get(index));
            return;
        }
        if (index < 0 || index >= this.images.size()) {
            return;
        }
        imageViewHolder.updateCheck((ImageEntity) this.images.get(index));
    }

    /**
     * Visibility 8 (GONE) hides the whole header when only one section exists and 0 (VISIBLE)
     * shows it; the divider shows only for sections after the first.
     */
    @Override
    public void bindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section, List payloads) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        if (this.groups.isEmpty() || section != 0) {
            headerViewHolder.title.setText(StringIds.imageSectionTitle);
        } else {
            headerViewHolder.title.setText(StringIds.albumSectionTitle);
        }
        ViewUtils.setVisibility(headerViewHolder.itemView, (this.groups.isEmpty() || this.images.isEmpty()) ? 8 : 0);
        headerViewHolder.divider.setVisibility(section != 0 ? 0 : 8);
    }

    /**
     * Type 1 builds an album holder; any other item type builds a media holder.
     */
    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ? new GroupViewHolder(this.inflater.inflate(LayoutIds.itemAlbum, parent, false)) : new ImageViewHolder(this.inflater.inflate(LayoutIds.itemImage, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createSectionHeaderHolder(ViewGroup parent, int viewType) {
        return new HeaderViewHolder(this.inflater.inflate(LayoutIds.itemSectionHeader, parent, false));
    }

    /**
     * Row for one media item; the check area and the whole row share the same click and long-click
     * handlers.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView coverView;
        ImageEntity image;
        ColorImageView checkView;
        LinearLayout tagLayout;
        TextView durationView;

        ImageViewHolder(View view) {
            super(view);
            this.coverView = (ClickAnimImageView) view.findViewById(ViewIds.imageCover);
            this.tagLayout = (LinearLayout) view.findViewById(ViewIds.imageTagLayout);
            this.checkView = (ColorImageView) view.findViewById(ViewIds.imageCheck);
            this.checkView.setTintView(view.findViewById(ViewIds.imageCheckTint));
            this.durationView = (TextView) view.findViewById(ViewIds.imageDuration);
            view.findViewById(ViewIds.imageCheckArea).setOnClickListener(this);
            view.findViewById(ViewIds.imageCheckArea).setOnLongClickListener(this);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        private void scrollToPosition(int position) {
            MediaGridAdapter.this.recyclerView.smoothScrollToPosition(position);
        }

        private void showCheck(boolean selected) {
            this.checkView.setVisibility(0);
            this.checkView.setSelected(selected);
        }

        /**
         * The duration text shows only for items that are not pictures, and the tag strip only
         * when MediaUtils reports a tag.
         */
        public void bind(ImageEntity imageEntity) {
            this.image = imageEntity;
            ImageLoader.loadImageCover(MediaGridAdapter.this.activity, imageEntity, this.coverView);
            if (imageEntity.isPicture()) {
                this.durationView.setVisibility(8);
            } else {
                this.durationView.setVisibility(0);
                this.durationView.setText(DateGroups.formatDuration(imageEntity.getDuration()));
            }
            this.tagLayout.setVisibility(MediaUtils.hasTag(imageEntity) ? 0 : 8);
            updateCheck(imageEntity);
        }

        /**
         * Updates the media selection first, then the check view, and requests a "check" rebind at
         * the position indexOfImage gives for this item.
         */
        void setSelectedState(boolean selected) {
            MediaGridAdapter.this.selectionMode.setSelected(this.image, selected);
            this.checkView.setSelected(selected);
            MediaGridAdapter mediaGridAdapter = MediaGridAdapter.this;
            mediaGridAdapter.notifyItemChanged(mediaGridAdapter.indexOfImage(this.image), "check");
            showCheck(selected);
        }

        /**
         * In selection mode a tap on the check area scrolls to the row and toggles it, and a tap
         * elsewhere opens the preview with selectionMode so picks made there apply here. Outside
         * selection mode the preview opens without it. The activity must be a BasePreviewActivity
         * or the cast fails.
         */
        @Override
        public void onClick(View view) {
            this.coverView.playClickAnim();
            if (MediaGridAdapter.this.selectionMode.isEnabled()) {
                if (view.getId() == ViewIds.imageCheckArea) {
                    int adapterPosition = getAdapterPosition();
                    if (MediaGridAdapter.this.recyclerView != null && adapterPosition >= 0) {
                        MediaGridAdapter.this.recyclerView.smoothScrollToPosition(adapterPosition);
                    }
                    setSelectedState(!this.checkView.isSelected());
                    return;
                }
                ((BasePreviewActivity) MediaGridAdapter.this.activity).showPreviewWithCallback(MediaGridAdapter.this.images, MediaGridAdapter.this.images.indexOf(this.image), MediaGridAdapter.this.selectionMode);
                return;
            }
            ((BasePreviewActivity) MediaGridAdapter.this.activity).showPreview(MediaGridAdapter.this.images, MediaGridAdapter.this.images.indexOf(this.image), null);
        }

        /**
         * Only the first long press does anything: it turns on both selections, sets dragging,
         * picks this item, redraws the checks and scrolls to the row after 500 ms. Returning true
         * consumes the press so no click follows.
         */
        @Override
        public boolean onLongClick(View view) {
            this.coverView.playClickAnim();
            if (!MediaGridAdapter.this.selectionMode.isEnabled()) {
                MediaGridAdapter.this.selectionMode.setEnabled(true);
                if (!MediaGridAdapter.this.selectionHelper.isActive()) {
                    MediaGridAdapter.this.selectionHelper.setActive(true);
                }
                MediaGridAdapter.this.dragging = true;
                MediaGridAdapter.this.selectionMode.setSelected(this.image, true);
                MediaGridAdapter.this.refreshCheckedItems();
                final int adapterPosition = getAdapterPosition();
                if (MediaGridAdapter.this.recyclerView != null && adapterPosition >= 0) {
                    MediaGridAdapter.this.recyclerView.postDelayed(() -> scrollToPosition(adapterPosition), 500L);
                }
            }
            return true;
        }

        /**
         * The check mark shows only in media selection mode and reflects whether the given item is
         * picked.
         */
        void updateCheck(ImageEntity imageEntity) {
            if (MediaGridAdapter.this.selectionMode.isEnabled()) {
                showCheck(MediaGridAdapter.this.selectionMode.isSelected(imageEntity));
            } else {
                this.checkView.setVisibility(8);
            }
        }
    }

    /**
     * Row for one album; only the whole row takes taps and long presses.
     */
    private class GroupViewHolder extends BaseAdapter.BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView coverView;
        GroupEntity group;
        ColorImageView checkView;
        TextView nameView;
        TextView countView;

        GroupViewHolder(View view) {
            super(view);
            this.checkView = (ColorImageView) view.findViewById(ViewIds.albumCheck);
            this.checkView.setTintView(view.findViewById(ViewIds.albumCheckTint));
            this.coverView = (ClickAnimImageView) view.findViewById(ViewIds.albumCover);
            this.nameView = (TextView) view.findViewById(ViewIds.albumName);
            this.countView = (TextView) view.findViewById(ViewIds.albumCount);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        private void scrollToPosition(int position) {
            MediaGridAdapter.this.recyclerView.smoothScrollToPosition(position);
        }

        public void bind(GroupEntity groupEntity) {
            ImageLoader.loadGroupCover(MediaGridAdapter.this.activity, groupEntity, this.coverView);
            this.countView.setText(TextFormats.formatCount(groupEntity.getCount()));
            this.nameView.setText(groupEntity.getBucketName());
            this.group = groupEntity;
            updateCheck();
        }

        /**
         * Album check marks follow the album selection only, not the media one.
         */
        void updateCheck() {
            if (MediaGridAdapter.this.selectionHelper.isActive()) {
                this.checkView.setVisibility(0);
                this.checkView.setSelected(MediaGridAdapter.this.selectionHelper.isSelected(this.group));
            } else {
                this.checkView.setVisibility(8);
            }
        }

        /**
         * Outside album selection a tap opens the album screen; inside it the tap scrolls to the
         * row, toggles the album and redraws every check.
         */
        @Override
        public void onClick(View view) {
            this.coverView.playClickAnim();
            if (!MediaGridAdapter.this.selectionHelper.isActive()) {
                AlbumPrivacyActivity.open(MediaGridAdapter.this.activity, this.group);
                return;
            }
            int adapterPosition = getAdapterPosition();
            if (MediaGridAdapter.this.recyclerView != null && adapterPosition >= 0) {
                MediaGridAdapter.this.recyclerView.smoothScrollToPosition(adapterPosition);
            }
            boolean selected = !this.checkView.isSelected();
            MediaGridAdapter.this.selectionHelper.setSelected(this.group, selected);
            MediaGridAdapter.this.refreshCheckedItems();
        }

        /**
         * Starts a reorder drag when the item animator is idle. If album selection was off, it
         * then turns both selections on, picks this album, redraws the checks and scrolls to the
         * row after 500 ms, as media rows do.
         */
        @Override
        public boolean onLongClick(View view) {
            this.coverView.playClickAnim();
            if (!(MediaGridAdapter.this.recyclerView == null || MediaGridAdapter.this.recyclerView.getItemAnimator().isRunning())) {
                MediaGridAdapter.this.touchHelper.startDrag(this);
            }
            if (!MediaGridAdapter.this.selectionHelper.isActive()) {
                MediaGridAdapter.this.selectionHelper.setActive(true);
                if (!MediaGridAdapter.this.selectionMode.isEnabled()) {
                    MediaGridAdapter.this.selectionMode.setEnabled(true);
                }
                MediaGridAdapter.this.selectionHelper.setSelected(this.group, true);
                MediaGridAdapter.this.refreshCheckedItems();
                final int adapterPosition = getAdapterPosition();
                if (MediaGridAdapter.this.recyclerView != null && adapterPosition >= 0) {
                    MediaGridAdapter.this.recyclerView.postDelayed(() -> scrollToPosition(adapterPosition), 500L);
                }
            }
            return true;
        }
    }

    /**
     * Header row holding the section title and a divider that only later sections show.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        View divider;

        HeaderViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(ViewIds.sectionTitle);
            this.divider = view.findViewById(ViewIds.sectionDivider);
        }
    }

    /** Leaves select mode in both the image and the album selection. */
    public void exitSelection() {
        deselectAll();
    }
}
