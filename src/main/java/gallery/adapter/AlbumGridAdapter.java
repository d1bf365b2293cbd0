/*
 * Shows a sectioned grid. When there are albums, section 0 holds a header and one cell per album,
 * and each image group follows as its own section with a header and image cells; with no albums,
 * only the image groups appear. Positions are mapped to a (section, item) pair by the inherited
 * cached lookup, so setData has to replace both lists before that cache is dropped. Two selection
 * states run side by side: selectionSet for albums and selectModeController for images. Entering
 * or leaving select mode flips both, and a change of check state is pushed as a "check" payload so
 * holders redraw only their checkboxes. Album cells can be dragged to reorder them, and image
 * cells take sliding range selection through the SlideListener callbacks.
 */
package gallery.adapter;

import app.res.DimenIds;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;
import app.res.ResourceIds3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppConfig;
import app.core.MediaUtils;
import app.core.PreferenceStore;
import app.core.TextFormats;
import app.core.TimeFormats;
import app.core.ViewUtils;
import app.gallery.AlbumLoader;
import app.gallery.ImageSelection;
import app.gallery.SelectedItems;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.ScrollIndexCallback;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.data.DataManager;
import image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * As a ScrollIndexCallback it gives a fast-scroll index a sticky-header test, a section title and
 * a row count for a position. As a SlideListener it receives the start and range of a finger slide
 * over the grid.
 */
public class AlbumGridAdapter extends SectionAdapter implements ScrollIndexCallback, SlidingSelectLayout.SlideListener {
    /**
     * Items of section 0 whenever it is non-empty; onItemMove reorders it in place.
     */
    private final List<GroupEntity> albums = new ArrayList<>();
    /**
     * Each entry becomes one section after the album section, or starting at section 0 when there
     * are no albums.
     */
    private final List<ImageGroupEntity> imageGroups = new ArrayList<>();
    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * Tracks which images are checked; GroupHolder and ImageHolder read and write it.
     */
    private final ImageSelection selectModeController;
    /**
     * Tracks which albums are checked; only AlbumHolder and the select-mode methods touch it.
     */
    private final SelectedItems selectionSet;

    /**
     * Check state that a slide applies to cells on the start's side of the range. It is the
     * opposite of the state the first cell had when the slide began.
     */
    private boolean dragSelectValue = false;
    /**
     * Null until attachRecyclerView runs. onSelectStart and onSelectRange dereference it without a
     * check, so it must be attached before a sliding layout sends events.
     */
    private RecyclerView recyclerView;
    /**
     * Adapter position where the current slide began, set by onSelectStart.
     */
    private int dragPosition;
    /**
     * Set by an image long press and cleared by onSelectStart; while set, onSelectRange leaves the
     * cell at dragPosition alone.
     */
    private boolean longPressed;
    private ItemTouchHelper itemTouchHelper;

    public AlbumGridAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.selectModeController = new ImageSelection();
        this.selectionSet = new SelectedItems();
    }

    /**
     * True for an index into albums, from 0 to size - 1; onItemMove uses it after removing the
     * header offset.
     */
    private boolean isValidPosition(int i) {
        return i < albums.size() && i > -1;
    }

    /**
     * A null layout is ignored. Otherwise this adapter receives its slide events and the image
     * selection is linked to it as well.
     */
    public void bindSlidingLayout(SlidingSelectLayout slidingSelectLayout) {
        if (slidingSelectLayout != null) {
            slidingSelectLayout.setSelectListener(this);
            selectModeController.attachSlidingLayout(slidingSelectLayout);
        }
    }

    /**
     * Turns on select mode for both albums and images if it was off, then checks every album and
     * image or clears both sets. Nothing is ever switched off here, so a false argument leaves
     * select mode on with nothing checked.
     */
    public void setSelectMode(boolean select) {
        if (!selectionSet.isSelecting()) {
            selectionSet.setSelecting(true);
        }
        if (!select) {
            selectionSet.clearSelection();
        } else {
            selectionSet.selectAll(albums);
        }
        if (!selectModeController.isSelecting()) {
            selectModeController.setSelecting(true);
        }
        if (!select) {
            selectModeController.clearSelection();
        } else {
            selectModeController.selectAll(getSelectedImages());
        }
        refreshChecked();
    }

    public List<GroupEntity> getAlbums() {
        return albums;
    }

    public SelectedItems getSelectionSet() {
        return selectionSet;
    }

    /**
     * The images of all groups as one list, built by AlbumLoader.flattenImageGroups. It serves as
     * the list for "select all" and for preview paging, where indexOf finds the tapped image.
     */
    public List<ImageEntity> getSelectedImages() {
        return AlbumLoader.flattenImageGroups(imageGroups);
    }

    /**
     * Returns the adapter position by counting a header slot per group and a slot per image. With
     * albums, the album header and album cells come first. Example: 2 albums and a group of 3
     * images, looking for the second image: the count goes -1 → 0 (group header) → 1 → 2, then +1
     * for the album header and +2 albums, giving 5. Returns -1 if no group holds the image.
     */
    public int indexOfImage(ImageEntity image) {
        int position = -1;
        for (ImageGroupEntity group : imageGroups) {
            position++;
            for (ImageEntity img : group.getImages()) {
                position++;
                if (img.equals(image)) {
                    if (!albums.isEmpty()) position++;
                    return position + albums.size();
                }
            }
        }
        return -1;
    }

    public ImageSelection getSelectModeController() {
        return selectModeController;
    }

    /**
     * View type 1 is an album cell.
     */
    public boolean isAlbumItem(int pos) {
        return getItemViewType(pos) == 1;
    }

    /**
     * Rebinds every position with the "check" payload, which makes bind methods call only
     * updateCheck instead of reloading covers and text.
     */
    public void refreshChecked() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Both lists are copied, so later changes to the caller's lists do not reach the adapter.
     * Selection data is refreshed only while the matching mode is on.
     */
    public void setData(List<GroupEntity> newAlbums, List<ImageGroupEntity> newGroups) {
        albums.clear();
        albums.addAll(newAlbums);
        imageGroups.clear();
        imageGroups.addAll(newGroups);

        if (selectModeController.isSelecting()) {
            selectModeController.refreshData(getSelectedImages());
        }
        if (selectionSet.isSelecting()) {
            selectionSet.refreshData(newAlbums);
        }
        // Must run after both lists are replaced. It drops cached position mappings and the item
        // count that depend on the old sizes, and tells the view to rebind.
        clearCache();
    }

    /**
     * Both references are kept for scrolling, slide handling and album drag; the helper is used by
     * AlbumHolder.onLongClick.
     */
    public void attachRecyclerView(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
        this.recyclerView = recyclerView;
        this.itemTouchHelper = itemTouchHelper;
    }

    /**
     * Switches both selection states together so album and image checkboxes appear at the same
     * time.
     */
    public void enterSelectMode() {
        selectModeController.setSelecting(true);
        selectionSet.setSelecting(true);
        refreshChecked();
    }

    public void exitSelectMode() {
        selectModeController.setSelecting(false);
        selectionSet.setSelecting(false);
        refreshChecked();
    }

    /**
     * Drag-reorder callback for album cells.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adapter position 0 is the album section header, so position n is album n - 1. A move
        // that touches the header or anything past the last album fails the check below and is
        // ignored.
        fromPosition -= 1;
        toPosition -= 1;
        if (!isValidPosition(fromPosition) || !isValidPosition(toPosition)) {
            return;
        }
        // Adjacent swaps bubble one element to its new index and keep the others in order.
        // Example: from 1 to 3 swaps (1,2) then (2,3), so the album at 1 lands at 3 and albums 2
        // and 3 shift up by one.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(albums, i, i + 1);
            }
        } else if (fromPosition > toPosition) {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(albums, i, i - 1);
            }
        }
        // The reordered list goes to DataManager.saveAlbumOrder, and the private-folder sort type
        // is set to 4 after every accepted move.
        DataManager.getInstance().saveAlbumOrder(albums);
        PreferenceStore.getInstance().setPrivateFolderSortType(4);
    }

    /**
     * Applies a slide over positions fromPosition to toPosition to visible image cells, and only
     * while image select mode is on.
     */
    @Override
    public void onSelectRange(int fromPosition, int toPosition) {
        if (!selectModeController.isSelecting()) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        final int min = Math.min(fromPosition, toPosition);
        final int max = Math.max(fromPosition, toPosition);
        for (int i = min; i <= max; i++) {
            boolean select;
            // Cells on the side of the start opposite the slide direction get the reverse value.
            // Example: a slide starting at 10 that moved down (from < to) and now spans 8 to 14
            // sets 8 and 9 to !dragSelectValue and 10 to 14 to dragSelectValue, so sliding back
            // over cells reverses them.
            if ((i < dragPosition && fromPosition < toPosition) || (i > dragPosition && fromPosition > toPosition)) {
                select = !dragSelectValue;
            } else {
                select = dragSelectValue;
            }
            // After a long press, the start cell already got its check from onLongClick and is not
            // toggled again.
            if (longPressed && i == dragPosition) continue;
            View child = layoutManager.findViewByPosition(i);
            // Only laid-out positions have a view; off-screen cells in the range are skipped.
            // Headers and album cells are skipped because they are not ImageHolder.
            if (child == null) continue;
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder instanceof ImageHolder) {
                ((ImageHolder) holder).setChecked(select);
            }
        }
    }

    /**
     * Records the start of a slide and clears longPressed. The value to apply is the inverse of
     * the start cell's current check, so starting on a checked image unchecks.
     */
    @Override
    public void onSelectStart(int position) {
        longPressed = false;
        dragPosition = position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        View child = layoutManager.findViewByPosition(position);
        if (child == null) return;
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        if (holder instanceof ImageHolder) {
            dragSelectValue = !((ImageHolder) holder).checkBox.isSelected();
        }
    }

    @Override
    public void onSelectEnd() {
    }

    /**
     * Both header types stick to the top while their section scrolls.
     */
    @Override
    public boolean isStickyHeader(int position) {
        return getItemViewType(position) == 3 || getItemViewType(position) == 2;
    }

    // 2: albums section header, 3: image group header, 1: album item, 4: image item
    @Override
    public int getItemViewType(int position) {
        // The flat position is split into {section, item}, where item -1 is the section header.
        // Section 0 is the album section only while albums is non-empty.
        int[] info = getPositionInfo(position);
        if (info[1] == -1) {
            if (!albums.isEmpty() && info[0] == 0) {
                return 2;
            }
            return 3;
        }
        if (!albums.isEmpty() && info[0] == 0) {
            return 1;
        }
        return 4;
    }

    /**
     * Overrides the base rule of type 1, because here 1 is an album cell. This lets base binding
     * and span sizing see the type 2 and 3 headers as section headers.
     */
    @Override
    public boolean isSectionHeader(int position) {
        return getItemViewType(position) == 2 || getItemViewType(position) == 3;
    }

    @Override
    public boolean isSectionViewType(int viewType) {
        return viewType == 2 || viewType == 3;
    }

    /**
     * Picks holder and data by section. Any section other than 0, or every section when there are
     * no albums, is an image group.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int sectionIndex, int itemIndex, List payloads) {
        if (albums.isEmpty() || sectionIndex != 0) {
            ImageHolder viewHolder = (ImageHolder) holder;
            // With albums present, section 1 is image group 0, so the index shifts down by one.
            int index = albums.isEmpty() ? sectionIndex : sectionIndex - 1;
            // A full bind happens only without a payload. Any payload, such as "check", just
            // refreshes the checkbox. Exceptions during a full bind are swallowed, so the holder
            // then keeps its previous content.
            if (payloads == null || payloads.isEmpty()) {
                try {
                    viewHolder.bind(imageGroups.get(index).getImages().get(itemIndex), itemIndex);
                } catch (Exception ignored) {
                }
            } else {
                viewHolder.updateCheck();
            }
        } else {
            // Album section: itemIndex is checked against albums before binding, and an
            // out-of-range index leaves the holder unchanged.
            AlbumHolder viewHolder = (AlbumHolder) holder;
            if (payloads == null || payloads.isEmpty()) {
                if (itemIndex >= 0 && itemIndex < albums.size()) {
                    viewHolder.bind(albums.get(itemIndex));
                }
            } else {
                viewHolder.updateCheck();
            }
        }
    }

    /**
     * Image-group headers get their group and its index. The album section header gets its title
     * on every bind, with or without a payload.
     */
    @Override
    public void bindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int sectionIndex, List payloads) {
        if (albums.isEmpty() || sectionIndex != 0) {
            GroupHolder groupHolder = (GroupHolder) holder;
            if (payloads == null || payloads.isEmpty()) {
                int index = !albums.isEmpty() ? sectionIndex - 1 : sectionIndex;
                groupHolder.bind(imageGroups.get(index), index);
            } else {
                groupHolder.updateCheck();
            }
        } else {
            HeaderHolder groupHolder = (HeaderHolder) holder;
            groupHolder.title.setText(ResourceIds3.albums_title);
            // The album header is shown only when there are also image groups below it; otherwise
            // it collapses.
            ViewUtils.setVisibility(groupHolder.itemView, !albums.isEmpty() && !imageGroups.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Section 0 reports the album count when albums exist; every other section reports its group's
     * image count after the same shift by one.
     */
    @Override
    public int getSectionItemCount(int sectionIndex) {
        if (!albums.isEmpty() && sectionIndex == 0) {
            return albums.size();
        }
        return imageGroups.get(!albums.isEmpty() ? sectionIndex - 1 : sectionIndex).getImages().size();
    }

    /**
     * One section per image group, plus one for albums when there are any; 0 when both lists are
     * empty.
     */
    @Override
    public int getSectionCount() {
        if (albums.isEmpty()) {
            if (imageGroups.isEmpty()) {
                return 0;
            }
            return imageGroups.size();
        }
        return imageGroups.size() + 1;
    }

    /**
     * Replaces the base dispatch: header types 2 and 3 build section header holders and every
     * other type builds an item holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isSectionViewType(viewType)) {
            return createSectionHeaderHolder(parent, viewType);
        }
        return createItemHolder(parent, viewType);
    }

    /**
     * Type 1 gets an album cell; every other type gets an image cell.
     */
    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent,
                                                    int viewType) {
        if (viewType == 1) {
            return new AlbumHolder(inflater.inflate(ResourceIdBlockG.album_item,
                    parent, false));
        }
        return new ImageHolder(inflater.inflate(ResourceIdBlockG.image_item, parent,
                false));
    }

    /**
     * Type 2 is the album section header; the other header type gets an image-group header with a
     * checkbox.
     */
    @Override
    public RecyclerView.ViewHolder createSectionHeaderHolder(ViewGroup parent,
                                                             int viewType) {
        if (viewType == 2) {
            return new HeaderHolder(inflater.inflate(
                    ResourceIdBlockG.album_section_header, parent, false));
        }
        return new GroupHolder(inflater.inflate(ResourceIdBlockG.image_group_header,
                parent, false));
    }

    /**
     * Estimates a row height for the fast-scroll index. The argument is compared against view type
     * numbers.
     */
    @Override
    public int getItemHeight(RecyclerView recyclerView, int position) {
        if (isSectionViewType(position)) {
            int decorHeight = 0;
            if (recyclerView.getChildCount() > 0) {
                View child = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView
                        .getLayoutManager();
                if (child != null && layoutManager != null) {
                    // The decorations of the first attached child are added to the header height,
                    // so item spacing is counted; this stays 0 when nothing is attached.
                    int top = layoutManager.getTopDecorationHeight(child);
                    decorHeight = top
                            + layoutManager.getBottomDecorationHeight(child);
                }
            }
            return (int) (decorHeight + activity.getResources()
                    .getDimension(DimenIds.section_header_height));
        }
        // An album cell is a square cover the width of one column plus the height of album_item
        // measured with unspecified specs. Example: a 1080 px wide list with 3 album columns and a
        // measured height of 120 gives 480.
        if (position == 1) {
            View child = inflater.inflate(ResourceIdBlockG.album_item, null);
            child.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
                    View.MeasureSpec.makeMeasureSpec(0, 0));
            return recyclerView.getWidth() / AppConfig.albumColumn + child.getMeasuredHeight();
        }
        // Image cells are square: list width divided by the image column count.
        return recyclerView.getWidth() / AppConfig.imageColumn;
    }

    /**
     * The fast-scroll label: the albums title inside the album section, otherwise the title of the
     * group holding the position, or an empty string if the index runs past the groups.
     */
    @Override
    public String getSectionTitle(int position) {
        int[] position2 = getPositionInfo(position);

        if (!albums.isEmpty() && position2[0] == 0) {
            return activity.getResources().getString(
                    ResourceIds3.albums_title);
        }
        if (position2.length > 0) {
            int groupIndex = position2[0];
            if (!albums.isEmpty()) {
                --groupIndex;
            }
            if (groupIndex < imageGroups.size()) {
                return imageGroups.get(groupIndex).getTitle();
            }
        }
        return "";
    }

    @Override
    public void onSectionSelected(int position) {
    }

    /**
     * Rows a section fills in the grid, rounded up. Example: 7 images with 4 image columns give
     * ceil(1.75) = 2 rows. Returns -1 when the position maps to no group.
     */
    @Override
    public int getSectionRowCount(int position) {
        int[] position2 = getPositionInfo(position);
        if (position2.length > 0) {
            int groupIndex = position2[0];
            if (!albums.isEmpty() && position2[0] == 0) {
                return (int) Math.ceil(albums.size() * 1.0F / AppConfig.albumColumn);
            }
            if (!albums.isEmpty()) {
                --groupIndex;
            }
            if (groupIndex >= 0 && groupIndex < imageGroups.size()) {
                return (int) Math.ceil(imageGroups.get(groupIndex).getImages().size() * 1.0F / AppConfig.imageColumn);
            }
        }
        return -1;
    }

    /**
     * Cancels cover loads on recycled cells so a late image cannot land in a reused view.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof AlbumHolder) {
            ImageLoader.clear(activity, ((AlbumHolder) holder).cover);
        } else if (holder instanceof ImageHolder) {
            ImageLoader.clear(activity, ((ImageHolder) holder).cover);
        }
    }

    /**
     * One image cell. Tapping the check area toggles selection in select mode; any other tap opens
     * a preview, and a long press enters select mode.
     */
    private class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageEntity image;
        ClickAnimImageView cover;
        TextView duration;
        LinearLayout tagLayout;
        /**
         * Index of the image inside its group, not the adapter position; setChecked uses it to
         * find the group header.
         */
        private int position;
        ColorImageView checkBox;

        ImageHolder(View rootView) {
            super(rootView);
            cover = rootView
                    .findViewById(ResourceIds2.image_cover);
            tagLayout = itemView.findViewById(ResourceIds2.image_tag_layout);
            checkBox = rootView.findViewById(ResourceIds2.image_check);
            checkBox.setLinkedView(rootView.findViewById(ResourceIds2.image_check_bg));
            duration = rootView
                    .findViewById(ResourceIds2.image_duration);
            rootView.findViewById(ResourceIds2.image_check_area).setOnClickListener(this);
            rootView.findViewById(ResourceIds2.image_check_area).setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Loads the cover, shows a formatted duration only for non-image media, shows the tag
         * strip when MediaUtils reports a tag, then syncs the checkbox.
         */
        void bind(ImageEntity image, int position) {
            this.image = image;
            this.position = position;
            ImageLoader.loadImage(activity, image, cover);

            if (image.isImage()) {
                duration.setVisibility(View.GONE);
            } else {
                duration.setText(TimeFormats.formatDuration(image.getDuration()));
                duration.setVisibility(View.VISIBLE);
            }
            tagLayout.setVisibility(MediaUtils.isTagged(image) ? View.VISIBLE : View.GONE);
            updateCheck();
        }

        /**
         * Writes the new state to the image selection and the checkbox, then refreshes the group
         * header, whose all-selected box may change.
         */
        void setChecked(boolean select) {
            selectModeController.setImageSelected(image, select);
            checkBox.setSelected(select);
            // refresh the group header above this item
            int index = getAdapterPosition() - position - 1;
            // The group header sits item-index + 1 slots above the cell. Example: a cell at
            // adapter position 6 with item index 2 has its header at 6 - 2 - 1 = 3.
            notifyItemChanged(index, "check");
        }

        /**
         * Both the whole cell and the check area send clicks here. Only a check-area click in
         * select mode toggles; other clicks open the preview.
         */
        @Override
        public void onClick(View v) {
            cover.playClickAnim();
            if (selectModeController.isSelecting() && v.getId() == ResourceIds2.image_check_area) {
                int location = getAdapterPosition();
                if (recyclerView != null && location >= 0) {
                    recyclerView.smoothScrollToPosition(location);
                }
                setChecked(!checkBox.isSelected());
            } else {
                // The preview pages through the images of all groups, starting at this image. In
                // select mode it also gets the selection controller so it can change checks.
                List<ImageEntity> images = getSelectedImages();
                if (selectModeController.isSelecting()) {
                    ((BasePreviewActivity) activity).showPreviewWithCallback(images, images.indexOf(image), selectModeController);
                } else {
                    ((BasePreviewActivity) activity).showPreview(images, images.indexOf(image), null);
                }
            }
        }

        /**
         * Only the first long press enters select mode. It turns on album selection too, so both
         * kinds of checkbox show, and marks this image checked. The long press is always consumed
         * so no click follows.
         */
        @Override
        public boolean onLongClick(View v) {
            cover.playClickAnim();
            if (!selectModeController.isSelecting()) {
                selectModeController.setSelecting(true);
                if (!selectionSet.isSelecting()) {
                    selectionSet.setSelecting(true);
                }
                // Tells a slide that follows the long press to skip this already-checked cell.
                longPressed = true;
                selectModeController.setImageSelected(image, true);
                refreshChecked();
                int location = getAdapterPosition();
                if (recyclerView != null && location >= 0) {
                    // The scroll is delayed 500 ms, after the rebind started by refreshChecked, to
                    // bring the pressed cell into view.
                    recyclerView.postDelayed(() -> scrollTo(location), 500);
                }
            }
            return true;
        }

        private void scrollTo(int location) {
            recyclerView.smoothScrollToPosition(location);
        }

        /**
         * Hides the checkbox outside select mode; inside it, the box mirrors the controller's
         * state for this image.
         */
        void updateCheck() {
            if (selectModeController.isSelecting()) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setSelected(selectModeController.isImageSelected(image));
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One album cell. A tap opens the album or toggles its check; a long press starts a drag and
     * enters select mode.
     */
    private class AlbumHolder extends BaseAdapter.BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
        GroupEntity album;
        ClickAnimImageView cover;
        TextView name;
        TextView count;
        ColorImageView checkBox;

        AlbumHolder(View rootView) {
            super(rootView);
            checkBox = rootView.findViewById(ResourceIds2.album_check);
            checkBox.setLinkedView(rootView
                    .findViewById(ResourceIds2.album_check_bg));
            cover = rootView
                    .findViewById(ResourceIds2.album_cover);
            name = rootView
                    .findViewById(ResourceIds2.album_name);
            count = rootView
                    .findViewById(ResourceIds2.album_count);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * The holder keeps the album so clicks and updateCheck can refer to it.
         */
        public void bind(GroupEntity album) {
            ImageLoader.loadAlbumCover(activity, album, cover);
            count.setText(TextFormats.formatCount(album.getCount()));
            name.setText(album.getBucketName());
            this.album = album;
            updateCheck();
        }

        /**
         * Outside select mode a tap opens the album in AlbumPrivacyActivity. In select mode it
         * toggles this album in selectionSet and rebinds all checks.
         */
        @Override
        public void onClick(View v) {
            cover.playClickAnim();
            if (!selectionSet.isSelecting()) {
                AlbumPrivacyActivity.open(activity, album);
            } else {
                int location = getAdapterPosition();
                if (recyclerView != null && location >= 0) {
                    recyclerView.smoothScrollToPosition(location);
                }
                boolean select = !checkBox.isSelected();
                selectionSet.setAlbumSelected(album, select);
                refreshChecked();
            }
        }

        /**
         * Starts a drag only while no item animation is running, so a drag does not begin
         * mid-animation. The first long press also turns on both selection modes and checks this
         * album.
         */
        @Override
        public boolean onLongClick(View v) {
            cover.playClickAnim();
            if (recyclerView != null && !recyclerView.getItemAnimator().isRunning()) {
                itemTouchHelper.startDrag(this);
            }
            if (!selectionSet.isSelecting()) {
                selectionSet.setSelecting(true);
                if (!selectModeController.isSelecting()) {
                    selectModeController.setSelecting(true);
                }
                selectionSet.setAlbumSelected(album, true);
                refreshChecked();
                int location = getAdapterPosition();
                if (recyclerView != null && location >= 0) {
                    recyclerView.postDelayed(() -> scrollTo(location), 500);
                }
            }
            return true;
        }

        private void scrollTo(int location) {
            recyclerView.smoothScrollToPosition(location);
        }

        /**
         * Checkbox visibility follows album select mode; the check itself comes from selectionSet.
         */
        void updateCheck() {
            if (selectionSet.isSelecting()) {
                checkBox.setVisibility(View.VISIBLE);
                boolean isChecked = selectionSet.isAlbumSelected(album);
                checkBox.setSelected(isChecked);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the title and divider views of the album section header; the divider is not changed in
     * the shown code.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView title;
        View divider;

        HeaderHolder(View rootView) {
            super(rootView);
            title = rootView.findViewById(ResourceIds2.header_title);
            divider = rootView
                    .findViewById(ResourceIds2.divider);
        }
    }

    /**
     * Header of one image group. Its checkbox selects or clears every image in the group.
     */
    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageGroupEntity group;
        TextView title;
        ColorImageView checkBox;
        View divider;
        int position;

        GroupHolder(View rootView) {
            super(rootView);
            divider = rootView
                    .findViewById(ResourceIds2.divider);
            title = rootView
                    .findViewById(ResourceIds2.group_title);
            checkBox = rootView
                    .findViewById(ResourceIds2.group_check);
            checkBox.setLinkedView(rootView
                    .findViewById(ResourceIds2.group_check_bg));
            checkBox.setOnClickListener(this);
        }

        void bind(ImageGroupEntity group, int position) {
            // The divider shows only above the first image group, and only when an album section
            // sits above it.
            divider.setVisibility(!albums.isEmpty() && position == 0 ? View.VISIBLE : View.GONE);
            this.group = group;
            this.position = position;
            title.setText(group.getTitle());
            updateCheck();
        }

        /**
         * The header counts as checked only when every image in its group is selected.
         */
        void updateCheck() {
            if (selectModeController.isSelecting()) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setSelected(selectModeController.areAllSelected(group.getImages()));
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        /**
         * Registered only on the checkbox, so v is the checkbox. All images in the group take the
         * inverse of its current state, and the rebind updates each image cell.
         */
        @Override
        public void onClick(View v) {
            boolean selected = !v.isSelected();
            selectModeController.setImagesSelected(group.getImages(), selected);
            v.setSelected(selected);
            refreshChecked();
        }
    }

    /**
     * Same as attachRecyclerView.
     */
    public void attachTouchHelper(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
        attachRecyclerView(recyclerView, itemTouchHelper);
    }

    /** Leaves select mode, which unchecks everything. */
    public void clearSelection() {
        exitSelectMode();
    }
}
