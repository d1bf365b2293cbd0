/*
 * Shows one group's media in a grid of cells, opens a preview on tap, and supports a select mode
 * that can be entered by long press and extended by dragging. The adapter keeps its own copy of
 * the media list, and each cell's check mark is driven by an ImageSelection. A SlidingSelectLayout
 * reports drag start and range through the SlideListener callbacks. onSlideStart records the
 * anchor cell and the state to apply, and onSlideRange checks or unchecks each visible cell in the
 * dragged span. Check-only refreshes travel as a "check" payload, so cells update the check mark
 * without reloading thumbnails.
 */
package gallery.adapter;

import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.DateGroups;
import app.core.MediaUtils;
import app.gallery.ImageSelection;

import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.ScrollIndexCallback;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import event.EventFactory;
import event.EventBus;

import java.util.ArrayList;
import java.util.List;

import loader.ThumbnailLoader;

/**
 * Grid adapter for one group's media. Selection lives in its own ImageSelection, and the sliding
 * layout drives drag selection through the SlideListener callbacks.
 */
public class GroupImageAdapter extends BaseAdapter implements ScrollIndexCallback, SlidingSelectLayout.SlideListener {
    private final BaseActivity activity;
    private final GroupEntity group;
    /**
     * Adapter-owned list that adapter positions index into; setImages replaces its contents, and
     * the same list is handed to preview screens and to getImages callers.
     */
    private final List images = new ArrayList<>();
    private final ImageSelection selection;
    /**
     * Set by setup; the click paths test it for null, but the slide callbacks dereference it
     * directly, so setup must run before any drag.
     */
    private RecyclerView recyclerView;
    private SlidingSelectLayout selectLayout;

    // 滑动选择相关
    private int lastPosition;
    /**
     * True from a long press that turned select mode on until the next onSlideStart clears it;
     * while true, onSlideRange leaves the anchor cell alone.
     */
    private boolean longPressed;
    /**
     * Check state the drag applies to cells on the anchor's side, taken in onSlideStart as the
     * opposite of the anchor's current check.
     */
    private boolean anchorTarget = false;

    /**
     * Cell view holder; the check area and the whole cell share the same click and long-click
     * handlers and are told apart by view id in onClick.
     */
    private class GroupImageHolder extends BaseAdapter.ItemHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView image;
        ColorImageView check;
        LinearLayout layout;
        TextView label;
        ImageEntity entity;

        GroupImageHolder(View view) {
            super(view);
            image = view.findViewById(ResourceIds2.item_image);
            check = view.findViewById(ResourceIds2.item_check);
            check.setLinkedView(view.findViewById(ResourceIds2.item_check_frame));
            layout = view.findViewById(ResourceIds2.item_badge);
            label = view.findViewById(ResourceIds2.item_label);

            view.findViewById(ResourceIds2.item_check_area).setOnClickListener(this);
            view.findViewById(ResourceIds2.item_check_area).setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Full bind on a payload-free onBindViewHolder: starts the thumbnail load, shows a
         * duration label only for non-images, shows the badge when MediaUtils reports one, then
         * syncs the check.
         */
        void bind(ImageEntity entity) {
            this.entity = entity;
            ThumbnailLoader.load(activity, entity, image);
            if (!entity.isImage()) {
                label.setVisibility(View.VISIBLE);
                label.setText(DateGroups.format(entity.getDuration()));
            } else {
                label.setVisibility(View.GONE);
            }
            layout.setVisibility(!MediaUtils.hasBadge(entity) ? View.GONE : View.VISIBLE);
            refreshCheck();
        }

        /**
         * Writes the state to the shared selection first, then posts a "check" payload so the bind
         * path only reruns refreshCheck for this position.
         */
        void setChecked(boolean checked) {
            selection.setSelected(entity, checked);
            check.setSelected(checked);
            notifyItemChanged(getAdapterPosition(), "check");
            showCheck(checked);
        }

        private void showCheck(boolean checked) {
            check.setVisibility(View.VISIBLE);
            check.setSelected(checked);
        }

        @Override
        public void onClick(View v) {
            image.playClickAnim();
            // Inside select mode a tap on the check area toggles the mark, and a tap elsewhere
            // previews with the selection attached; outside select mode the cell previews with its
            // group.
            if (selection.isSelectMode() && v.getId() == ResourceIds2.item_check_area) {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                setChecked(!check.isSelected());
            } else if (selection.isSelectMode()) {
                ((BasePreviewActivity) activity).showPreviewWithCallback(images, images.indexOf(entity), selection);
            } else {
                // Only when hosted by SearchActivity is an event posted on the bus before the
                // preview opens.
                if (activity instanceof SearchActivity) {
                    EventBus.getInstance().post(EventFactory.create());
                }
                ((BasePreviewActivity) activity).showPreview(images, images.indexOf(entity), group);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            image.playClickAnim();

            // Runs only when select mode is off; a long press already in select mode does nothing
            // but play the animation, and returning true consumes the long click so no click
            // follows.
            if (!selection.isSelectMode()) {
                selection.setSelectMode(true);
                longPressed = true;
                selection.setSelected(entity, true);

                refreshChecks();
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    // The scroll to the pressed cell is posted 500 ms later, after refreshChecks
                    // has triggered the rebinds.
                    recyclerView.postDelayed(() -> scrollTo(adapterPosition), 500);
                }
            }
            return true;
        }

        /**
         * Reads the selection instead of the view's own state, so a recycled view never carries
         * over another item's check.
         */
        void refreshCheck() {
            if (selection.isSelectMode()) {
                showCheck(selection.isSelected(entity));
            } else {
                check.setVisibility(View.GONE);
            }
        }

        private void scrollTo(int position) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    public GroupImageAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        // Each adapter gets its own ImageSelection, so selections are not shared between adapter
        // instances.
        this.selection = new ImageSelection();
    }


    /**
     * Registers this adapter as the slide listener and attaches the selection to the layout; a
     * null recyclerView is looked up inside the layout, so the layout is then required.
     */
    public void setup(SlidingSelectLayout selectLayout, RecyclerView recyclerView) {
        if (selectLayout != null) {
            this.selectLayout = selectLayout;
            this.selectLayout.setSlideListener(this);
            selection.attach(this.selectLayout);
        }

        if (recyclerView == null) {
            this.recyclerView = this.selectLayout.findViewById(ResourceIds2.recycler_view);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * Always leaves select mode on: false empties the selection and true selects every item in the
     * list; all cells are then refreshed.
     */
    public void setSelectMode(boolean selectMode) {
        if (!selection.isSelectMode()) {
            selection.setSelectMode(true);
        }

        if (!selectMode) {
            selection.clear();
        } else {
            selection.selectAll(images);
        }

        refreshChecks();
    }

    /**
     * Linear scan by equals; index starts at -1 and is incremented before each comparison, so the
     * first item yields 0, and no match returns -1.
     */
    public int indexOf(ImageEntity image) {
        int index = -1;
        for (ImageEntity img : (List<ImageEntity>) images) {
            index++;
            if (img.equals(image)) {
                return index;
            }
        }
        return -1;
    }

    public List getImages() {
        return images;
    }

    /**
     * Counts the entries whose isImage is true, regardless of selection; for a list of three
     * photos and two videos it returns 3.
     */
    public int countSelected() {
        int count = 0;
        for (ImageEntity image : (List<ImageEntity>) images) {
            if (image.isImage()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sends the "check" payload to every position, so only check marks are redrawn and thumbnails
     * are not reloaded.
     */
    public void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public ImageSelection getSelection() {
        return selection;
    }

    /**
     * Called on recycle so ThumbnailLoader can clear the image view before the holder is reused
     * for another item.
     */
    public void cancelHolder(BaseAdapter.ItemHolder holder) {
        if (holder instanceof GroupImageHolder) {
            GroupImageHolder imageHolder = (GroupImageHolder) holder;
            ThumbnailLoader.clear(activity, imageHolder.image);
        }
    }

    /**
     * Copies the given elements into the owned list, so later changes to the caller's list are not
     * seen until the next call.
     */
    public void setImages(List images) {
        this.images.clear();
        this.images.addAll(images);

        // In select mode the selection is handed the new list through updateData; outside it the
        // selection is left untouched.
        if (selection.isSelectMode()) {
            selection.updateData(images);
        }

        notifyDataSetChanged();
    }

    public void enterSelectMode() {
        selection.setSelectMode(true);
        refreshChecks();
    }

    public void exitSelectMode() {
        selection.setSelectMode(false);
        refreshChecks();
    }

    /**
     * Ignored outside select mode; only cells whose views are currently laid out are changed, and
     * off-screen positions in the span are skipped.
     */
    @Override
    public void onSlideRange(int start, int end) {
        if (!selection.isSelectMode()) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int min = Math.min(start, end);
            int max = Math.max(start, end);
            for (int i = min; i <= max; i++) {
                // 滑过起始位置另一侧的项取相反的选中状态
                boolean checked;
                // With anchor 5 unchecked, anchorTarget is true; dragging from 3 to 8 walks 3..8,
                // where 3 and 4 lie before the anchor in a forward drag and get false, and 5..8
                // get true; dragging from 8 to 3 gives the same result, because then 6..8 are the
                // far side.
                if ((i < lastPosition && start < end) || (i > lastPosition && start > end)) {
                    checked = !anchorTarget;
                } else {
                    checked = anchorTarget;
                }
                // Skips the anchor only while the long press flag is still set, keeping the
                // selection the long press made.
                if (longPressed && i == lastPosition) continue;
                View view = layoutManager.findViewByPosition(i);
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof GroupImageHolder) {
                        GroupImageHolder imageHolder = (GroupImageHolder) holder;
                        imageHolder.setChecked(checked);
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
        longPressed = false;
        lastPosition = position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof GroupImageHolder) {
                    GroupImageHolder imageHolder = (GroupImageHolder) holder;
                    // The drag target is the inverse of the anchor cell's visible check, so a drag
                    // from an unchecked cell checks and a drag from a checked one unchecks.
                    anchorTarget = !imageHolder.check.isSelected();
                }
            }
        }
    }

    @Override
    public String getSectionName(int position) {
        // Empty list yields an empty title; otherwise position must lie within the list.
        return !images.isEmpty() ? ((ImageEntity) images.get(position)).getSectionTitle() : "";
    }

    @Override
    public void onSlideStop(int position) {
    }

    @Override
    protected int getDataCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ItemHolder holder, int position, List payloads) {
        GroupImageHolder imageHolder = (GroupImageHolder) holder;
        // Empty payloads mean a full bind; a "check" payload skips bind and only updates the check
        // mark.
        if (payloads == null || payloads.isEmpty()) {
            ImageEntity image = (ImageEntity) images.get(position);
            imageHolder.bind(image);
        }

        imageHolder.refreshCheck();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The holder passed in must be a BaseAdapter.ItemHolder for this cast to succeed.
        cancelHolder((BaseAdapter.ItemHolder) holder);
    }

    @Override
    public BaseAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupImageHolder(activity.getLayoutInflater().inflate(ResourceIdBlockG.item_group_image, parent, false));
    }

    /** The number of videos (the items countSelected does not count). */
    public int countUnselected() {
        int count = 0;
        if (images != null) {
            for (ImageEntity image : (List<ImageEntity>) images) {
                if (!image.isImage()) {
                    count++;
                }
            }
        }
        return count;
    }

    /** This grid has no header rows: every position is a media cell. */
    public boolean isHeader(int position) {
        return false;
    }

    /** The live backing list (see getImages). */
    public List getItems() {
        return getImages();
    }

    /** Rebinds every cell fully (after a column change). */
    public void refreshAll() {
        notifyDataSetChanged();
    }
}
