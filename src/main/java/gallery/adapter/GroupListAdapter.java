/*
 * Shows album and group entries in one RecyclerView, using one of two holder types depending on
 * each entry's isGroup flag. Entries live in this adapter's own list, which replaceItems fills.
 * Dragging reorders that list through onItemMove, which also saves the new order and switches the
 * stored sort type. Selection state is kept in the shared SelectedItems object; after a click
 * changes it, refreshChecked rebinds every row with a payload so holders refresh only their state
 * views. The mode field limits what clicks and long presses may do, and the list passed to
 * setGroups marks group rows that cannot be picked.
 */
package gallery.adapter;

import app.res.DrawableIds;
import app.res.R;
import app.res.ResourceIdBlockG;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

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
import com.prisario.gallery.view.recyclerview.ItemTouchViewHolder;
import com.prisario.gallery.view.square.RoundImageView;

import app.core.AppConfig;
import app.core.PreferenceStore;
import app.core.TextFormats;
import app.db.MediaDbManager;
import app.gallery.AlbumLoader;
import app.gallery.SelectedItems;

import util.AppStorage;
import util.ToastUtil;

import app.event.AlbumDataEvent;
import event.EventBus;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the index source for fast scrolling and as the move target for drag reordering.
 */
public class GroupListAdapter extends BaseAdapter implements ScrollIndexCallback, ItemMoveCallback {
    /**
     * Holds the entries that are actually shown; positions in it match adapter positions, and
     * getItems exposes the live list rather than a copy.
     */
    private final List items = new ArrayList<>();
    private final BaseActivity activity;
    private final ItemTouchHelper touchHelper;
    private final RecyclerView recyclerView;
    private final SelectedItems selector;
    /**
     * Only mode 0 allows long-press drag and selection; mode 1 changes how group rows are checked
     * and clicked; mode 2 dims album rows and blocks opening them.
     */
    private final int mode;
    /**
     * Group entries whose id appears in this list are treated as already checked by
     * GroupViewHolder.isChecked.
     */
    private List groups;

    public GroupListAdapter(BaseActivity activity, ItemTouchHelper touchHelper, RecyclerView recyclerView, SelectedItems selector, int mode) {
        this.activity = activity;
        this.touchHelper = touchHelper;
        this.recyclerView = recyclerView;
        this.selector = selector;
        this.mode = mode;
    }

    /**
     * Accepts positions from 0 up to one less than the item count.
     */
    private boolean isValidPosition(int i) {
        return i < getItemCount() && i > -1;
    }

    /**
     * Moves one entry by repeated adjacent swaps, so the entries in between shift by one place.
     * For example, moving 0 to 2 in [A,B,C,D] gives [B,A,C,D] and then [B,C,A,D]. Equal positions
     * leave the list unchanged.
     */
    private void moveItem(int i, int i2) {
        if (i < i2) {
            for (int i3 = i; i3 < i2; i3++) {
                Collections.swap(this.items, i3, i3 + 1);
            }
        } else if (i > i2) {
            for (int i4 = i; i4 > i2; i4--) {
                Collections.swap(this.items, i4, i4 - 1);
            }
        }
    }

    /**
     * Pinned entries and negative positions report as not movable, so a drag cannot move them.
     */
    public boolean isMovable(int i) {
        return i >= 0 && !((GroupEntity) this.items.get(i)).isPin();
    }

    public List getItems() {
        return this.items;
    }

    /**
     * The "check" payload makes bindViewHolder call updateState instead of a full bind, so
     * checkboxes refresh without reloading cover images.
     */
    public void refreshChecked() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Only album holders load a cover through ImageLoader, so only they need their pending load
     * cleared.
     */
    public void clearHolder(BaseViewHolder baseViewHolder) {
        if (baseViewHolder instanceof AlbumViewHolder) {
            ImageLoader.clear(this.activity, ((AlbumViewHolder) baseViewHolder).coverView);
        }
    }

    public void replaceItems(List list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    public void setGroups(List list) {
        this.groups = list;
    }

    /**
     * Ignores moves where either end is out of range, then reorders the entries and saves the
     * whole list order under the current data type.
     */
    @Override
    public void onItemMove(int i, int i2) {
        if (isValidPosition(i) && isValidPosition(i2)) {
            moveItem(i, i2);
            // The order is saved under the all-albums type unless the host is a GroupListActivity,
            // which supplies its own data type.
            int allAlbumsType = AppConfig.ALL_ALBUMS_TYPE;
            BaseActivity baseActivity = this.activity;
            if (baseActivity instanceof GroupListActivity) {
                allAlbumsType = ((GroupListActivity) baseActivity).getDataType();
            }
            // The whole current list is written each time, so the saved order is always the one
            // shown after this move.
            MediaDbManager.getInstance().saveAlbumOrderQuietly(this.items, allAlbumsType);
            // sort type 4: the custom order just saved
            if (allAlbumsType == AppConfig.ALL_ALBUMS_TYPE) {
                PreferenceStore.getInstance().setAllAlbumSortType(4);
            } else {
                PreferenceStore.getInstance().setNewAlbumSortType(4);
            }
        }
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public int getItemViewType(int i) {
        // Group entries use view type 5 and everything else uses 1; onCreateHolder depends on
        // these exact values.
        return ((GroupEntity) this.items.get(i)).isGroup() ? 5 : 1;
    }

    /**
     * Estimates one row's height for the scroll index.
     */
    @Override
    public int getItemHeight(RecyclerView recyclerView, int i) {
        View inflate = this.activity.getLayoutInflater().inflate(ResourceIdBlockG.layoutAlbumItem, null);
        // Both specs have size 0 and mode 0, which is UNSPECIFIED, so the unparented layout
        // measures at its natural height.
        inflate.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        // Adds one column's width to the measured layout height; for example, a width of 1080 with
        // 3 columns gives 360, plus a measured 120 makes 480.
        return (recyclerView.getWidth() / AppConfig.albumColumn) + inflate.getMeasuredHeight();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Only album and group holders are handled; any other holder type is left unbound.
     */
    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, int i, List list) {
        if (baseViewHolder instanceof AlbumViewHolder) {
            // An empty or null payload list means a full bind; any payload, such as "check",
            // refreshes only the pin, path and checkbox views.
            if (list == null || list.isEmpty()) {
                ((AlbumViewHolder) baseViewHolder).bind((GroupEntity) this.items.get(i));
            } else {
                ((AlbumViewHolder) baseViewHolder).updateState();
            }
        }
        if (baseViewHolder instanceof GroupViewHolder) {
            if (list == null || list.isEmpty()) {
                ((GroupViewHolder) baseViewHolder).bind((GroupEntity) this.items.get(i));
            } else {
                ((GroupViewHolder) baseViewHolder).updateState();
            }
        }
    }

    /**
     * Assumes every holder this adapter creates is a BaseViewHolder.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        clearHolder((BaseViewHolder) viewHolder);
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup viewGroup, int i) {
        // View type 5 gets the group layout; any other value gets the album layout.
        return i == 5 ? new GroupViewHolder(this.activity.getLayoutInflater().inflate(ResourceIdBlockG.layoutGroupItem, viewGroup, false))
                : new AlbumViewHolder(this.activity.getLayoutInflater().inflate(ResourceIdBlockG.layoutAlbumItem, viewGroup, false));
    }

    /**
     * Binds a single album row, handling open, select and drag gestures.
     */
    private class AlbumViewHolder extends BaseViewHolder implements OnClickListener, OnLongClickListener, ItemTouchViewHolder {
        ColorImageView checkBox;
        ColorImageView pinBadge;
        ImageView pathIcon;
        ImageView pinIcon;
        GroupEntity group;
        RoundImageView coverView;
        TextView nameText;
        TextView countText;

        AlbumViewHolder(View view) {
            super(view);
            this.coverView = (RoundImageView) view.findViewById(R.id.coverView);
            this.pinIcon = (ImageView) view.findViewById(R.id.pinIcon);
            this.pinBadge = (ColorImageView) view.findViewById(R.id.pinBadge);
            this.pathIcon = (ImageView) view.findViewById(R.id.pathIcon);
            this.checkBox = (ColorImageView) view.findViewById(R.id.checkBox);
            this.checkBox.setColorTarget(view.findViewById(R.id.checkBox_bg));
            this.nameText = (TextView) view.findViewById(R.id.nameText);
            this.countText = (TextView) view.findViewById(R.id.countText);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        /**
         * Posts an AlbumDataEvent on the default bus when this row is reported as selected.
         */
        @Override
        public void onItemSelected() {
            EventBus.getDefault().post(new AlbumDataEvent());
        }

        @Override
        public void onItemClear() {
        }

        /**
         * Cover settings are set again on every bind because holders are reused across entries.
         */
        public void bind(GroupEntity groupEntity) {
            this.group = groupEntity;
            this.coverView.setRoundEnabled(false);
            this.coverView.setBackgroundResource(DrawableIds.coverBackground);
            this.coverView.setScaleType(ScaleType.CENTER_CROP);
            ImageLoader.loadAlbumCover(GroupListAdapter.this.activity, groupEntity, this.coverView);
            // Must run after group is assigned, because updateState reads it.
            updateState();
            this.nameText.setText(groupEntity.getBucketName());
            this.countText.setText(TextFormats.formatCount(groupEntity.getCount()));
        }

        /**
         * Only ever lowers alpha, when mode is 2; it never raises it back.
         */
        void updateState() {
            if (GroupListAdapter.this.mode == 2) {
                this.itemView.setAlpha(0.4f);
            }
            this.pinIcon.setVisibility(this.group.isPin() ? View.VISIBLE : View.GONE);
            this.pinBadge.setVisibility(this.group.isPin() ? View.VISIBLE : View.GONE);
            // The path icon appears only when the global flag is on, the group is not hidden from
            // albums, and its path exists in storage.
            this.pathIcon.setVisibility(AppConfig.SHOW_PATH_ICON && !AlbumLoader.isHiddenFromAlbums(this.group) && AppStorage.exists(this.group.getPath()) ? View.VISIBLE : View.GONE);
            // The checkbox is visible only in select mode, and its state is read from the shared
            // selector on every refresh.
            if (selector.isSelectMode()) {
                this.checkBox.setVisibility(View.VISIBLE);
                this.checkBox.setSelected(selector.isItemSelected(this.group));
                return;
            }
            this.checkBox.setVisibility(View.GONE);
        }

        /**
         * In select mode a click toggles this album's selection, using the checkbox's current
         * state as the value to flip; otherwise it opens the album, unless mode is 2.
         */
        @Override
        public void onClick(View view) {
            this.coverView.playClickAnim();
            if (GroupListAdapter.this.mode == 2) {
                ToastUtil.show(GroupListAdapter.this.activity, R.string.add_group_disable);
            } else if (!selector.isSelectMode()) {
                AlbumImageActivity.startAlbum(GroupListAdapter.this.activity, this.group);
            } else {
                // getAdapterPosition is -1 when the holder is no longer bound, and in that case
                // the scroll is skipped.
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.smoothScrollToPosition(adapterPosition);
                }
                // After changing the selector, every row is rebound through refreshChecked so all
                // checkboxes match it.
                selector.setItemSelected(this.group, !this.checkBox.isSelected());
                refreshChecked();
            }
        }

        /**
         * Always returns true, so the normal click does not also fire after a long press.
         */
        @Override
        public boolean onLongClick(View view) {
            // Outside mode 0 the long press is consumed and nothing else happens.
            if (GroupListAdapter.this.mode != 0) {
                return true;
            }
            this.coverView.playClickAnim();
            // A drag starts only when a touch helper was supplied and no item animation is
            // running.
            if (touchHelper != null && !recyclerView.getItemAnimator().isRunning()) {
                touchHelper.startDrag(this);
            }
            // The first long press turns on select mode and selects this album; later long presses
            // only start a drag.
            if (!selector.isSelectMode()) {
                selector.setSelectMode(true);
                selector.setItemSelected(this.group, true);
                refreshChecked();
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    // The position is captured now and scrolled to after 500 ms, giving the
                    // select-mode rebind time to run first.
                    recyclerView.postDelayed(() -> scrollToPosition(adapterPosition), 500);
                }
            }
            return true;
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Binds a single group row; a checked row is dimmed and cannot be selected or dragged.
     */
    private class GroupViewHolder extends BaseViewHolder implements OnClickListener, OnLongClickListener, ItemTouchViewHolder {
        /**
         * Computed only in bind, so payload refreshes keep the value from the last full bind.
         */
        boolean checked;
        ColorImageView checkBox;
        ImageView pinIcon;
        ColorImageView pinBadge;
        GroupEntity group;
        GroupCoverView coverView;
        TextView nameText;

        GroupViewHolder(View view) {
            super(view);
            this.coverView = (GroupCoverView) view.findViewById(R.id.groupCoverView);
            this.pinIcon = (ImageView) view.findViewById(R.id.pinIcon);
            this.pinBadge = (ColorImageView) view.findViewById(R.id.pinBadge);
            this.checkBox = (ColorImageView) view.findViewById(R.id.checkBox);
            this.checkBox.setColorTarget(view.findViewById(R.id.checkBox_bg));
            this.nameText = (TextView) view.findViewById(R.id.nameText);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        @Override
        public void onItemSelected() {
            EventBus.getDefault().post(new AlbumDataEvent());
        }

        @Override
        public void onItemClear() {
        }

        public void bind(GroupEntity groupEntity) {
            this.group = groupEntity;
            // isChecked reads group and the adapter's groups list, so group must be assigned
            // before this call.
            this.checked = isChecked();
            this.coverView.setCovers(GroupListAdapter.this.activity, groupEntity.getCoverAlbumList());
            updateState();
            this.nameText.setText(groupEntity.getBucketName());
        }

        /**
         * True for groups with a count of 0 when mode is 1, or for any group whose id appears in
         * the groups list.
         */
        boolean isChecked() {
            return (GroupListAdapter.this.mode == 1 && this.group.getCount() == 0) || AlbumLoader.containsGroupId(groups, this.group);
        }

        /**
         * A checked row shows a toast whose message depends on the mode. In mode 1, or outside
         * select mode, a click opens the group through the host activity; otherwise it toggles
         * selection.
         */
        @Override
        public void onClick(View view) {
            this.coverView.resetPress();
            if (this.checked) {
                ToastUtil.show(GroupListAdapter.this.activity, GroupListAdapter.this.mode == 1 ? R.string.new_group_disable : R.string.add_group_disable);
            } else if (!selector.isSelectMode() || GroupListAdapter.this.mode == 1) {
                if (GroupListAdapter.this.activity instanceof GroupListActivity) {
                    ((GroupListActivity) GroupListAdapter.this.activity).pushGroup(this.group);
                } else if (GroupListAdapter.this.activity instanceof GroupOperationActivity) {
                    ((GroupOperationActivity) GroupListAdapter.this.activity).enterGroup(this.group);
                }
            } else {
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.smoothScrollToPosition(adapterPosition);
                }
                selector.setItemSelected(this.group, !this.checkBox.isSelected());
                refreshChecked();
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Checked rows and any mode other than 0 consume the long press without acting.
            if (this.checked || GroupListAdapter.this.mode != 0) {
                return true;
            }
            this.coverView.resetPress();
            if (touchHelper != null && !recyclerView.getItemAnimator().isRunning()) {
                touchHelper.startDrag(this);
            }
            if (!selector.isSelectMode()) {
                selector.setSelectMode(true);
                selector.setItemSelected(this.group, true);
                refreshChecked();
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    recyclerView.postDelayed(() -> scrollToPosition(adapterPosition), 500);
                }
            }
            return true;
        }

        private void scrollToPosition(int position) {
            recyclerView.smoothScrollToPosition(position);
        }

        void updateState() {
            // Alpha is set in both branches because a reused holder may have been dimmed for an
            // earlier entry.
            if (this.checked) {
                this.itemView.setAlpha(0.4f);
            } else {
                this.itemView.setAlpha(1.0f);
            }
            // In mode 1 the checkbox stays faded at 0.4 whether or not it is visible.
            if (GroupListAdapter.this.mode == 1) {
                this.checkBox.setAlpha(0.4f);
            }
            this.pinIcon.setVisibility(this.group.isPin() ? View.VISIBLE : View.GONE);
            this.pinBadge.setVisibility(this.group.isPin() ? View.VISIBLE : View.GONE);
            if (selector.isSelectMode()) {
                this.checkBox.setVisibility(View.VISIBLE);
                this.checkBox.setSelected(selector.isItemSelected(this.group));
                return;
            }
            this.checkBox.setVisibility(View.GONE);
        }
    }
}
