/*
 * Shows images in a sectioned grid, with one header per ImageGroupEntity followed by that group's
 * images. Selection lives in the shared ImageSelection. Image checkboxes toggle single images, a
 * header checkbox selects or clears its whole group, and a drag on the SlidingSelectLayout first
 * calls onSlideStart and then calls onRangeSelected with the positions covered. setGroups replaces
 * the sections and recomputes the list that is handed to the preview screen. The sticky callbacks
 * report titles, heights and row counts for the scroll index, using the section index from
 * getPositionInfo.
 */
package gallery.adapter;

import app.res.DimenIds;
import app.res.R;
import app.res.ResourceIdBlockG;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.core.AppConfig;
import app.core.DateGroups;
import app.core.MediaUtils;
import app.gallery.AlbumLoader;
import app.gallery.ImageSelection;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlideSelectCallback;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.ScrollIndexCallback;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupAdapter2 extends SectionAdapter implements ScrollIndexCallback, SlideSelectCallback, SlidingSelectLayout.SlideListener {
	private final BaseActivity activity;
    private final ImageSelection selection;
    private List groups = new ArrayList();
    /**
     * Computed from groups by AlbumLoader.flattenImageGroups in setGroups; when an image is
     * clicked, this list and the image's index in it are passed to the preview.
     */
    private List selectedItems = new ArrayList();
    private SlidingSelectLayout slidingLayout;
    /**
     * The position where the current slide started; onRangeSelected measures direction from it.
     */
    private int lastPosition;
    private boolean fromPressed;
    /**
     * The state a slide applies: the opposite of the checked state of the item where the slide
     * began.
     */
    private boolean selectAll = false;
    private RecyclerView recyclerView;

    public ImageGroupAdapter2(BaseActivity baseActivity, RecyclerView recyclerView, ImageSelection selector) {
        this.activity = baseActivity;
        this.selection = selector;
        this.recyclerView = recyclerView;
    }

    private List computeSelected() {
        return AlbumLoader.flattenImageGroups(this.groups);
    }

    /**
     * Registers this adapter for slide callbacks and attaches the layout to the selection. When
     * recyclerView is null, the RecyclerView is looked up inside the sliding layout by its
     * R.id.recyclerView id.
     */
    public void bindLayout(SlidingSelectLayout slidingSelectLayout, RecyclerView recyclerView) {
        if (slidingSelectLayout != null) {
            this.slidingLayout = slidingSelectLayout;
            this.slidingLayout.setOnSelectRangeListener(this);
            this.selection.attachLayout(this.slidingLayout);
        }
        if (recyclerView == null) {
            this.recyclerView = (RecyclerView) this.slidingLayout.findViewById(R.id.recyclerView);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    public List getSelectedItems() {
        return this.selectedItems;
    }

    public void refreshChecked() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * selectedItems is recomputed here so preview indexes follow the new groups.
     */
    public void setGroups(List list) {
        this.groups = list;
        this.selectedItems = computeSelected();
        clearCache();
    }

    /**
     * Does nothing outside select mode. Within the range, each visible image holder is set to
     * selectAll, except that positions on the far side of the start take the opposite value.
     */
    @Override
    public void onRangeSelected(int i, int i2) {
        if (!selection.isSelectMode()) {
            return;
        }
        if (recyclerView.getLayoutManager() != null) {
            int min = Math.min(i, i2);
            int max = Math.max(i, i2);
            // For example, if the slide starts on unchecked item 5, selectAll is true; for the
            // range (3,8), positions 3 and 4 become unchecked and 5 to 8 become checked.
            while (min <= max) {
                // items on the far side of the start position take the opposite state
                boolean z = this.selectAll;
                if ((min < this.lastPosition && i < i2) || (min > this.lastPosition && i > i2)) {
                    z = !z;
                }
                if (!this.fromPressed || min != this.lastPosition) {
                    View findViewByPosition = recyclerView.getLayoutManager().findViewByPosition(min);
                    // Positions that are not laid out on screen return no view and are skipped,
                    // and so are header holders.
                    if (findViewByPosition != null) {
                        ViewHolder childViewHolder = recyclerView.getChildViewHolder(findViewByPosition);
                        if (childViewHolder instanceof ImageViewHolder) {
                            ((ImageViewHolder) childViewHolder).setChecked(z);
                        }
                    }
                }
                min++;
            }
        }
    }

    @Override
    public void onSlideEnd() {
    }

    /**
     * Reads the start item's checkbox to decide whether this slide checks or unchecks items.
     */
    @Override
    public void onSlideStart(int i) {
        this.fromPressed = false;
        this.lastPosition = i;
        if (recyclerView.getLayoutManager() != null) {
            View findViewByPosition = recyclerView.getLayoutManager().findViewByPosition(i);
            if (findViewByPosition != null) {
                ViewHolder childViewHolder = recyclerView.getChildViewHolder(findViewByPosition);
                if (childViewHolder instanceof ImageViewHolder) {
                    this.selectAll = !((ImageViewHolder) childViewHolder).checkBox.isSelected();
                }
            }
        }
    }

    /**
     * Only view type 1, the image cells, can take part in a slide selection.
     */
    @Override
    public boolean canSlideSelect(int i) {
        return getItemViewType(i) == 1;
    }

    /**
     * A header's height is the section height dimension plus the top and bottom decoration of the
     * first visible child; any other row is one column wide, for example 1080 / 4 = 270.
     */
    @Override
    public int getStickyHeight(RecyclerView recyclerView, int i) {
        if (isSectionViewType(i)) {
            int paddingTop = 0;
            if (recyclerView.getChildCount() > 0) {
                View childAt = recyclerView.getChildAt(0);
                LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (childAt != null && layoutManager != null) {
                    paddingTop = layoutManager.getTopDecorationHeight(childAt) + layoutManager.getBottomDecorationHeight(childAt) + 0;
                }
            }
            return (int) (((float) paddingTop) + this.activity.getResources().getDimension(DimenIds.sectionHeight));
        }
        return recyclerView.getWidth() / AppConfig.imageColumn;
    }

    /**
     * The first element of getPositionInfo is the section index; an empty string is returned when
     * there is none or it is out of range.
     */
    @Override
    public String getStickyTitle(int i) {
        if (getPositionInfo(i).length > 0) {
            int i2 = getPositionInfo(i)[0];
            if (i2 < this.groups.size()) {
                return ((ImageGroupEntity) this.groups.get(i2)).getTitle();
            }
        }
        return "";
    }

    @Override
    public void onStickyClick(int i) {
    }

    /**
     * Returns the number of grid rows in the section, rounded up; for example, 10 images in 4
     * columns gives 3. Returns -1 when the section cannot be resolved.
     */
    @Override
    public int getStickyRowCount(int i) {
        int[] positionInfo = getPositionInfo(i);
        int i2 = -1;
        if (positionInfo.length > 0) {
            int i3 = positionInfo[0];
            if (i3 >= 0 && i3 < this.groups.size()) {
                i2 = (int) Math.ceil(((ImageGroupEntity) this.groups.get(i3)).getImages().size() * 1.0f / AppConfig.imageColumn);
            }
        }
        return i2;
    }

    @Override
    public int getSectionItemCount(int i) {
        return ((ImageGroupEntity) this.groups.get(i)).getImages().size();
    }

    @Override
    public void onViewRecycled(ViewHolder viewHolder) {
        if (viewHolder instanceof ImageViewHolder) {
            ImageLoader.clear(this.activity, ((ImageViewHolder) viewHolder).thumbnail);
        }
    }

    @Override
    public int getSectionCount() {
        return this.groups.size();
    }

    /**
     * i is the section index and i2 is the image's index within that section; a non-empty payload
     * refreshes only the checkbox.
     */
    @Override
    public void bindItemViewHolder(ViewHolder viewHolder, int i, int i2, List list) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
        if (list == null || list.isEmpty()) {
            imageViewHolder.bind((ImageEntity) ((ImageGroupEntity) this.groups.get(i)).getImages().get(i2), i2);
        } else {
            imageViewHolder.updateChecked();
        }
    }

    @Override
    public void bindSectionHeaderViewHolder(ViewHolder viewHolder, int i, List list) {
        ImageGroupViewHolder imageGroupViewHolder = (ImageGroupViewHolder) viewHolder;
        if (list == null || list.isEmpty()) {
            imageGroupViewHolder.bind((ImageGroupEntity) this.groups.get(i), i);
        } else {
            imageGroupViewHolder.updateChecked();
        }
    }

    @Override
    public ViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        return new ImageViewHolder(this.activity.getLayoutInflater().inflate(ResourceIdBlockG.layoutImageItem, viewGroup, false));
    }

    @Override
    public ViewHolder createSectionHeaderHolder(ViewGroup viewGroup, int i) {
        return new ImageGroupViewHolder(this.activity.getLayoutInflater().inflate(ResourceIdBlockG.layoutImageGroupItem, viewGroup, false));
    }

    private class ImageViewHolder extends ViewHolder implements OnClickListener {
        ColorImageView checkBox;
        ClickAnimImageView thumbnail;
        LinearLayout durationLayout;
        ImageEntity image;
        private int position;
        TextView durationText;

        /**
         * The check area and the whole cell share this listener; onClick tells them apart by view
         * id.
         */
        ImageViewHolder(View view) {
            super(view);
            this.thumbnail = (ClickAnimImageView) view.findViewById(R.id.imageView);
            this.checkBox = (ColorImageView) view.findViewById(R.id.imageCheckBox);
            this.checkBox.setColorTarget(view.findViewById(R.id.bg));
            this.durationLayout = (LinearLayout) view.findViewById(R.id.durationLayout);
            this.checkBox.setVisibility(View.VISIBLE);
            this.durationText = (TextView) view.findViewById(R.id.durationText);
            view.findViewById(R.id.layout_check).setOnClickListener(this);
            this.itemView.setOnClickListener(this);
        }

        /**
         * The position stored here is the index within the section, which setChecked uses to find
         * the header.
         */
        void bind(ImageEntity imageEntity, int i) {
            this.image = imageEntity;
            this.position = i;
            ImageLoader.loadImage(activity, imageEntity, this.thumbnail);
            // The duration text is set for anything that is not an image, while the layout holding
            // it is shown only when MediaUtils reports a video.
            if (!imageEntity.isImage()) {
                this.durationText.setText(DateGroups.formatDuration(imageEntity.getDuration()));
                this.durationText.setVisibility(View.VISIBLE);
            } else {
                this.durationText.setVisibility(View.GONE);
            }
            this.durationLayout.setVisibility(MediaUtils.isVideo(imageEntity) ? View.VISIBLE : View.GONE);
            updateChecked();
        }

        /**
         * Writes the state to the selection first, then to the checkbox, so the header refresh
         * reads the updated selection.
         */
        void setChecked(boolean z) {
            selection.setImageSelected(this.image, z);
            this.checkBox.setSelected(z);
            // refresh the section header above this item
            notifyItemChanged((getAdapterPosition() - this.position) - 1, "check");
        }

        void updateChecked() {
            this.checkBox.setSelected(selection.isImageSelected(this.image));
        }

        @Override
        public void onClick(View view) {
            this.thumbnail.playClickAnim();
            // A tap on the check area toggles selection; a tap anywhere else opens the preview,
            // which requires the host activity to be a BasePreviewActivity.
            if (view.getId() == R.id.layout_check) {
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.smoothScrollToPosition(adapterPosition);
                }
                setChecked(!this.checkBox.isSelected());
                return;
            }
            List selectedItems = getSelectedItems();
            ((BasePreviewActivity) ImageGroupAdapter2.this.activity).showPreviewWithCallback(selectedItems, selectedItems.indexOf(this.image), selection);
        }
    }

    private class ImageGroupViewHolder extends ViewHolder implements OnClickListener {
        ImageGroupEntity group;
        ColorImageView checkBox;
        TextView titleText;
        int position;

        ImageGroupViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.titleText);
            this.checkBox = (ColorImageView) view.findViewById(R.id.groupCheckBox);
            this.checkBox.setColorTarget(view.findViewById(R.id.groupBg));
            this.checkBox.setVisibility(View.VISIBLE);
            this.checkBox.setOnClickListener(this);
        }

        void bind(ImageGroupEntity imageGroupEntity, int i) {
            this.group = imageGroupEntity;
            this.position = i;
            this.titleText.setText(imageGroupEntity.getTitle());
            updateChecked();
        }

        /**
         * The header is shown as selected only when the selection reports its whole image list as
         * selected.
         */
        void updateChecked() {
            boolean isGroupSelected = selection.isGroupSelected(this.group.getImages());
            this.checkBox.setSelected(isGroupSelected);
        }

        /**
         * view is the checkbox, the only view with this listener. Its flipped state is applied to
         * every image in the group, and then all rows are rebound so their checkboxes match.
         */
        @Override
        public void onClick(View view) {
            boolean z = !view.isSelected();
            selection.selectImages(this.group.getImages(), z);
            view.setSelected(z);
            refreshChecked();
        }
    }
}
