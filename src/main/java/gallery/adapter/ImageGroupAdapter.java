/*
 * Shows images grouped into sections, each with a header row and image rows. Once select mode is
 * on, images can be checked in three ways: by tapping an image's check area, by tapping a header's
 * checkbox, or by dragging across rows through SlidingSelectLayout. The adapter owns an
 * ImageSelection, and after changes refreshChecked rebinds every row with the "check" payload,
 * which the bind methods turn into a refreshCheck instead of a full bind. The section structure
 * comes from groups, which the section counts read and the bind methods index by section and item.
 * Drag callbacks arrive only after attachLayout registers the adapter with the sliding layout.
 */
package gallery.adapter;

import app.res.DimenIds;
import app.res.LayoutIds;
import app.res.ViewIds;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.ScrollIndexCallback;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.gallery.AlbumLoader;
import app.gallery.ImageSelection;
import app.core.AppConfig;
import app.core.DateGroups;
import app.core.MediaUtils;
import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupAdapter extends SectionAdapter implements ScrollIndexCallback, SlidingSelectLayout.SlideListener {

    /**
     * Adapter-owned list; setGroups replaces its contents rather than the list itself.
     */
    private List<ImageGroupEntity> groups = new ArrayList<>();
    /**
     * State given to rows on the start side of a drag; onSlideStart sets it to the inverse of the
     * start row's checkbox.
     */
    private boolean dragChecked = false;
    private final BaseGalleryActivity activity;
    private final ImageSelection selectionManager;

    /**
     * Used for smooth scrolling and for finding visible holders during a drag; null until
     * attachLayout.
     */
    private RecyclerView recyclerView;
    private SlidingSelectLayout slidingLayout;
    /**
     * Adapter position where the current drag began; onSlideSelect compares each position against
     * it.
     */
    private int dragStart;

    private class GroupHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        int position;
        TextView titleText;
        ColorImageView checkBox;

        ImageGroupEntity group;

        GroupHeaderViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ViewIds.headerTitle);

            checkBox = itemView.findViewById(ViewIds.headerCheckBox);
            checkBox.setLinkedView(itemView.findViewById(ViewIds.headerCheckFrame));
            checkBox.setOnClickListener(this);
        }

        void bind(ImageGroupEntity group, int position) {
            this.group = group;
            this.position = position;
            titleText.setText(group.getTitle());
            refreshCheck();
        }

        void refreshCheck() {
            // The header box shows checked only when every image in its group is selected.
            if (selectionManager.isSelectMode()) {
                boolean selected = selectionManager.isAllSelected(group.getImages());
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setSelected(selected);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // v is the header checkbox, the only view with this listener; the new state is the
            // inverse of what it shows.
            boolean checked = !v.isSelected();
            if (checked) {
                // Example: in a group of 4 with 1 image checked, 1 + 1 < 4, so the first image is
                // unchecked, images 2 to 4 are checked and the box stays clear. The next tap
                // counts 3, and since 3 + 1 >= 4 it checks all; a third tap clears all. A group of
                // 1 is fully checked on the first tap.
                List<ImageEntity> images = new ArrayList<>(group.getImages());
                int checkedNumber = 0;
                for (ImageEntity temp : images) {
                    if (selectionManager.isSelected(temp)) {
                        checkedNumber++;
                    }
                }
                if (checkedNumber + 1 >= images.size()) { // 除首张全部已选中
                    selectionManager.setListSelected(group.getImages(), true);
                    checkBox.setSelected(true);
                } else { // 首张一定没选中
                    selectionManager.setSelected((ImageEntity) group.getImages().get(0), false);
                    selectionManager.setListSelected(group.getImages().subList(1, group.getImages().size()), true);
                    checkBox.setSelected(false);
                }
            } else {
                v.setSelected(false);
                selectionManager.setListSelected(group.getImages(), false);
            }
            // Rebinds every row with the check payload; the header's refreshCheck then sets its
            // box from isAllSelected, so the box ends up agreeing with the manager.
            refreshChecked();
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ClickAnimImageView thumbnail;
        LinearLayout infoLayout;
        TextView durationText;
        ColorImageView checkBox;

        ImageEntity image;
        /**
         * Index of this image inside its group, set at bind; setItemChecked uses it to reach the
         * row above the group's first image.
         */
        private int groupOffset;

        ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ViewIds.imageThumbnail);
            infoLayout = itemView.findViewById(ViewIds.imageInfoLayout);
            durationText = itemView.findViewById(ViewIds.imageDuration);

            checkBox = itemView.findViewById(ViewIds.imageCheckBox);
            checkBox.setLinkedView(itemView.findViewById(ViewIds.imageCheckFrame));
            itemView.findViewById(ViewIds.imageCheckArea).setOnClickListener(this);
            itemView.findViewById(ViewIds.imageCheckArea).setOnLongClickListener(this);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        private void smoothScrollTo(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        void bind(ImageEntity image, int groupPosition, int childPosition) {
            this.image = image;
            this.groupOffset = childPosition;
            ImageLoader.loadImage(activity, image, thumbnail);
            if (image.isImage()) {
                durationText.setVisibility(View.GONE);
            } else {
                durationText.setVisibility(View.VISIBLE);
                durationText.setText(DateGroups.formatDuration(image.getDuration()));
            }
            infoLayout.setVisibility(MediaUtils.shouldShowInfo(image) ? View.VISIBLE : View.GONE);
            refreshCheck();
        }

        void setItemChecked(boolean checked) {
            selectionManager.setSelected(image, checked);
            checkBox.setSelected(checked);
            // Subtracting the index in the group gives the group's first image row, and one more
            // gives the row above it (the group header when headers sit right above their images).
            // For example, an image with index 2 at position 13 rebinds position 10 with the check
            // payload.
            int position = getAdapterPosition() - groupOffset - 1;
            ImageGroupAdapter.this.notifyItemChanged(position, "check");
        }

        @Override
        public void onClick(View v) {
            thumbnail.performClickAnim();
            // Only a tap on the check area in select mode toggles the check; a tap elsewhere on
            // the row, or any tap outside select mode, opens the preview.
            if (selectionManager.isSelectMode() && v.getId() == ViewIds.imageCheckArea) {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                setItemChecked(!checkBox.isSelected());
            } else {
                // The preview gets every image of every group, flattened, plus this image's index
                // in that list, and in select mode also the selection manager. The activity must
                // be a BasePreviewActivity for the cast to succeed.
                List<ImageEntity> images = getAllImages();
                if (selectionManager.isSelectMode()) {
                    ((BasePreviewActivity) activity).showPreviewWithCallback(images, images.indexOf(image), selectionManager);
                } else {
                    ((BasePreviewActivity) activity).showPreview(images, images.indexOf(image), null);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            thumbnail.performClickAnim();
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                selectionManager.setSelected(image, true);
                ImageGroupAdapter.this.refreshChecked();
                // The position is captured now, and the scroll to it runs 500 ms later on the
                // list's message queue.
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.postDelayed(() -> this.smoothScrollTo(position), 500);
                }
            }
            return true;
        }

        void refreshCheck() {
            if (selectionManager.isSelectMode()) {
                checkBox.setVisibility(View.VISIBLE);
                boolean checked = selectionManager.isSelected(image);
                checkBox.setSelected(checked);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    public ImageGroupAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        this.selectionManager = new ImageSelection();
    }

    /**
     * 收集所有非组首项图片; 用于组全选;
     */
    private List<ImageEntity> collectNonLeadImages() {
        // This is the initial capacity only, and the list grows as needed. Groups of one image add
        // nothing, so groups of sizes 3, 1 and 4 give 2 + 0 + 3 = 5 images.
        List<ImageEntity> images = new ArrayList<>(countItems() - getSectionCount());
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getImages().size() > 1) {
                images.addAll(groups.get(i).getImages().subList(1, groups.get(i).getImages().size()));
            }
        }
        return images;
    }

    /**
     * The adapter registers itself for slide callbacks and gives the layout to the selection
     * manager. With a null recyclerView the list is looked up inside the sliding layout, so one
     * must have been attached by this or an earlier call.
     */
    public void attachLayout(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        if (slidingLayout != null) {
            this.slidingLayout = slidingLayout;
            this.slidingLayout.setOnSlideSelectListener(this);
            selectionManager.setSlidingLayout(this.slidingLayout);
        }

        if (recyclerView == null) {
            this.recyclerView = this.slidingLayout.findViewById(ViewIds.recyclerView);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    public void setAllChecked(boolean checked) {
        if (!selectionManager.isSelectMode()) {
            // Calling this outside select mode also enters it.
            selectionManager.setSelectMode(true);
        }

        // 没选中全部时，选中全部；否则全取消
        if (!checked) {
            selectionManager.clearSelection();
        } else {
            // Same two-step cycle as the header: select all non-first images, then on the next
            // call every image. Example: sizes 3 and 4 select 5 images, then all 7; sizes 1 and 1
            // have no non-first image, so the first call selects both.
            selectionManager.selectAll(selectionManager.getSelected().containsAll(collectNonLeadImages()) ? getAllImages() : collectNonLeadImages());
        }
        refreshChecked();
    }

    public List<ImageEntity> getAllImages() {
        return AlbumLoader.flattenImageGroups(groups);
    }

    public ImageSelection getSelectionManager() {
        return selectionManager;
    }

    public void refreshChecked() {
        // The non-null "check" payload sends every image and header row to refreshCheck without
        // reloading thumbnails.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setGroups(List<ImageGroupEntity> groups) {
        // The contents are copied into the adapter's own list, so later changes to the caller's
        // list are not seen. While select mode is on, the selection manager is given the new
        // flattened image list.
        this.groups.clear();
        this.groups.addAll(groups);
        if (selectionManager.isSelectMode()) {
            selectionManager.updateData(getAllImages());
        }
        clearCache();
    }

    public void enterSelection() {
        selectionManager.setSelectMode(true);
        refreshChecked();
    }

    public void exitSelection() {
        selectionManager.setSelectMode(false);
        refreshChecked();
    }

    @Override
    public void onSlideSelect(int st, int ed) {
        // Drag events outside select mode are ignored.
        if (!selectionManager.isSelectMode()) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Example with dragStart 5 and dragChecked true: a slide reported as 3 to 8 checks 5
            // through 8 and unchecks 3 and 4. Reported as 8 to 3, it checks 3 through 5 and
            // unchecks 6 through 8.
            int start = Math.min(st, ed);
            int end = Math.max(st, ed);
            for (int i = start; i <= end; i++) {
                // items behind the drag start, relative to the drag direction, get the opposite state
                boolean buttonSelect = i < dragStart && st < ed || i > dragStart && st > ed ? !dragChecked : dragChecked;
                // Only rows currently laid out are reached; positions without a view and header
                // rows are skipped.
                View view = layoutManager.findViewByPosition(i);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof ImageViewHolder) {
                        ((ImageViewHolder) holder).setItemChecked(buttonSelect);
                    }
                }
            }
        }
    }

    @Override
    public void onSlideEnd() {

    }

    @Override
    public void onSlideStart(int position) {
        if (!selectionManager.isSelectMode()) {
            return;
        }

        // A start on a header or on a position with no view still moves dragStart but leaves
        // dragChecked as the previous drag set it.
        dragStart = position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View child = layoutManager.findViewByPosition(position);
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                if (holder instanceof ImageViewHolder) {
                    // Dragging from an unchecked image checks rows, and dragging from a checked
                    // one unchecks them.
                    dragChecked = !((ImageViewHolder) holder).checkBox.isSelected();
                }
            }
        }

    }

    @Override
    public boolean isSelectablePosition(int position) {
        // Only rows of view type 1 take part in drag selection.
        return getItemViewType(position) == 1;
    }

    @Override
    public int getItemHeight(RecyclerView parent, int itemPos) {
        // A header's height is the header dimension plus the top and bottom decoration of the
        // first visible child, or the dimension alone when nothing is laid out.
        if (isSectionViewType(itemPos)) {
            int scrollY = 0;
            if (parent.getChildCount() > 0) {
                View view = parent.getChildAt(0);
                RecyclerView.LayoutManager lm = parent.getLayoutManager();
                if (view != null && lm != null) {
                    scrollY = lm.getTopDecorationHeight(view) + lm.getBottomDecorationHeight(view);
                }
            }
            return (int) (activity.getResources().getDimension(DimenIds.groupHeaderHeight) + scrollY);
        }
        // An image row is one column's share of the width, so a 1080 pixel wide list with 4
        // columns gives 270; imageColumn must not be 0.
        return parent.getWidth() / AppConfig.imageColumn;
    }

    @Override
    public String getSectionTitle(int position) {
        // Index 0 of the position info is the group; an empty result or a group past the end gives
        // an empty title.
        if (getPositionInfo(position).length > 0) {
            int indexGroup = getPositionInfo(position)[0];
            if (indexGroup < groups.size()) {
                return groups.get(indexGroup).getTitle();
            }
        }
        return "";
    }

    @Override
    public void onSectionSelected(int position) {

    }

    @Override
    public int getSectionRowCount(int itemPos) {
        int[] position = getPositionInfo(itemPos);
        if (position.length > 0) {
            int indexGroup = position[0];
            if (indexGroup >= 0 && indexGroup < groups.size()) {
                // These are the rows needed at imageColumn images per row, rounded up, so 10
                // images at 4 columns take 3 rows. -1 means the position maps to no group.
                return (int) Math.ceil(groups.get(indexGroup).getImages().size() * 1.0f / AppConfig.imageColumn);
            }
        }
        return -1;
    }

    @Override
    public int getSectionItemCount(int section) {
        // Sections past the end count as empty.
        if (section < groups.size()) {
            return groups.get(section).getImages().size();
        }
        return 0;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only image rows have a thumbnail to clear; headers need nothing.
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            ImageLoader.clear(activity, imageHolder.thumbnail);
        }
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int sectionIndex, int itemIndex, List payloads) {
        ImageViewHolder holder0 = (ImageViewHolder) holder;
        // No payload means a full bind that loads the thumbnail; any payload only refreshes the
        // checkbox.
        if (payloads == null || payloads.isEmpty()) {
            holder0.bind((ImageEntity) groups.get(sectionIndex).getImages().get(itemIndex), sectionIndex, itemIndex);
        } else {
            holder0.refreshCheck();
        }
    }

    @Override
    public void bindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int sectionIndex, List payloads) {
        GroupHeaderViewHolder holder0 = (GroupHeaderViewHolder) holder;
        // Same split as for images: a full bind when there is no payload, otherwise only the
        // all-selected box is recomputed.
        if (payloads == null || payloads.isEmpty()) {
            holder0.bind(groups.get(sectionIndex), sectionIndex);
        } else {
            holder0.refreshCheck();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(activity.getLayoutInflater().inflate(LayoutIds.itemGroupImage, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createSectionHeaderHolder(ViewGroup parent, int viewType) {
        return new GroupHeaderViewHolder(activity.getLayoutInflater().inflate(LayoutIds.itemGroupHeader, parent, false));
    }

    /** Images that can be checked: every image of every group. */
    public int getSelectableCount() {
        return getAllImages().size();
    }

    /** Whether the row at this adapter position is a section (date) header. */
    public boolean isHeader(int position) {
        return isSectionHeader(position);
    }
}
