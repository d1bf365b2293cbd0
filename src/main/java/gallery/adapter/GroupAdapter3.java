/*
 * Shows a grouped gallery list in a RecyclerView: a section of images, then albums, then video
 * groups, each with a header above it, and lets the user select items in one section at a time.
 * updateData copies the three source lists and hands them to the selectors. rebuildDisplayList
 * then cuts each section to its cap unless its header's expand button is on, and records where
 * each header sits. The view holders turn adapter positions back into source indexes from those
 * header positions and the displayed sizes. A long press starts select mode for its own section
 * only when no section is selecting, and the other sections' rows are dimmed. A finger slide over
 * image rows ticks or unticks the visible ones in the swept range.
 */
package gallery.adapter;

import app.res.ResourceIdBlockG;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.gallery.ImageSelection;
import app.gallery.SelectedItems;

import app.res.ResourceIds2;
import app.res.ResourceIds3;

import app.core.AppConfig;
import app.core.DateGroups;
import app.core.MediaUtils;
import app.core.TextFormats;
import app.core.ViewUtils;

import util.AppStorage;

import event.EventBus;
import event.EventFactory;

import image.ImageLoader;

import drag.ItemMoveCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the slide listener of a SlidingSelectLayout, so sweeps over the grid arrive through
 * onSlideStart and onSlideRange.
 */
public class GroupAdapter3 extends BaseAdapter implements SlidingSelectLayout.SlideListener, ItemMoveCallback {
    /**
     * View types. Each header type shares one layout but gets its own type, so a bound header
     * knows which section's flag and count to show.
     */
    private static final int TYPE_HEADER_IMAGES = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_HEADER_ALBUM = 3;
    private static final int TYPE_ALBUM = 4;
    private static final int TYPE_HEADER_VIDEO = 5;
    private static final int TYPE_VIDEO = 6;

    private final BaseGalleryActivity activity;
    private final GroupEntity group;
    /**
     * Full source lists, filled only by updateData. The displayed lists are always leading runs of
     * these, which is why holders can index the full lists with positions counted in the displayed
     * ones.
     */
    private final List allImages = new ArrayList();
    private final List displayedImages = new ArrayList();
    private final List albumGroups = new ArrayList();
    private final List displayedAlbumGroups = new ArrayList();
    private final List videoGroups = new ArrayList();
    private final List displayedVideoGroups = new ArrayList();
    /**
     * Held so slide callbacks and clicks can find on-screen rows and scroll. It is set only by
     * bindRecyclerView.
     */
    private SlidingSelectLayout slidingLayout;
    private RecyclerView recyclerView;
    /**
     * Set by an image long press and cleared at each slide start. While true, a slide leaves the
     * row at touchPosition as the long press marked it.
     */
    private boolean dragging;
    /**
     * Adapter position where the current slide began; onSlideRange uses it as the pivot when it
     * decides which rows get the opposite value.
     */
    private int touchPosition;
    /**
     * Value that swept rows on the starting side of the pivot receive: the inverse of the first
     * touched image's check state.
     */
    private boolean targetSelected = false;
    /**
     * Expand flags, one per section, flipped only by the header buttons. Each one lifts that
     * section's cap in rebuildDisplayList.
     */
    private boolean showAllImages;
    private boolean expandedAlbums;
    private boolean expandedVideos;
    /**
     * One selector per section. Each keeps its own select mode, so the holders read all three to
     * decide whether to dim themselves or show a check box.
     */
    private final ImageSelection imageSelector;
    private final SelectedItems albumSelector;
    private final SelectedItems videoSelector;
    /**
     * Adapter positions of the three headers. -1 means the section is empty and has no header.
     * Only rebuildDisplayList sets them.
     */
    private int firstHeaderPosition = -1;
    private int albumHeaderPosition = -1;
    private int videoHeaderPosition = -1;

    /**
     * The adapter starts with empty lists and no headers, so it shows nothing until updateData is
     * called.
     */
    public GroupAdapter3(BaseGalleryActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        imageSelector = new ImageSelection();
        albumSelector = new SelectedItems();
        videoSelector = new SelectedItems();
        // Ids returned by getItemId are plain positions, so a row's id moves whenever a section
        // above it grows or shrinks.
        setHasStableIds(true);
    }

    /**
     * Rebuilds the displayed lists and the three header positions from the source lists and expand
     * flags. Example with imageColumn 4, albumColumn 3, 20 images, 5 albums, 2 video groups,
     * nothing expanded: 12 images are shown (header 0, rows 1-12), album header 13 with rows
     * 14-16, video header 17 with rows 18-19.
     */
    private void rebuildDisplayList() {
        displayedImages.clear();
        displayedAlbumGroups.clear();
        displayedVideoGroups.clear();
        firstHeaderPosition = -1;
        albumHeaderPosition = -1;
        videoHeaderPosition = -1;

        // Images are capped at three grid rows; albums and videos are capped at one row of
        // albumColumn items.
        int imageLimit = AppConfig.imageColumn * 3;
        if (!showAllImages && allImages.size() > imageLimit) {
            displayedImages.addAll(allImages.subList(0, imageLimit));
        } else {
            displayedImages.addAll(allImages);
        }

        // The images header, when present, is always at position 0.
        if (!displayedImages.isEmpty()) {
            firstHeaderPosition = 0;
        }

        // The album cap is lifted by expandedAlbums, which the album header's button sets.
        if (!expandedAlbums && albumGroups.size() > AppConfig.albumColumn) {
            displayedAlbumGroups.addAll(albumGroups.subList(0, AppConfig.albumColumn));
        } else {
            displayedAlbumGroups.addAll(albumGroups);
        }

        // Album header sits after the images header plus its displayed rows, or at 0 when there
        // are no images.
        if (!displayedAlbumGroups.isEmpty()) {
            if (firstHeaderPosition == 0) {
                albumHeaderPosition = displayedImages.size() + 1;
            } else {
                albumHeaderPosition = 0;
            }
        }

        // The video cap is lifted by expandedVideos, which the video header's button sets.
        if (!expandedVideos && videoGroups.size() > AppConfig.albumColumn) {
            displayedVideoGroups.addAll(videoGroups.subList(0, AppConfig.albumColumn));
        } else {
            displayedVideoGroups.addAll(videoGroups);
        }

        // Video header follows whichever earlier section exists. Both checks count that section's
        // header plus its displayed rows, so it falls at 0 when the other two sections are empty.
        if (!displayedVideoGroups.isEmpty()) {
            if (albumHeaderPosition >= 0) {
                videoHeaderPosition = albumHeaderPosition + displayedAlbumGroups.size() + 1;
            } else if (firstHeaderPosition >= 0) {
                videoHeaderPosition = firstHeaderPosition + displayedImages.size() + 1;
            } else {
                videoHeaderPosition = 0;
            }
        }
    }

    /**
     * Repaints every row with the "check" payload. Image rows then only refresh their selection
     * look and skip reloading the thumbnail; other rows rebind fully.
     */
    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Replaces all content. The selectors get the same source lists, so their select-all and
     * counts cover every item, not only the displayed ones.
     */
    public void updateData(List images, List albums, List videos) {
        allImages.clear();
        allImages.addAll(images);
        albumGroups.clear();
        albumGroups.addAll(albums);
        videoGroups.clear();
        videoGroups.addAll(videos);

        imageSelector.setData(images);
        albumSelector.setData(albums);
        videoSelector.setData(videos);

        // The header positions must be recomputed before the full refresh, since the item count
        // and view types depend on them.
        rebuildDisplayList();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter position of an image among the displayed ones, taking the images header
     * to be at 0. Example: the third displayed image gives 3. An image hidden by the cap, or
     * absent, gives -1.
     */
    public int indexOfImage(ImageEntity image) {
        int i = -1;
        for (ImageEntity item : (List<ImageEntity>) displayedImages) {
            i++;
            if (item.equals(image)) return i + 1;
        }
        return -1;
    }

    /**
     * Empties every list. The rebuild then resets the header positions to -1, so the item count
     * drops to zero.
     */
    public void clearAll() {
        allImages.clear();
        displayedImages.clear();
        albumGroups.clear();
        displayedAlbumGroups.clear();
        videoGroups.clear();
        rebuildDisplayList();
        notifyDataSetChanged();
    }

    public SelectedItems getVideoSelection() {
        return videoSelector;
    }

    public SelectedItems getAlbumSelection() {
        return albumSelector;
    }

    public int getVideoGroupCount() {
        return videoGroups.size();
    }

    public int getAlbumGroupCount() {
        return albumGroups.size();
    }

    public int getAllImagesCount() {
        return allImages.size();
    }

    public ImageSelection getImageSelectorState() {
        return imageSelector;
    }


    /**
     * Returns the video selection when video select mode is on, and the album selection in every
     * other case.
     */
    public List getSelectedItems() {
        SelectedItems selection = videoSelector.isSelectMode() ? videoSelector : albumSelector;
        return selection.getSelectedItems();
    }

    public List getAllImagesList() {
        return allImages;
    }

    /**
     * Selects or clears all items of whichever section is in select mode, checking images first,
     * then albums, then videos. All source items count, not just the displayed ones. With no mode
     * on, nothing changes, but rows are still repainted.
     */
    public void selectAll(boolean selected) {
        if (imageSelector.isSelectMode()) {
            if (!selected) imageSelector.clearSelection();
            else {
                imageSelector.selectAll(allImages);
            }
        } else {
            if (albumSelector.isSelectMode()) {
                if (selected) {
                    albumSelector.selectAll(albumGroups);
                } else albumSelector.clearSelection();
            } else if (videoSelector.isSelectMode()) {
                if (selected) {
                    videoSelector.selectAll(videoGroups);
                } else videoSelector.clearSelection();
            }
        }
        notifyCheckChanged();
    }

    public void disableAlbumSelection() {
        albumSelector.setSelectMode(false);
        notifyCheckChanged();
    }

    public void disableVideoSelection() {
        videoSelector.setSelectMode(false);
        notifyCheckChanged();
    }

    public void disableImageSelection() {
        imageSelector.setSelectMode(false);
        notifyCheckChanged();
    }

    /**
     * An album row lies after the album header and before the video header, or anywhere after the
     * album header when there is no video section.
     */
    public boolean isAlbumRow(int position) {
        if ((videoHeaderPosition < 0) && (albumHeaderPosition >= 0) && position > albumHeaderPosition) {
            return true;
        }
        return videoHeaderPosition > 0 && albumHeaderPosition >= 0 && position > albumHeaderPosition && position < videoHeaderPosition;
    }

    public boolean isVideoRow(int position) {
        return videoHeaderPosition >= 0 && position > videoHeaderPosition;
    }

    /**
     * True for any of the three header positions. An absent header's -1 never matches a real
     * position.
     */
    public boolean isHeaderPosition(int position) {
        return position == firstHeaderPosition || position == albumHeaderPosition || position == videoHeaderPosition;
    }

    /**
     * Counts one slot per present header plus the displayed rows. With the example in
     * rebuildDisplayList that is 3 + 12 + 3 + 2 = 20.
     */
    @Override
    protected int getItemCount2() {
        int base = 0;
        if (firstHeaderPosition == 0) base++;
        if (albumHeaderPosition >= 0) base++;
        if (videoHeaderPosition >= 0) base++;
        return base + displayedImages.size() + displayedAlbumGroups.size() + displayedVideoGroups.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Order matters: header positions are matched before the range tests, and album rows are
     * tested before the video header. Anything left over falls in the images range and gets
     * TYPE_IMAGE.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == firstHeaderPosition) {
            return TYPE_HEADER_IMAGES;
        } else if (position == albumHeaderPosition) {
            return TYPE_HEADER_ALBUM;
        } else if (isAlbumRow(position)) {
            return TYPE_ALBUM;
        } else if (position == videoHeaderPosition) {
            return TYPE_HEADER_VIDEO;
        } else if (isVideoRow(position)) {
            return TYPE_VIDEO;
        } else {
            return TYPE_IMAGE;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        // Headers are inflated without a parent, so their root layout params are not taken from
        // the RecyclerView, unlike the other rows.
        if (viewType == TYPE_HEADER_IMAGES || viewType == TYPE_HEADER_ALBUM || viewType == TYPE_HEADER_VIDEO) {
            return new HeaderViewHolder(activity.getLayoutInflater().inflate(ResourceIdBlockG.item_section_header, null), viewType);
        } else if (viewType == TYPE_ALBUM) {
            return new AlbumViewHolder(activity.getLayoutInflater().inflate(ResourceIdBlockG.item_album, container, false));
        } else if (viewType == TYPE_VIDEO) {
            return new VideoViewHolder(activity.getLayoutInflater().inflate(ResourceIdBlockG.item_album, container, false));
        } else {
            return new ImageViewHolder(activity.getLayoutInflater().inflate(ResourceIdBlockG.item_image, container, false));
        }
    }

    /**
     * Estimates a row height for a view type without binding. Layouts are measured with
     * unspecified specs of size 0, so they report their natural height.
     */
    @Override
    public int measureItemHeight(RecyclerView container, int viewType) {
        int rootWidth = View.MeasureSpec.makeMeasureSpec(0, 0);
        int rootHeight = View.MeasureSpec.makeMeasureSpec(0, 0);
        switch (viewType) {
            case TYPE_HEADER_IMAGES:
            case TYPE_HEADER_ALBUM:
            case TYPE_HEADER_VIDEO: {
                View headerView = activity.getLayoutInflater().inflate(ResourceIdBlockG.item_section_header, null);
                headerView.measure(rootWidth, rootHeight);
                return headerView.getMeasuredHeight();
            }
            case TYPE_ALBUM:
            case TYPE_VIDEO: {
                View rowView = activity.getLayoutInflater().inflate(ResourceIdBlockG.item_album, null);
                rowView.measure(rootWidth, rootHeight);
                // An album or video row is its measured text area plus a square cover one album
                // column wide. Example: width 1080 with albumColumn 3 adds 360.
                return rowView.getMeasuredHeight() + container.getWidth() / AppConfig.albumColumn;
            }
        }
        // Image rows are square cells, one image column wide.
        return container.getWidth() / AppConfig.imageColumn;
    }

    /**
     * For image rows a non-empty payload, such as "check", skips the full bind, which would reload
     * the thumbnail. updateState still runs so the check box and dimming follow the selectors.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List payloads) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindData();
        } else if (holder instanceof AlbumViewHolder) {
            ((AlbumViewHolder) holder).bind();
        } else if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bind();
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            if (payloads == null || payloads.isEmpty()) {
                imageViewHolder.bind();
            }
            imageViewHolder.updateState(); // Always call updateState for ImageViewHolder
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Recycled image rows drop their thumbnail request so a reused view does not show a stale
        // image.
        unbindViewHolder((BaseViewHolder) holder);
    }

    public void unbindViewHolder(BaseViewHolder holder) {
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            ImageLoader.clear(activity, imageViewHolder.thumbnail);
        }
    }

    /**
     * Called when a slide begins. It records the pivot and picks the value to apply from the
     * touched row's check box. If that row is off screen or not an image, targetSelected keeps its
     * last value.
     */
    @Override
    public void onSlideStart(int position) {
        // Cleared here so only a long press made during this slide protects the touched row in
        // onSlideRange.
        dragging = false; // Reset dragging flag
        touchPosition = position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                if (viewHolder instanceof ImageViewHolder) {
                    targetSelected = !((ImageViewHolder) viewHolder).checkBox.isSelected();
                }
            }
        }
    }

    /**
     * Applies the slide to every visible image row between the two positions. Rows past the pivot,
     * on the side the slide comes back from, get the opposite value. Example: touchPosition 5,
     * target true, fromPosition 7, toPosition 3: rows 3-5 are ticked and rows 6-7 unticked.
     */
    @Override
    public void onSlideRange(int fromPosition, int toPosition) {
        // Slides only act while image select mode is on; album and video selection is done by taps
        // only.
        if (!imageSelector.isSelectMode()) return;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int min = Math.min(fromPosition, toPosition);
            int max = Math.max(fromPosition, toPosition);
            for (int i = min; i <= max; i++) {
                boolean selected = targetSelected;
                if ((i < touchPosition && fromPosition < toPosition) || (i > touchPosition && fromPosition > toPosition)) {
                    selected = !selected;
                }
                // Rows that findViewByPosition cannot return (off screen) are skipped, so only
                // visible image rows change.
                if (!(dragging && i == touchPosition)) {
                    View view = layoutManager.findViewByPosition(i);
                    if (view != null) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                        if (viewHolder instanceof ImageViewHolder) {
                            ((ImageViewHolder) viewHolder).setChecked(selected);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSlideTouchUp(int position) {
        // No action needed
    }

    @Override
    public void onSlideEnd() {
        // No action needed, but must be implemented
    }

    /**
     * A null recyclerView is looked up inside the sliding layout, so a sliding layout must have
     * been given in this call or an earlier one. Passing a sliding layout also hands it to the
     * image selector.
     */
    public void bindRecyclerView(SlidingSelectLayout slidingSelectLayout, RecyclerView recyclerView) {
        if (slidingSelectLayout != null) {
            this.slidingLayout = slidingSelectLayout;
            slidingSelectLayout.setSlideListener(this);
            imageSelector.setSlidingSelectLayout(slidingLayout);
        }
        if (recyclerView == null) {
            RecyclerView recyclerView2 = this.slidingLayout.findViewById(ResourceIds2.recycler_view);
            this.recyclerView = recyclerView2;
        } else {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * Image cell. Both the check area and the whole row take taps and long presses; onClick tells
     * them apart by view id.
     */
    private class ImageViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView thumbnail;
        ColorImageView checkBox;
        LinearLayout infoLayout;
        TextView sizeView;
        ImageEntity image;

        ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ResourceIds2.image_thumbnail);
            checkBox = itemView.findViewById(ResourceIds2.image_check);
            checkBox.setStateView(itemView.findViewById(ResourceIds2.image_check_background));
            infoLayout = itemView.findViewById(ResourceIds2.image_info);
            sizeView = itemView.findViewById(ResourceIds2.image_size);
            itemView.findViewById(ResourceIds2.image_check_area).setOnClickListener(this);
            itemView.findViewById(ResourceIds2.image_check_area).setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        /**
         * The index is counted in displayedImages but read from allImages; this is the same item
         * because the displayed list is a leading run. Rows past the source list are left unbound.
         */
        void bind() {
            int index = getItemIndex();
            if (index < allImages.size()) {
                image = (ImageEntity) allImages.get(index);
                ImageLoader.loadImage(activity, image, thumbnail);

                // Items that are not images show their duration in the size label; images hide the
                // label.
                if (!image.isImage()) {
                    sizeView.setText(DateGroups.formatDuration(image.getDuration()));
                    sizeView.setVisibility(View.VISIBLE);
                } else {
                    sizeView.setVisibility(View.GONE);
                }

                infoLayout.setVisibility(MediaUtils.hasInfo(image) ? View.VISIBLE : View.GONE);
                updateState();

            }
        }

        /**
         * While albums or videos are being selected, image rows are dimmed to 0.2 alpha and show
         * no check box. In image select mode the box is shown with the item's current state.
         */
        void updateState() {
            if (albumSelector.isSelectMode() || videoSelector.isSelectMode()) {
                ViewUtils.setAlpha(itemView, 0.2f);
                checkBox.setVisibility(View.GONE);
            } else {
                ViewUtils.setAlpha(itemView, 1f);
                if (imageSelector.isSelectMode()) {
                    boolean selected = imageSelector.isSelected(image);
                    setCheckVisible(selected);
                } else {
                    checkBox.setVisibility(View.GONE);
                }

            }

        }

        /**
         * Records the choice in the selector first, then requests a "check" repaint of this row so
         * it refreshes without reloading its thumbnail.
         */
        void setChecked(boolean selected) {
            imageSelector.setSelected(image, selected);
            checkBox.setSelected(selected);
            notifyItemChanged(getAdapterPosition(), "check");
            setCheckVisible(selected);
        }

        /**
         * Subtracts the images header when it is present. Example: position 1 gives index 0.
         */
        int getItemIndex() {
            if (firstHeaderPosition >= 0) {
                return getAdapterPosition() - 1;
            } else {
                return getAdapterPosition();
            }
        }

        @Override // android.view.View.OnLongClickListener
        public boolean onLongClick(View view) {
            thumbnail.playClickAnimation();
            // Starts image select mode with this item ticked, only when no section is already
            // selecting. Otherwise the long press only plays the animation and is consumed.
            if (!albumSelector.isSelectMode() && !imageSelector.isSelectMode() && !videoSelector.isSelectMode()) {
                imageSelector.setSelectMode(true);
                // Marks that the selection was started by a long press, so an ongoing slide leaves
                // this row as ticked here.
                dragging = true;
                imageSelector.setSelected(image, true);
                notifyCheckChanged();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    // The scroll to the pressed row waits 500 ms after the check repaint. The
                    // position is taken now, so later shifts are not tracked.
                    recyclerView.postDelayed(() -> {
                        scrollToPosition(position);
                    }, 500);
                }
            }
            return true;
        }

        /**
         * Ignored while albums or videos are selecting. In image select mode, a tap on the check
         * area toggles the item and any other tap opens the preview. Outside select mode every tap
         * opens the preview.
         */
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (!albumSelector.isSelectMode() && !videoSelector.isSelectMode()) {
                thumbnail.playClickAnimation();

                if (!imageSelector.isSelectMode() || view.getId() != ResourceIds2.image_check_area) {
                    // Both preview calls cast the activity to BasePreviewActivity, so this adapter
                    // must be given such an activity or a tap throws ClassCastException.
                    if (imageSelector.isSelectMode()) {
                        ((BasePreviewActivity) activity).showPreviewWithCallback(allImages, getItemIndex(), imageSelector);
                    } else {
                        // Inside the search screen an event is posted on the bus before the
                        // preview opens.
                        if (activity instanceof SearchActivity) {
                            EventBus.getInstance().post(EventFactory.create());
                        }
                        ((BasePreviewActivity) activity).showPreview(allImages, getItemIndex(), group);
                    }
                } else {
                    int position = getAdapterPosition();
                    if (recyclerView != null && position >= 0) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                    // Flips from the check box's current look, which updateState keeps in step
                    // with the selector.
                    setChecked(!checkBox.isSelected());
                }
            }

        }

        /**
         * Shows the box even when the item is not selected, so every row offers a target while
         * selecting.
         */
        private void setCheckVisible(boolean selected) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setSelected(selected);
        }

    }

    /**
     * Album cell. The group field is replaced on each bind, so click handlers act on the group
     * last bound to this holder.
     */
    private class AlbumViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
        GroupEntity group;
        ClickAnimImageView cover;
        ColorImageView checkBox;
        ImageView playIcon;
        TextView nameView;
        TextView countView;

        AlbumViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(ResourceIds2.album_cover);
            checkBox = itemView.findViewById(ResourceIds2.album_check);
            checkBox.setStateView(itemView.findViewById(ResourceIds2.album_check_background));
            playIcon = itemView.findViewById(ResourceIds2.album_indicator);
            nameView = itemView.findViewById(ResourceIds2.album_name);
            countView = itemView.findViewById(ResourceIds2.album_count);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        /**
         * Rows whose index is past the source list are not bound and keep their previous contents.
         */
        public void bind() {
            int index = getItemIndex();
            if (index < albumGroups.size()) {
                group = (GroupEntity) albumGroups.get(index);
                // The cover's tag holds the path last loaded, so rebinding the same album, as
                // every "check" repaint does, does not reload the cover.
                if (!group.getPath().equals(cover.getTag())) {
                    ImageLoader.loadGroup(activity, group, cover);
                    cover.setTag(group.getPath());
                }
                // The SD card mark shows only when Settings' switch is on and the album path is on a
                // secondary volume.
                boolean showPlay = AppConfig.showSdLogo && AppStorage.isExternalPath(group.getPath());
                playIcon.setVisibility(showPlay ? View.VISIBLE : View.GONE);
                countView.setText(TextFormats.formatCount(group.getCount()));
                nameView.setText(group.getBucketName());
                updateSelectionState();
            }
        }

        /**
         * Mirrors the image rows: dimmed without a box while another section selects. In album
         * select mode both the box and the row show the group's selection state.
         */
        void updateSelectionState() {
            if (imageSelector.isSelectMode() || videoSelector.isSelectMode()) {
                ViewUtils.setAlpha(itemView, 0.2f);
                checkBox.setVisibility(View.GONE);
            } else {
                ViewUtils.setAlpha(itemView, 1f);
                if (albumSelector.isSelectMode()) {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setSelected(albumSelector.isSelected(group));
                    itemView.setSelected(albumSelector.isSelected(group));
                } else {
                    checkBox.setVisibility(View.GONE);
                    itemView.setSelected(false);
                }
            }

        }

        /**
         * The offset is the album header plus, when images exist, their header and displayed rows.
         * Example: 12 displayed images gives offset 14, so position 14 is album 0.
         */
        int getItemIndex() {
            int offset = 1;
            if (firstHeaderPosition >= 0) {
                offset += displayedImages.size() + 1;
            }
            return getAdapterPosition() - offset;
        }

        /**
         * Starts album select mode with this group selected, under the same rule as image rows: no
         * section may be selecting already.
         */
        @Override // android.view.View.OnLongClickListener
        public boolean onLongClick(View view) {
            cover.playClickAnimation();
            if (!imageSelector.isSelectMode() && !albumSelector.isSelectMode() && !videoSelector.isSelectMode()) {
                albumSelector.setSelectMode(true);
                albumSelector.setSelected(group, true);
                notifyCheckChanged();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.postDelayed(() -> {
                        scrollToPosition(position);
                    }, 500);
                }
            }
            return true;
        }

        /**
         * Ignored while images or videos are selecting. Otherwise a tap opens the album outside
         * select mode or toggles it inside select mode.
         */
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (!imageSelector.isSelectMode() && !videoSelector.isSelectMode()) {
                cover.playClickAnimation();

                if (!albumSelector.isSelectMode()) {
                    if (activity instanceof SearchActivity) {
                        EventBus.getInstance().post(EventFactory.create());
                    }
                    AlbumImageActivity.open(activity, group);
                } else {
                    int position = getAdapterPosition();
                    if (recyclerView != null && position >= 0) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                    // Flips from the check box state that updateSelectionState last drew, then
                    // repaints all rows.
                    boolean selected = !checkBox.isSelected();
                    albumSelector.setSelected(group, selected);
                    notifyCheckChanged();
                }
            }

        }

    }

    /**
     * Video group cell. It uses the album layout and ids, but has no storage mark.
     */
    private class VideoViewHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
        GroupEntity group;
        ClickAnimImageView cover;
        ColorImageView checkBox;
        TextView titleView;
        TextView countView;

        VideoViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(ResourceIds2.album_cover);
            checkBox = itemView.findViewById(ResourceIds2.album_check);
            checkBox.setStateView(itemView.findViewById(ResourceIds2.album_check_background));
            titleView = itemView.findViewById(ResourceIds2.album_name);
            countView = itemView.findViewById(ResourceIds2.album_count);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        public void bind() {
            int index = getItemIndex();
            if (index < videoGroups.size()) {
                group = (GroupEntity) videoGroups.get(index);
                // The cover cache key adds the orientation to the path, so a group whose
                // orientation changes gets its cover reloaded even at the same path.
                String coverKey = group.getPath() + "-" + group.getOrientation();
                if (!coverKey.equals(cover.getTag())) {
                    ImageLoader.loadGroup(activity, group, cover);
                    cover.setTag(coverKey);
                }
                countView.setText(TextFormats.formatCount(group.getCount()));
                titleView.setText(group.getBucketName());
                updateSelectionState();
            }
        }

        /**
         * Same dimming rule as the other sections. The row's own selected state is kept as well,
         * because onClick reads it.
         */
        void updateSelectionState() {
            if (imageSelector.isSelectMode() || albumSelector.isSelectMode()) {
                ViewUtils.setAlpha(itemView, 0.2f);
                checkBox.setVisibility(View.GONE);
            } else {
                ViewUtils.setAlpha(itemView, 1f);
                if (videoSelector.isSelectMode()) {
                    checkBox.setVisibility(View.VISIBLE);
                    boolean selected = videoSelector.isSelected(group);
                    checkBox.setSelected(selected);
                    checkBox.setChecked(selected);

                    itemView.setSelected(selected);
                } else {
                    checkBox.setVisibility(View.GONE);
                    itemView.setSelected(false);
                }
            }
        }

        /**
         * The offset skips the images block when present (its header, rows and this section's
         * header: 2 + displayed images, else just 1), then the album block. Example: 12 images and
         * 3 albums gives 14 + 4 = 18, so position 18 is video 0.
         */
        int getItemIndex() {
            int offset;
            if (firstHeaderPosition >= 0) {
                offset = 2 + displayedImages.size();
            } else {
                offset = 1;
            }
            if (albumHeaderPosition >= 0) {
                offset += displayedAlbumGroups.size() + 1;
            }
            return getAdapterPosition() - offset;
        }

        @Override // android.view.View.OnLongClickListener
        public boolean onLongClick(View view) {
            cover.playClickAnimation();
            if (!imageSelector.isSelectMode() && !albumSelector.isSelectMode() && !videoSelector.isSelectMode()) {
                videoSelector.setSelectMode(true);
                videoSelector.setSelected(group, true);
                notifyCheckChanged();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.postDelayed(() -> {
                        scrollToPosition(position);
                    }, 500);
                }
            }
            return true;
        }

        /**
         * Only works when images and albums are not selecting. Outside select mode it opens the
         * group; inside, it toggles it.
         */
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (!imageSelector.isSelectMode() && !albumSelector.isSelectMode()) {
                cover.playClickAnimation();
                if (!videoSelector.isSelectMode()) {
                    if (activity instanceof SearchActivity) {
                        EventBus.getInstance().post(EventFactory.create());
                    }
                    AlbumImageActivity.open(activity, group);
                } else {
                    int position = getAdapterPosition();
                    if (recyclerView != null && position >= 0) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                    // Toggles from the row's selected state. updateSelectionState sets that state
                    // from the selector, so it matches the check box.
                    boolean selected = !view.isSelected();
                    videoSelector.setSelected(group, selected);
                    notifyCheckChanged();
                }
            }

        }

    }

    /**
     * Section header with a title, an item count and an expand or collapse button for its
     * section's cap.
     */
    private class HeaderViewHolder extends BaseViewHolder implements View.OnClickListener {
        int headerType;
        TextView titleView;
        TextView countView;
        TextView selectButton;

        /**
         * The title is fixed when the holder is created. Since each header type is a separate view
         * type, a holder is never rebound to another section.
         */
        public HeaderViewHolder(View headerView, int headerType) {
            super(headerView);
            this.headerType = headerType;
            titleView = headerView.findViewById(ResourceIds2.header_title);
            countView = headerView.findViewById(ResourceIds2.header_count);

            if (headerType == TYPE_HEADER_IMAGES) {
                titleView.setText(ResourceIds3.section_images);
            } else if (headerType == TYPE_HEADER_VIDEO) {
                titleView.setText(ResourceIds3.section_videos);
            } else {
                titleView.setText(ResourceIds3.section_albums);
            }

            selectButton = headerView.findViewById(ResourceIds2.header_expand);
            selectButton.setOnClickListener(this);
        }

        /**
         * Reads the matching expand flag so the button's state and label survive a rebind. The
         * count shows the full source size, not the displayed one.
         */
        public void bindData() {
            boolean expanded = headerType == TYPE_HEADER_IMAGES ? showAllImages : (headerType == TYPE_HEADER_VIDEO ? expandedVideos : expandedAlbums);
            selectButton.setSelected(expanded);
            selectButton.setText(expanded ? ResourceIds3.collapse : ResourceIds3.expand);
            if (headerType == TYPE_HEADER_IMAGES) {
                countView.setText(activity.getString(ResourceIds3.item_count, allImages.size()));
            } else if (headerType == TYPE_HEADER_VIDEO) {
                countView.setText(activity.getString(ResourceIds3.item_count, videoGroups.size()));
            } else {
                countView.setText(activity.getString(ResourceIds3.item_count, albumGroups.size()));
            }

            // The button is hidden by zero alpha when the section fits within its cap. It is
            // disabled and dimmed while another section is selecting; otherwise it is enabled.
            if ((headerType == TYPE_HEADER_IMAGES && allImages.size() <= AppConfig.imageColumn * 3) || (headerType == TYPE_HEADER_ALBUM && albumGroups.size() <= AppConfig.albumColumn) || (headerType == TYPE_HEADER_VIDEO && videoGroups.size() <= AppConfig.albumColumn)) {
                selectButton.setAlpha(0f);
            } else if ((headerType == TYPE_HEADER_IMAGES && (albumSelector.isSelectMode() || videoSelector.isSelectMode())) || (headerType == TYPE_HEADER_ALBUM && (imageSelector.isSelectMode() || videoSelector.isSelectMode())) || (headerType == TYPE_HEADER_VIDEO && (albumSelector.isSelectMode() || imageSelector.isSelectMode()))) {
                selectButton.setEnabled(false);
                selectButton.setAlpha(0.2f);
            } else {
                selectButton.setEnabled(true);
                selectButton.setAlpha(1f);
            }
        }

        /**
         * Flips the button and the matching expand flag. The rebuild and full refresh then show or
         * cut the section and move every later header.
         */
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            boolean selected = !selectButton.isSelected();
            selectButton.setSelected(selected);
            selectButton.setText(selected ? ResourceIds3.collapse : ResourceIds3.expand);

            if (headerType == TYPE_HEADER_IMAGES) {
                showAllImages = selected;
            } else if (headerType == TYPE_HEADER_VIDEO) {
                expandedVideos = selected;
            } else {
                expandedAlbums = selected;
            }

            // Must run before the refresh so the new header positions and item count are in place
            // when rows rebind.
            rebuildDisplayList();
            notifyDataSetChanged();
        }
    }

    /** The number of video groups found, against which the video selection counts. */
    public int getVideoCount() {
        return getVideoGroupCount();
    }

    /** The number of images found, against which the image selection counts. */
    public int getImageGroupCount() {
        return getAllImagesCount();
    }
}
