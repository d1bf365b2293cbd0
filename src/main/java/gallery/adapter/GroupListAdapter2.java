/*
 * Backs a RecyclerView that lists GroupEntity rows, using a group layout for entries whose isGroup
 * is true and an album layout for the rest. The adapter keeps its own copy of the items. The
 * holders read the shared mode, the SelectedItems selector and the exclude list when they bind a
 * row or react to a tap. A long press in mode 0 turns on select mode; after that, taps toggle
 * selection, and notifyCheckChanged repaints only the selection state through a payload. Dragging
 * a row's handle reorders the list through onItemMove, which saves the new order to the database
 * and writes sort type 4 to preferences.
 */
package gallery.adapter;

import app.core.AppConfig;
import app.core.PreferenceStore;
import app.db.MediaDbManager;
import app.gallery.AlbumLoader;
import app.gallery.SelectedItems;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import drag.ItemMoveCallback;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.GroupOperationActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.GroupCoverView;
import com.prisario.gallery.view.recyclerview.ScrollIndexCallback;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemTouchViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.event.AlbumDataEvent;
import event.EventBus;

import app.core.TextFormats;

import image.ImageLoader;

import util.AppStorage;
import util.ToastUtil;

public class GroupListAdapter2 extends BaseAdapter
        implements ScrollIndexCallback, ItemMoveCallback {

    private final BaseActivity activity;
    private final ItemTouchHelper itemTouchHelper;
    /**
     * Private copy filled by setItems; onItemMove reorders it in place, and indexes in it are the
     * adapter positions.
     */
    private final List items = new ArrayList();
    private final SelectedItems selector;
    private final GalleryRecyclerView recyclerView;
    /**
     * Fixed for the adapter's life. 0 allows long-press selection and shows drag handles in select
     * mode; 1 locks empty groups and keeps group taps from toggling selection; 2 dims every album
     * row and blocks album taps.
     */
    private final int mode;
    /**
     * Read only in computeLocked when a group row binds, so setting it after binding reaches a row
     * only once that row rebinds.
     */
    private List excludeList;

    public GroupListAdapter2(BaseActivity activity, ItemTouchHelper helper, GalleryRecyclerView recyclerView, SelectedItems selector, int mode) {
        this.activity = activity;
        itemTouchHelper = helper;
        this.recyclerView = recyclerView;
        this.selector = selector;
        this.mode = mode;
    }

    /**
     * True for 0 through getItemCount() - 1; onItemMove ignores a move if either end is outside
     * this range.
     */
    private boolean isValidPosition(int position) {
        return position < getItemCount() && position > -1;
    }

    /**
     * Negative positions such as RecyclerView.NO_POSITION are refused before the list is read; the
     * result agrees with the disabled handle that updateSelection draws for pinned rows.
     */
    public boolean canDrag(int adapterPosition) {
        if (adapterPosition < 0) return false;
        // 置顶不可拖动
        GroupEntity entity = (GroupEntity) items.get(adapterPosition);
        return !entity.isPin();
    }

    /**
     * Returns the live list rather than a copy, so callers see the reorders made by onItemMove.
     */
    public List getItems() {
        return items;
    }

    /**
     * Rebinds every row with the "check" payload, which bindViewHolder routes to updateSelection
     * instead of a full bind, so covers are not loaded again.
     */
    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Only album rows have their cover cleared through ImageLoader; group rows pass through
     * unchanged.
     */
    public void releaseCover(BaseViewHolder viewHolder) {
        if (viewHolder instanceof AlbumHolder) {
            ImageLoader.clear(activity, ((AlbumHolder) viewHolder).coverView);
        }
    }

    /**
     * Copies the given entries into the owned list, so later changes to the caller's list do not
     * reach the adapter until setItems runs again.
     */
    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setExcludeList(List excludeList) {
        this.excludeList = excludeList;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Walks the moved entry one slot at a time. For fromPosition 1 and toPosition 3 on A,B,C,D
        // the swaps give A,C,B,D and then A,C,D,B, so the entry lands at 3 and the entries it
        // passed shift back by one. Equal positions swap nothing but still save the order.
        if (isValidPosition(fromPosition) && isValidPosition(toPosition)) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else if (fromPosition > toPosition) {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }
            // The data type comes from GroupListActivity when that activity hosts the adapter, and
            // is AppConfig.allDataType otherwise; it is passed with the order to the database and
            // decides which preference gets sort type 4.
            int dataType = AppConfig.allDataType;
            if (activity instanceof GroupListActivity) {
                dataType = ((GroupListActivity) activity).getDataType();
            }
            // Runs on every onItemMove call, so the order is written once per reported step rather
            // than once per drag.
            MediaDbManager.getInstance().saveAlbumOrderQuietly(items, dataType);
            if (dataType == AppConfig.allDataType) {
                PreferenceStore.getInstance().setAllAlbumSortType(4);
            } else {
                PreferenceStore.getInstance().setNewAlbumSortType(4);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id belongs to a slot, not to an entry, once onItemMove reorders
        // the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Group entries use view type 5, which createHolder maps to GroupHolder; all other entries
        // are type 1 and get an AlbumHolder.
        GroupEntity entity = (GroupEntity) items.get(position);
        if (entity.isGroup()) {
            return 5;
        }
        return 1;
    }

    @Override
    public int measureHeight(RecyclerView mRv, int position) {
        // Estimates a row height by inflating an album item without a parent, measuring it
        // unconstrained, and adding the top and bottom decorations of the first attached child.
        // The position is not consulted, and with no attached children the decoration part stays
        // 0.
        int spaceHeight = 0;
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        if (mRv.getChildCount() > 0) {
            View v = mRv.getChildAt(0);
            RecyclerView.LayoutManager lm = mRv.getLayoutManager();
            if (v != null && lm != null) {
                spaceHeight = lm.getTopDecorationHeight(v) +
                        lm.getBottomDecorationHeight(v);
            }
        }
        View view = activity.getLayoutInflater().inflate(LayoutIds.albumItem, null);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight() + spaceHeight;
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position, List payloads) {
        if (holder instanceof AlbumHolder) {
            AlbumHolder albumHolder = (AlbumHolder) holder;
            // A non-empty payload, such as "check" from notifyCheckChanged, only refreshes the
            // selection state of the entry already bound.
            if (payloads == null || payloads.isEmpty()) {
                albumHolder.bind((GroupEntity) items.get(position));
            } else {
                albumHolder.updateSelection();
            }
        }
        if (holder instanceof GroupHolder) {
            GroupHolder albumHolder = (GroupHolder) holder;
            if (payloads == null || payloads.isEmpty()) {
                albumHolder.bind((GroupEntity) items.get(position));
            } else {
                albumHolder.updateSelection();
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Releases the cover load as the row is recycled, so the reused view does not keep the
        // previous image.
        releaseCover((BaseViewHolder) holder);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == 5) return new GroupHolder(activity.getLayoutInflater().inflate(LayoutIds.groupItem, parent, false));
        return new AlbumHolder(activity.getLayoutInflater().inflate(LayoutIds.albumItem, parent, false));
    }

    /**
     * Row for a group entry: a composite cover, name, pin marks, select box and drag handle, plus
     * the tap, long-press and handle-touch handling for that entry.
     */
    private class GroupHolder extends BaseViewHolder
            implements View.OnClickListener, View.OnLongClickListener,
            View.OnTouchListener, ItemTouchViewHolder {

        GroupCoverView coverView;
        ImageView pinIcon;
        ColorImageView pinBadge;
        ColorImageView selectBox;
        TextView nameView;
        ImageView dragHandle;

        GroupEntity group;
        /**
         * Caches computeLocked at bind time; taps and updateSelection use this value until the row
         * binds again.
         */
        boolean locked;

        GroupHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(ViewIds.groupCover);
            pinIcon = itemView.findViewById(ViewIds.pinIcon);
            pinBadge = itemView.findViewById(ViewIds.pinBadge);
            selectBox = itemView.findViewById(ViewIds.selectBox);
            selectBox.setLinkedView(itemView.findViewById(ViewIds.selectBoxTarget));
            nameView = itemView.findViewById(ViewIds.albumName);
            dragHandle = itemView.findViewById(ViewIds.dragHandle);
            dragHandle.setOnTouchListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onItemClear() {
            // Posts an AlbumDataEvent on the shared EventBus each time the row is cleared; the
            // event carries no row data.
            EventBus.getInstance().post(new AlbumDataEvent());
        }

        @Override
        public void onItemSelected() {

        }

        public void bind(GroupEntity group) {
            this.group = group;
            // Must be set before updateSelection runs, because updateSelection reads it for the
            // row's alpha.
            locked = computeLocked();
            coverView.setCovers(activity, group.getCoverAlbumList());
            updateSelection();
            nameView.setText(group.getBucketName());
        }

        /**
         * && binds tighter than ||, so a group is locked when mode is 1 and it is empty, or in any
         * mode when the exclude list contains it. An empty group in mode 0 stays unlocked unless
         * it is excluded.
         */
        boolean computeLocked() {
            return mode == 1 && group.getCount() == 0
                    || AlbumLoader.containsGroupId(excludeList, group);
        }

        @Override
        public void onClick(View v) {
            // A locked row only shows a tip, lockedGroupTip in mode 1 and lockedItemTip otherwise;
            // it neither toggles selection nor opens.
            if (locked) {
                ToastUtil.show(activity, mode == 1 ? StringIds.lockedGroupTip : StringIds.lockedItemTip);
                return;
            }
            // Selection toggles only outside mode 1, so in mode 1 a tap in select mode still opens
            // the group. The new state is the inverse of the box as drawn, and notifyCheckChanged
            // then repaints every row.
            if (selector.isSelectMode() && mode != 1) {
                final int index = getAdapterPosition();
                if (recyclerView != null && index >= 0) {
                    recyclerView.smoothScrollToPosition(index);
                }
                boolean selected = !selectBox.isSelected();
                selector.select(group, selected);
                notifyCheckChanged();
            } else {
                // What opening does depends on the host: GroupListActivity pushes the group,
                // GroupOperationActivity enters it, and any other host does nothing.
                if (activity instanceof GroupListActivity) {
                    ((GroupListActivity) activity).pushGroup(group);
                } else if (activity instanceof GroupOperationActivity) {
                    ((GroupOperationActivity) activity).enterGroup(group);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true on every path, consuming the long press even when the row is locked or
            // the mode is not 0.
            if (locked) return true;
            if (mode == 0) {
                if (!selector.isSelectMode()) {
                    selector.setSelectMode(true);
                    selector.select(group, true);
                    notifyCheckChanged();
                    final int index = getAdapterPosition();
                    // Uses the position captured at press time and scrolls to it 500 ms later; a
                    // long press while select mode is already on changes nothing.
                    if (index >= 0) recyclerView.postDelayed(() -> scrollToPosition(index), 500);
                }
            }
            return true;
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN on the handle can start a drag, and it is skipped while the
            // fast-scroll thumb is pressed or item animations run. Both of those cases return true
            // and consume the touch; every other action returns false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (recyclerView.isThumbPress() || recyclerView.getItemAnimator().isRunning())
                    return true;
                itemTouchHelper.startDrag(this);
            } else {
                return false;
            }
            return true;
        }

        void updateSelection() {
            // The handle shows only in select mode with mode 0, and pinned groups get a disabled
            // handle at 0.3 alpha, in line with canDrag.
            dragHandle.setVisibility(selector.isSelectMode() && mode == 0 ? View.VISIBLE : View.GONE);
            dragHandle.setEnabled(!group.isPin());
            dragHandle.setAlpha(group.isPin() ? 0.3f : 1f);
            // Alpha is set in both branches because a recycled view may still carry the 0.4 left
            // by a locked group bound earlier.
            if (locked) {
                itemView.setAlpha(0.4f);
            } else {
                itemView.setAlpha(1f);
            }
            // Mode never changes for an adapter, so this fade of the box in mode 1 needs no reset.
            if (mode == 1) selectBox.setAlpha(0.4f);
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinBadge.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            // The box is visible only in select mode, and then it shows whether the selector holds
            // this group.
            if (selector.isSelectMode()) {
                selectBox.setVisibility(View.VISIBLE);
                boolean selected = selector.isSelected(group);
                selectBox.setSelected(selected);
            } else {
                selectBox.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Row for a single album: cover image, name, formatted count, pin and SD card marks, select
     * box and drag handle.
     */
    private class AlbumHolder extends BaseViewHolder
            implements View.OnClickListener, View.OnLongClickListener,
            View.OnTouchListener, ItemTouchViewHolder {

        AppCompatImageView coverView;
        ImageView pinIcon;
        ColorImageView pinBadge;
        ImageView privacyIcon;
        ColorImageView selectBox;
        TextView nameView;
        TextView countView;
        ImageView dragHandle;

        GroupEntity album;

        AlbumHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(ViewIds.albumCover);
            pinIcon = itemView.findViewById(ViewIds.pinIcon);
            pinBadge = itemView.findViewById(ViewIds.pinBadge);
            privacyIcon = itemView.findViewById(ViewIds.privacyIcon);
            selectBox = itemView.findViewById(ViewIds.selectBox);
            selectBox.setLinkedView(itemView.findViewById(ViewIds.selectBoxTarget));
            nameView = itemView.findViewById(ViewIds.albumName);
            countView = itemView.findViewById(ViewIds.albumCount);
            dragHandle = itemView.findViewById(ViewIds.dragHandle);
            dragHandle.setOnTouchListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onItemClear() {
            EventBus.getInstance().post(new AlbumDataEvent());
        }

        @Override
        public void onItemSelected() {

        }

        public void bind(GroupEntity album) {
            this.album = album;
            // Background and CENTER_CROP are reapplied on every bind, before ImageLoader.loadCover
            // fills the view.
            coverView.setBackgroundResource(DrawableIds.coverBackground);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadCover(activity, album, coverView);
            updateSelection();
            nameView.setText(album.getBucketName());
            // The count goes through TextFormats.formatCount, whereas the group picker prints the
            // raw number.
            countView.setText(TextFormats.formatCount(album.getCount()));
        }

        void updateSelection() {
            dragHandle.setVisibility(selector.isSelectMode() && mode == 0 ? View.VISIBLE : View.GONE);
            dragHandle.setEnabled(!album.isPin());
            dragHandle.setAlpha(album.isPin() ? 0.3f : 1f);
            // Mode 2 dims every album row, and because mode is fixed the alpha never needs
            // resetting on recycled views.
            if (mode == 2) {
                itemView.setAlpha(0.4f);
            }
            pinIcon.setVisibility(album.isPin() ? View.VISIBLE : View.GONE);
            pinBadge.setVisibility(album.isPin() ? View.VISIBLE : View.GONE);
            // Same three-part rule as the group picker: the SD card mark.
            boolean privacy = AppConfig.showSdLogo && !AlbumLoader.isHiddenFromAlbums(album) && AppStorage.isExternalPath(album.getPath());
            privacyIcon.setVisibility(privacy ? View.VISIBLE : View.GONE);
            // The box is shown only in select mode, checked when the selector holds this album.
            if (selector.isSelectMode()) {
                selectBox.setVisibility(View.VISIBLE);
                boolean selected = selector.isSelected(album);
                selectBox.setSelected(selected);
            } else {
                selectBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // In mode 2 every tap only shows lockedItemTip.
            if (mode == 2) {
                ToastUtil.show(activity, StringIds.lockedItemTip);
                return;
            }
            // Outside select mode a tap opens the album. Inside it, the tap scrolls to the row and
            // toggles its selection as group rows do, but with no mode 1 exception.
            if (!selector.isSelectMode()) {
                AlbumImageActivity.startAlbum(activity, album);
            } else {
                final int index = getAdapterPosition();
                if (recyclerView != null && index >= 0) {
                    recyclerView.smoothScrollToPosition(index);
                }
                boolean selected = !selectBox.isSelected();
                selector.select(album, selected);
                notifyCheckChanged();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Only mode 0 starts select mode; in other modes the press is consumed and nothing
            // else happens.
            if (mode != 0) return true;
            if (!selector.isSelectMode()) {
                selector.setSelectMode(true);
                selector.select(album, true);
                notifyCheckChanged();
                final int index = getAdapterPosition();
                if (index >= 0) recyclerView.postDelayed(() -> scrollToPosition(index), 500);
            }
            return true;
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Follows the group row's rule: a drag starts only on ACTION_DOWN, and not while the
            // thumb is pressed or animations run.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (recyclerView.isThumbPress() || recyclerView.getItemAnimator().isRunning())
                    return true;
                itemTouchHelper.startDrag(this);
            } else {
                return false;
            }
            return true;
        }

    }

}
