/*
 * Feeds a RecyclerView grid of albums and album groups, choosing one of four holder kinds per
 * position and driving selection mode, drag reordering and navigation from taps. setData loads the
 * list, counts the leading built-in tiles into pinnedCount and removes an empty album with id 6.
 * getItemViewType then maps each position to a type that onCreateHolder turns into a holder.
 * Holders read and write the shared SelectedItems and call refreshItems, whose "check" payload
 * makes onBindHolder update only check, pin and alpha state instead of rebinding covers.
 * setRecyclerView must be called before any long press, and each drag move is saved through
 * MediaDbManager.
 */
package gallery.adapter;

import app.core.AppConfig;
import app.core.PreferenceStore;
import app.core.TextFormats;
import app.db.MediaDbManager;
import app.dialog.CollageMenuFragment;
import app.gallery.AlbumLoader;
import app.gallery.SelectedItems;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import drag.ItemMoveCallback;

import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.activity.RecentImageActivity;
import com.prisario.gallery.activity.TrashActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.GroupCoverView;
import com.prisario.gallery.view.recyclerview.ScrollIndexCallback;
import com.prisario.gallery.view.recyclerview.ItemTouchViewHolder;

import util.AppStorage;
import image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GroupAlbumAdapter extends BaseAdapter implements ScrollIndexCallback, ItemMoveCallback {
    private final BaseActivity activity;
    private final SelectedItems selectionManager;
    /**
     * Backing list of GroupEntity, raw typed. The same list object is handed to SelectedItems in
     * setData and returned by getGroups and getData, so changes made through those references
     * reach this list directly, with no notify call.
     */
    private final List groups = new ArrayList();
    /**
     * Number of leading positions drawn as special tiles. It starts at 4, but setData recomputes
     * it from the data, giving a value from 0 up to getSpanCount().
     */
    private int pinnedCount = 4;
    /**
     * Both stay null until setRecyclerView runs; onClick checks recyclerView for null, but the
     * long-press handlers dereference it directly.
     */
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;

    public GroupAlbumAdapter(BaseActivity baseActivity, SelectedItems selectedItems) {
        this.activity = baseActivity;
        this.selectionManager = selectedItems;
    }

    private boolean isValidPosition(int i) {
        // Accepts positions from 0 up to one below getItemCount(); with 5 items, -1 and 5 are
        // rejected.
        return i < getItemCount() && i > -1;
    }

    /**
     * The span count is also the most leading special tiles there are.
     */
    public int getSpanCount() {
        return AppConfig.fewerSpecialAlbums ? 3 : 4;
    }

    public int getNormalCount() {
        // Counts special albums in a snapshot copy of the list, then subtracts that count from the
        // size: 10 groups, of which 4 pass isSpecialAlbum, give 6.
        int i = 0;
        for (GroupEntity groupEntity : new ArrayList<GroupEntity>(this.groups)) {
            if (isSpecialAlbum(groupEntity)) {
                i++;
            }
        }
        return this.groups.size() - i;
    }

    public boolean isSpecialType(int i) {
        // Ids 13 and 14 are the types that setData keeps out of the tile row and that AlbumHolder
        // refuses to select.
        return i == 14 || i == 13;
    }

    public boolean isFixedItem(int i) {
        // Out-of-range positions count as fixed, so a -1 from getAdapterPosition is treated like a
        // pinned or special album.
        if (i >= this.groups.size() || i < 0) {
            return true;
        }
        GroupEntity groupEntity = (GroupEntity) this.groups.get(i);
        // Pinned user albums are fixed as well as the special ones.
        if (groupEntity.isPin()) {
            return true;
        }
        return isSpecialAlbum(groupEntity);
    }

    public boolean isSpecialAlbum(GroupEntity groupEntity) {
        // Six ids are special: 13, 99, 15, 2, 12 and 14. SpecialAlbumHolder draws 12, 15, 2 and
        // 99, and id 13 gets a TrashHolder when it falls outside the tile row.
        return groupEntity.getAlbumId() == 13 || groupEntity.getAlbumId() == 99 || groupEntity.getAlbumId() == 15 || groupEntity.getAlbumId() == 2 || groupEntity.getAlbumId() == 12 || groupEntity.getAlbumId() == 14;
    }

    public boolean isPinnedPosition(int i) {
        // Depends only on the pinnedCount from the last setData, not on the entity at that
        // position.
        return i < this.pinnedCount;
    }

    public void refreshItems() {
        // Sends the "check" payload to every position, so album and group holders take their
        // partial path and skip reloading covers; special and trash tiles still rebind fully.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void onItemRecycled(BaseAdapter.BaseViewHolder baseViewHolder) {
        if (baseViewHolder instanceof AlbumHolder) {
            // Only AlbumHolder loads a cover through ImageLoader, so only it has a request to
            // clear when its view is recycled.
            ImageLoader.clear(this.activity, ((AlbumHolder) baseViewHolder).coverImage);
        }
    }

    public void setData(List list) {
        this.groups.clear();
        this.groups.addAll(list);
        // The tile row holds the leading built-in albums only (not the trash), at most one row.
        this.pinnedCount = 0;
        // With span 4, ids 15, 2, 12, 99, 7 give pinnedCount 4; ids 15, 13, 2 stop at 1 because 13
        // is a special type; an empty list gives 0.
        while (this.pinnedCount < Math.min(getSpanCount(), this.groups.size())
                && isSpecialAlbum((GroupEntity) this.groups.get(this.pinnedCount))
                && !isSpecialType(((GroupEntity) this.groups.get(this.pinnedCount)).getAlbumId())) {
            this.pinnedCount++;
        }
        // Drop the address album when it has no items
        Iterator it = this.groups.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            GroupEntity groupEntity = (GroupEntity) it.next();
            // Only the first album with id 6 and a count of 0 is removed.
            if (groupEntity.getAlbumId() == 6 && groupEntity.getCount() == 0) {
                this.groups.remove(groupEntity);
                // Breaking right after the remove is required: removing through the list rather
                // than the iterator would make the next it.next() throw
                // ConcurrentModificationException.
                break;
            }
        }
        SelectedItems selectedItems = this.selectionManager;
        if (selectedItems != null) {
            // SelectedItems gets the same list object, so it sees later reorders made by
            // onItemMove.
            selectedItems.setDataList(this.groups);
        }
        notifyDataSetChanged();
    }

    public void setRecyclerView(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
        // Must run before any long press on a tile. Passing a null helper turns dragging off while
        // keeping selection mode.
        this.recyclerView = recyclerView;
        this.itemTouchHelper = itemTouchHelper;
    }

    @Override // drag.ItemMoveCallback
    public void onItemMove(int i, int i2) {
        if (isValidPosition(i) && isValidPosition(i2)) {
            // Moves one item step by step. From 1 to 4 it swaps (1,2), (2,3), (3,4), so the item
            // lands at 4 and the ones between shift up by one. An invalid position makes the whole
            // call a no-op, with nothing saved.
            if (i < i2) {
                while (i < i2) {
                    Collections.swap(this.groups, i, i + 1);
                    i++;
                }
            } else if (i > i2) {
                while (i > i2) {
                    Collections.swap(this.groups, i, i - 1);
                    i--;
                }
            }
            // The new order is saved on every move callback, with the current display mode, and
            // the all-album sort type preference is set to 4.
            MediaDbManager.getInstance().saveAlbumOrder(this.groups, AppConfig.albumDisplayMode);
            PreferenceStore.getInstance().setAllAlbumSortType(4);
            // Redraws through the "check" payload of refreshItems rather than through a move
            // notification.
            refreshItems();
        }
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so an item's id changes when it is moved.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        int i2;
        GroupEntity groupEntity = (GroupEntity) this.groups.get(i);
        // The first pinnedCount positions always use view type 2, whatever entity sits there, so
        // they bind as special album tiles. setData counts the leading built-in albums into
        // pinnedCount, at most the span count (3 or 4), so this is at most one grid row.
        if (i < this.pinnedCount) {
            return 2;
        }
        // Outside the tile row, id 13 gets type 4, which onCreateHolder turns into a TrashHolder.
        if (groupEntity.getAlbumId() == 13) {
            return 4;
        }
        // For pinned entries, a plain album gets type 1 and a group gets 5. Unpinned groups get 5
        // too, and unpinned plain albums take the base adapter's type.
        if (groupEntity.isPin()) {
            i2 = !groupEntity.isGroup() ? 1 : 5;
        } else {
            if (groupEntity.isGroup()) {
                return 5;
            }
            i2 = super.getItemViewType(i);
        }
        return i2;
    }

    @Override
    public int getItemHeight(RecyclerView recyclerView, int i) {
        int height;
        View inflate;
        // Both specs are UNSPECIFIED with size 0, so the inflated layout reports its natural size
        // without a parent.
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(0, 0);
        // Here i is a view type, not a position; type 2 returns the special tile's own measured
        // height.
        if (i == 2) {
            inflate = this.activity.getLayoutInflater().inflate(LayoutIds.item_special_album, null);
            inflate.measure(makeMeasureSpec, makeMeasureSpec2);
            height = inflate.getMeasuredHeight();
        } else {
            inflate = this.activity.getLayoutInflater().inflate(LayoutIds.item_album, null);
            inflate.measure(makeMeasureSpec, makeMeasureSpec2);
            // Album cells add a cover as tall as one column is wide. A 1080-pixel-wide list with 3
            // columns gives 360 plus the layout's measured height.
            height = (recyclerView.getWidth() / AppConfig.albumColumn) + inflate.getMeasuredHeight();
        }
        return height;
    }

    @Override
    public int getDataCount() {
        return this.groups.size();
    }

    @Override
    public void onBindHolder(BaseAdapter.BaseViewHolder baseViewHolder, int i, List list) {
        GroupEntity groupEntity = (GroupEntity) this.groups.get(i);
        // Special and trash tiles always rebind fully. Album and group tiles that receive any
        // payload, such as "check", only refresh their state.
        if (baseViewHolder instanceof SpecialAlbumHolder) {
            ((SpecialAlbumHolder) baseViewHolder).bind(groupEntity);
        } else if (baseViewHolder instanceof TrashHolder) {
            ((TrashHolder) baseViewHolder).bind(groupEntity);
        } else if (baseViewHolder instanceof AlbumHolder) {
            AlbumHolder albumHolder = (AlbumHolder) baseViewHolder;
            if (list == null || list.isEmpty()) {
                albumHolder.bind(groupEntity);
            } else {
                albumHolder.updateState();
            }
        } else if (baseViewHolder instanceof GroupHolder) {
            GroupHolder groupHolder = (GroupHolder) baseViewHolder;
            if (list == null || list.isEmpty()) {
                groupHolder.bind(groupEntity);
            } else {
                groupHolder.updateSelection();
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Every holder made by onCreateHolder extends BaseViewHolder, so the cast holds.
        onItemRecycled((BaseAdapter.BaseViewHolder) viewHolder);
    }

    @Override
    public BaseAdapter.BaseViewHolder onCreateHolder(ViewGroup viewGroup, int i) {
        if (i == 2) {
            return new SpecialAlbumHolder(this.activity.getLayoutInflater().inflate(LayoutIds.item_special_album, viewGroup, false));
        }
        if (i == 4) {
            return new TrashHolder(this.activity.getLayoutInflater().inflate(LayoutIds.item_trash_album, viewGroup, false));
        }
        // Type 5 is a group tile; plain albums (type 1 when pinned, the base type otherwise) get an
        // AlbumHolder.
        return i != 5 ? new AlbumHolder(this.activity.getLayoutInflater().inflate(LayoutIds.item_album, viewGroup, false)) : new GroupHolder(this.activity.getLayoutInflater().inflate(LayoutIds.item_album_group, viewGroup, false));
    }

    public void onSelectionChanged() {
        // Redraws the check state of every tile after the selection changes.
        refreshItems();
    }

    public List getGroups() {
        // Returns the live list, not a copy.
        return this.groups;
    }

    /**
     * Holder for plain album cells. entity is set in bind and read by the click handlers and
     * updateState, so bind must run before either of them.
     */
    private class AlbumHolder extends BaseAdapter.BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
        GroupEntity entity;
        ClickAnimImageView coverImage;
        ImageView hiddenIcon;
        ImageView pinIcon;
        ColorImageView pinnedIcon;
        ImageView privateIcon;
        ColorImageView selectIcon;
        TextView title;
        TextView countText;

        AlbumHolder(View view) {
            super(view);
            this.pinIcon = (ImageView) view.findViewById(ViewIds.album_pin);
            this.pinnedIcon = (ColorImageView) view.findViewById(ViewIds.album_pinned);
            this.selectIcon = (ColorImageView) view.findViewById(ViewIds.album_check);
            this.selectIcon.setLinkedView(view.findViewById(ViewIds.album_check_background));
            this.hiddenIcon = (ImageView) view.findViewById(ViewIds.album_hidden);
            this.privateIcon = (ImageView) view.findViewById(ViewIds.album_storage);
            this.coverImage = (ClickAnimImageView) view.findViewById(ViewIds.album_cover);
            this.title = (TextView) view.findViewById(ViewIds.album_title);
            this.countText = (TextView) view.findViewById(ViewIds.album_count);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        private void scrollTo(int i) {
            // Used by the delayed scroll after a long press; recyclerView must be set by then.
            GroupAlbumAdapter.this.recyclerView.smoothScrollToPosition(i);
        }

        public void bind(GroupEntity groupEntity) {
            ImageLoader.loadCover(GroupAlbumAdapter.this.activity, groupEntity, this.coverImage);
            // Only id 3 shows the hidden badge; 0 is VISIBLE and 8 is GONE.
            this.hiddenIcon.setVisibility(groupEntity.getAlbumId() == 3 ? 0 : 8);
            this.countText.setText(TextFormats.formatCount(groupEntity.getCount()));
            this.title.setText(groupEntity.getBucketName());
            this.entity = groupEntity;
            // updateState reads entity, so entity has to be assigned before this call.
            updateState();
        }

        public boolean isAddressAlbum() {
            return this.entity.getAlbumId() == 6;
        }

        @Override
        public void onClick(View view) {
            this.coverImage.startClickAnim();
            // Outside select mode a tap opens the album: id 6 opens AddressAlbumActivity, and any
            // other id opens AlbumImageActivity with this entity.
            if (!GroupAlbumAdapter.this.selectionManager.isSelectMode()) {
                if (this.entity.getAlbumId() == 6) {
                    AddressAlbumActivity.start(GroupAlbumAdapter.this.activity);
                    return;
                } else {
                    AlbumImageActivity.startAlbum(GroupAlbumAdapter.this.activity, this.entity);
                    return;
                }
            }
            // In select mode, ids 13 and 14 and the address album cannot be selected, so the tap
            // only plays the animation.
            if (GroupAlbumAdapter.this.isSpecialType(this.entity.getAlbumId()) || isAddressAlbum()) {
                return;
            }
            int adapterPosition = getAdapterPosition();
            if (GroupAlbumAdapter.this.recyclerView != null && adapterPosition >= 0) {
                GroupAlbumAdapter.this.recyclerView.smoothScrollToPosition(adapterPosition);
            }
            // The new state is the opposite of what the check icon shows, and updateState last set
            // that icon from SelectedItems.
            boolean z7 = !this.selectIcon.isSelected();
            GroupAlbumAdapter.this.selectionManager.setSelected(this.entity, z7);
            // Refreshes every tile, so all check icons are redrawn from SelectedItems.
            GroupAlbumAdapter.this.refreshItems();
        }

        @Override
        public boolean onLongClick(View view) {
            this.coverImage.startClickAnim();
            // A drag starts only when a helper is set and no item animation is running.
            if (GroupAlbumAdapter.this.itemTouchHelper != null && !GroupAlbumAdapter.this.recyclerView.getItemAnimator().isRunning()) {
                GroupAlbumAdapter.this.itemTouchHelper.startDrag(this);
            }
            // When select mode is already on, a long press only starts the drag and leaves the
            // selection as it is.
            if (!GroupAlbumAdapter.this.selectionManager.isSelectMode()) {
                GroupAlbumAdapter.this.selectionManager.setSelectMode(true);
                // Unselectable albums still switch the grid into select mode, but nothing is
                // selected.
                if (GroupAlbumAdapter.this.isSpecialType(this.entity.getAlbumId()) || isAddressAlbum()) {
                    GroupAlbumAdapter.this.refreshItems();
                } else {
                    GroupAlbumAdapter.this.selectionManager.setSelected(this.entity, true);
                    GroupAlbumAdapter.this.refreshItems();
                    // The position is captured now and scrolled to 500 ms later, even if the item
                    // has moved in the meantime. If the position is -1, no scroll is posted.
                    final int adapterPosition = getAdapterPosition();
                    if (adapterPosition >= 0) {
                        GroupAlbumAdapter.this.recyclerView.postDelayed(() -> AlbumHolder.this.scrollTo(adapterPosition), 500L);
                    }
                }
            }
            // Returning true consumes the long press, so no click follows.
            return true;
        }

        void updateState() {
            this.pinIcon.setVisibility(this.entity.isPin() ? 0 : 8);
            this.pinnedIcon.setVisibility(this.entity.isPin() ? 0 : 8);
            // The storage badge shows only for plain albums on an external path that are not
            // hidden from albums, and only while Settings' SD card mark (showSdLogo) is on.
            this.privateIcon.setVisibility((!this.entity.isGroup() && AppConfig.showSdLogo && !AlbumLoader.isHiddenFromAlbums(this.entity) && AppStorage.isExternalPath(this.entity.getPath())) ? 0 : 8);
            // The address album never shows a check, even in select mode; it falls through to the
            // reset below.
            if (GroupAlbumAdapter.this.selectionManager.isSelectMode() && !isAddressAlbum()) {
                boolean e = GroupAlbumAdapter.this.selectionManager.isSelected(this.entity);
                this.selectIcon.setSelected(e);
                // Ids 13 and 14 are dimmed to 40% and hide their check, which marks them as not
                // selectable.
                if (GroupAlbumAdapter.this.isSpecialType(this.entity.getAlbumId())) {
                    this.itemView.setAlpha(0.4f);
                    this.selectIcon.setVisibility(8);
                    return;
                } else {
                    this.itemView.setAlpha(1.0f);
                    this.selectIcon.setVisibility(0);
                    this.selectIcon.setSelected(e);
                    return;
                }
            }
            this.selectIcon.setVisibility(8);
            this.itemView.setAlpha(1.0f);
        }
    }

    /**
     * Holder for album groups (type 5). Its ItemTouchViewHolder callbacks are empty, so the start
     * and end of a drag do not change its look.
     */
    private class GroupHolder extends BaseAdapter.BaseViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemTouchViewHolder {
        GroupEntity entity;
        GroupCoverView cover;
        ImageView pinIcon;
        ColorImageView pinnedIcon;
        ColorImageView checkIcon;
        TextView title;

        GroupHolder(View view) {
            super(view);
            this.cover = (GroupCoverView) view.findViewById(ViewIds.group_cover);
            this.pinIcon = (ImageView) view.findViewById(ViewIds.album_pin);
            this.pinnedIcon = (ColorImageView) view.findViewById(ViewIds.album_pinned);
            this.checkIcon = (ColorImageView) view.findViewById(ViewIds.album_check);
            this.checkIcon.setLinkedView(view.findViewById(ViewIds.album_check_background));
            this.title = (TextView) view.findViewById(ViewIds.album_title);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        private void scrollTo(int i) {
            GroupAlbumAdapter.this.recyclerView.smoothScrollToPosition(i);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }

        public void bind(GroupEntity groupEntity) {
            this.entity = groupEntity;
            // The cover is drawn from the group's cover album list rather than from a single
            // image, so onItemRecycled clears nothing for it.
            this.cover.setCoverAlbums(GroupAlbumAdapter.this.activity, groupEntity.getCoverAlbumList());
            updateSelection();
            this.title.setText(groupEntity.getBucketName());
        }

        @Override
        public void onClick(View view) {
            this.cover.startClickAnim();
            if (!GroupAlbumAdapter.this.selectionManager.isSelectMode()) {
                // Outside select mode a tap opens the group's list in the current display mode. In
                // select mode any group can be toggled, with no ids excluded.
                GroupListActivity.launch(GroupAlbumAdapter.this.activity, this.entity, AppConfig.albumDisplayMode);
                return;
            }
            int adapterPosition = getAdapterPosition();
            if (GroupAlbumAdapter.this.recyclerView != null && adapterPosition >= 0) {
                GroupAlbumAdapter.this.recyclerView.smoothScrollToPosition(adapterPosition);
            }
            boolean z7 = !this.checkIcon.isSelected();
            GroupAlbumAdapter.this.selectionManager.setSelected(this.entity, z7);
            GroupAlbumAdapter.this.refreshItems();
        }

        @Override
        public boolean onLongClick(View view) {
            if (GroupAlbumAdapter.this.itemTouchHelper != null && !GroupAlbumAdapter.this.recyclerView.getItemAnimator().isRunning()) {
                GroupAlbumAdapter.this.itemTouchHelper.startDrag(this);
            }
            if (!GroupAlbumAdapter.this.selectionManager.isSelectMode()) {
                GroupAlbumAdapter.this.selectionManager.setSelectMode(true);
                // isFixedItem also returns true when getAdapterPosition is -1, so such a holder
                // only enters select mode. The false return leaves this long press unconsumed.
                if (GroupAlbumAdapter.this.isFixedItem(getAdapterPosition())) {
                    GroupAlbumAdapter.this.refreshItems();
                    return false;
                }
                GroupAlbumAdapter.this.selectionManager.setSelected(this.entity, true);
                GroupAlbumAdapter.this.refreshItems();
                final int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0) {
                    GroupAlbumAdapter.this.recyclerView.postDelayed(() -> GroupHolder.this.scrollTo(adapterPosition), 500L);
                }
            }
            return true;
        }

        void updateSelection() {
            this.pinIcon.setVisibility(this.entity.isPin() ? 0 : 8);
            this.pinnedIcon.setVisibility(this.entity.isPin() ? 0 : 8);
            // Every group shows its check icon in select mode.
            if (GroupAlbumAdapter.this.selectionManager.isSelectMode()) {
                this.checkIcon.setVisibility(0);
                this.checkIcon.setSelected(GroupAlbumAdapter.this.selectionManager.isSelected(this.entity));
            } else {
                this.checkIcon.setVisibility(8);
            }
        }
    }

    /**
     * Holder for type 2 tiles, which show an icon and title from resources instead of a cover.
     */
    private class SpecialAlbumHolder extends BaseAdapter.BaseViewHolder implements View.OnClickListener {
        GroupEntity entity;
        ImageView icon;
        TextView title;

        SpecialAlbumHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(ViewIds.special_album_icon);
            this.title = (TextView) view.findViewById(ViewIds.special_album_title);
            this.itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity groupEntity) {
            TextView textView;
            int i;
            this.entity = groupEntity;
            // Ids 12, 15, 2 and 99 pick their icon and title. Any other id returns early and keeps
            // whatever icon and title the view already showed.
            if (groupEntity.getAlbumId() == 12) {
                this.icon.setImageResource(DrawableIds.ic_album_privacy);
                textView = this.title;
                i = StringIds.album_privacy;
            } else if (groupEntity.getAlbumId() == 15) {
                this.icon.setImageResource(DrawableIds.ic_album_recent);
                textView = this.title;
                i = StringIds.album_recent;
            } else if (groupEntity.getAlbumId() == 2) {
                this.icon.setImageResource(DrawableIds.ic_album_builtin);
                textView = this.title;
                i = StringIds.album_builtin;
            } else if (groupEntity.getAlbumId() != 99) {
                return;
            } else {
                this.icon.setImageResource(DrawableIds.ic_album_collage);
                textView = this.title;
                i = StringIds.album_collage;
            }
            textView.setText(GroupAlbumAdapter.this.activity.getString(i));
        }

        @Override
        public void onClick(View view) {
            // Taps do nothing in select mode. Outside it, 12 opens PrivacyActivity, 2 opens
            // AlbumImageActivity, 99 shows CollageMenuFragment and 15 opens RecentImageActivity;
            // other ids do nothing.
            if (!GroupAlbumAdapter.this.selectionManager.isSelectMode()) {
                if (this.entity.getAlbumId() == 12) {
                    PrivacyActivity.start(GroupAlbumAdapter.this.activity);
                } else if (this.entity.getAlbumId() == 2) {
                    AlbumImageActivity.startAlbum(GroupAlbumAdapter.this.activity, this.entity);
                } else if (this.entity.getAlbumId() == 99) {
                    // The fragment tag is the string form of this holder's class.
                    CollageMenuFragment.newInstance().show(GroupAlbumAdapter.this.activity.getSupportFragmentManager(), getClass().toString());
                } else if (this.entity.getAlbumId() == 15) {
                    RecentImageActivity.launch(GroupAlbumAdapter.this.activity);
                }
            }
        }
    }

    /**
     * Holder for type 4, which getItemViewType gives to album id 13.
     */
    private class TrashHolder extends BaseAdapter.BaseViewHolder implements View.OnClickListener {
        TextView count;
        TextView title;

        TrashHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(ViewIds.album_title);
            this.count = (TextView) view.findViewById(ViewIds.album_count);
            view.setOnClickListener(this);
        }

        void bind(GroupEntity groupEntity) {
            this.title.setText(GroupAlbumAdapter.this.activity.getString(StringIds.album_trash));
            // The count is written as a plain number, not through TextFormats.formatCount as album
            // tiles do.
            this.count.setText(String.valueOf(groupEntity.getCount()));
            // The trash tile is dimmed to 40% in select mode, and its taps are ignored there.
            float f = GroupAlbumAdapter.this.selectionManager.isSelectMode() ? 0.4f : 1.0f;
            this.itemView.setAlpha(f);
        }

        @Override
        public void onClick(View view) {
            if (!GroupAlbumAdapter.this.selectionManager.isSelectMode()) {
                TrashActivity.start(GroupAlbumAdapter.this.activity);
            }
        }
    }

    /** The backing list itself (see getGroups). */
    public List getData() {
        return getGroups();
    }

    /** Redraws the check and pin state of every tile. */
    public void refresh() {
        refreshItems();
    }
}
