/*
 * Backs the album grid with a RecyclerView adapter. Leading built-in albums become header tiles,
 * the trash album gets its own row, grouped albums show a cover collage, and all other albums show
 * a single cover with a count. setGroups stores the list, derives the header count, drops an empty
 * album 6, hands the list to the shared SelectedItems and redraws. Every holder reads selection
 * state from that SelectedItems, and refreshCheckState rebinds every row with a "check" payload.
 * Dragging swaps entries in the same list and saves the new order. attachRecyclerView must run
 * before any row is long-pressed, since AlbumHolder uses both the view and the touch helper
 * without null checks.
 */
package gallery.adapter;

import app.res.Drawables;
import app.res.Ids;
import res.Layouts;
import res.Strings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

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

import app.core.AppConfig;
import app.core.PreferenceStore;
import app.core.TextFormats;
import app.db.MediaDbManager;
import app.dialog.CollageMenuFragment;
import app.gallery.AlbumLoader;
import app.gallery.SelectedItems;
import drag.ItemMoveCallback;
import util.AppStorage;
import image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GroupAdapter2 extends BaseAdapter implements ScrollIndexCallback, ItemMoveCallback {
   // Positions below this index are shown as special album headers.
   private int headCount = 4;
   private final BaseActivity activity;
   private final LayoutInflater inflater;
   private final SelectedItems selectionManager;
   /**
    * Holds the exact list passed to setGroups, not a copy; the removal in setGroups and the swaps
    * in onItemMove change that caller's list in place.
    */
   private List groups;
   private ItemTouchHelper itemTouchHelper;
   private RecyclerView recyclerView;
   /**
    * Passed on to the trash, group, album and address screens, and to the database when a new
    * order is saved.
    */
   private final int sourceType;

   public GroupAdapter2(BaseActivity activity, SelectedItems selectedItems, int i) {
      this.activity = activity;
      this.inflater = activity.getLayoutInflater();
      this.selectionManager = selectedItems;
      this.sourceType = i;
   }

   /**
    * True only for 0 through getItemCount() - 1, so a drag to an end slot outside the list is
    * ignored.
    */
   private boolean isValidPosition(int i) {
      return i < getItemCount() && i > -1;
   }

   public List getGroupList() {
      return this.groups == null ? new ArrayList() : this.groups;
   }

   public int getSpanCount() {
      return AppConfig.threeColumnHeader ? 3 :4;
   }

   /**
    * Counts the fixed albums in a copy of the list and subtracts them from the total; for example,
    * 10 groups with 3 fixed albums gives 7.
    */
   public int getSelectableCount() {
      ArrayList arrayList = new ArrayList(this.groups);
      int size2 = 0;
      for (int i = 0; i < arrayList.size(); i++) {
         if (isFixedAlbum((GroupEntity) arrayList.get(i))) {
            size2++;
         }
      }
      int size3 = this.groups.size();
      return size3 - size2;
   }

   /**
    * Out-of-range positions, pinned entries and fixed albums all count as disabled.
    */
   public boolean isItemDisabled(int i) {
      if (i < this.groups.size() && i >= 0) {
         GroupEntity groupEntity = (GroupEntity) this.groups.get(i);
         return groupEntity.isPin() ? true :isFixedAlbum(groupEntity);
      }
      return true;
   }

   // Built-in albums that are excluded from selection.
   public boolean isFixedAlbum(GroupEntity groupEntity) {
      // The ids 13, 99, 15, 2 and 12 are the same ones that SpecialAlbumHolder and getItemViewType
      // handle as header tiles or the trash row.
      int albumId = groupEntity.getAlbumId();
      return albumId == 13 || albumId == 99 || albumId == 15 || albumId == 2 || albumId == 12;
   }

   /** How many leading entries are built-in tiles (the trash, 13, is a row), up to the span count. */
   private int countHeads() {
      // The loop stops at the first entry that is not fixed, at the trash id 13, or at min(span
      // count, list size). With ids [15, 2, 99, 13, 5] and a span of 4 it returns 3; with ids [12,
      // 15, 2, 99, 7] and a span of 3 it returns 3.
      int n = 0;
      while (n < Math.min(getSpanCount(), getGroupList().size()) && isFixedAlbum((GroupEntity) this.groups.get(n))
            && ((GroupEntity) this.groups.get(n)).getAlbumId() != 13) {
         n++;
      }
      return n;
   }

   public boolean isHeader(int i) {
      return i < this.headCount;
   }

   public void refreshCheckState() {
      // The non-empty payload makes onBindHolder refresh only pin, check and alpha state, without
      // reloading covers or titles.
      notifyItemRangeChanged(0, getItemCount(), "check");
   }

   /**
    * Cancels any pending cover load for AlbumHolder rows so a recycled view cannot show another
    * album's image.
    */
   public void releaseHolder(BaseViewHolder baseViewHolder) {
      if (baseViewHolder instanceof AlbumHolder) {
         AlbumHolder albumHolder = (AlbumHolder) baseViewHolder;
         ImageLoader.clear(this.activity, albumHolder.coverView);
      }
   }

   public void setGroups(List list) {
      this.groups = list;
      // The header row holds the leading built-in albums only, at most one grid row of 3 or 4.
      this.headCount = countHeads();
      // At most one entry is removed: the first album 6 with a count of 0. The loop breaks right
      // after list.remove, so the iterator is never advanced after the change. Album 6 is not
      // fixed, so it always sits at or after headCount and its removal does not shift the header
      // entries.
      Iterator it = this.groups.iterator();
      while (true) {
         if (!it.hasNext()) {
            break;
         }
         GroupEntity groupEntity = (GroupEntity) it.next();
         if (groupEntity.getAlbumId() == 6 && groupEntity.getCount() == 0) {
            this.groups.remove(groupEntity);
            break;
         }
      }
      SelectedItems selectedItems = this.selectionManager;
      if (selectedItems != null) {
         // The selection manager gets the list after the removal, so an empty address album can
         // never be selected.
         selectedItems.setItems(this.groups);
      }
      notifyDataSetChanged();
   }

   public void attachRecyclerView(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
      this.recyclerView = recyclerView;
      this.itemTouchHelper = itemTouchHelper;
   }

   @Override
   public void onItemMove(int i, int i2) {
      if (isValidPosition(i) && isValidPosition(i2)) {
         // A drag moves one entry by swapping neighbours, one step at a time. Moving from 2 to 5
         // swaps (2,3), (3,4) and (4,5), so the dragged entry ends at 5 and the entries at 3 to 5
         // each move down one place.
         if (i < i2) {
            while (i < i2) {
               int i3 = i + 1;
               Collections.swap(this.groups, i, i3);
               i = i3;
            }
         } else if (i > i2) {
            while (i > i2) {
               int i4 = i - 1;
               Collections.swap(this.groups, i, i4);
               i = i4;
            }
         }
         // Every accepted move saves the whole order for this source type and switches the saved
         // sort type to 4.
         MediaDbManager.getInstance().saveAlbumOrder(this.groups, this.sourceType);
         PreferenceStore.getInstance().setNewAlbumSortType(4);
         refreshCheckState();
      }
   }

   @Override
   public long getItemId(int i) {
      return (long) i;
   }

   @Override
   public int getItemViewType(int i) {
      GroupEntity groupEntity = (GroupEntity) this.groups.get(i);
      // The view type is chosen by the first rule that matches: 2 for a header position, 4 for the
      // trash, 5 for any group (pinned or not), 1 for a pinned single album, and otherwise the
      // base adapter's type.
      if (i < this.headCount) {
         return 2;
      }
      if (groupEntity.getAlbumId() == 13) {
         return 4;
      }
      if (groupEntity.isPin()) {
         return ((GroupEntity) this.groups.get(i)).isGroup() ? 5 :1;
      } else if (((GroupEntity) this.groups.get(i)).isGroup()) {
         return 5;
      } else {
         return super.getItemViewType(i);
      }
   }

   @Override
   public int measureItemHeight(RecyclerView recyclerView, int i) {
      // Mode 0 is MeasureSpec.UNSPECIFIED, so each layout is measured at its natural size with no
      // parent limit.
      int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
      int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(0, 0);
      if (i == 2) {
         View inflate = this.activity.getLayoutInflater().inflate(Layouts.item_special_album, (ViewGroup) null);
         inflate.measure(makeMeasureSpec, makeMeasureSpec2);
         return inflate.getMeasuredHeight();
      }
      View inflate2 = this.activity.getLayoutInflater().inflate(Layouts.item_album, (ViewGroup) null);
      inflate2.measure(makeMeasureSpec, makeMeasureSpec2);
      // An album cell is its cover width plus the text below it; for example, a 1080-pixel list
      // with 3 album columns gives 360 plus the measured height of item_album.
      return (recyclerView.getWidth() / AppConfig.albumColumn) + inflate2.getMeasuredHeight();
   }

   @Override
   public int getDataCount() {
      List list = this.groups;
      if (list != null) {
         return list.size();
      }
      return 0;
   }

   @Override
   public void onBindHolder(BaseViewHolder baseViewHolder, int i, List list) {
      GroupEntity groupEntity = (GroupEntity) this.groups.get(i);
      if (baseViewHolder instanceof SpecialAlbumHolder) {
         ((SpecialAlbumHolder) baseViewHolder).bindAlbum(groupEntity);
      } else if (baseViewHolder instanceof TrashHolder) {
         ((TrashHolder) baseViewHolder).bindTrash(groupEntity);
      } else if (baseViewHolder instanceof AlbumHolder) {
         AlbumHolder albumHolder = (AlbumHolder) baseViewHolder;
         // A non-empty payload, as sent by refreshCheckState, updates only selection and pin
         // state. Special and trash rows always bind in full, so the trash row's alpha also
         // follows select mode on those refreshes.
         if (list != null && !list.isEmpty()) {
            albumHolder.updateState();
         } else {
            albumHolder.bind(groupEntity);
         }
      } else if (baseViewHolder instanceof GroupHolder) {
         GroupHolder groupHolder = (GroupHolder) baseViewHolder;
         if (list != null && !list.isEmpty()) {
            groupHolder.updateCheckState();
         } else {
            groupHolder.bind(groupEntity);
         }
      }
   }

   @Override
   public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
      releaseHolder((BaseViewHolder) viewHolder);
   }

   @Override
   public BaseViewHolder onCreateHolder(ViewGroup viewGroup, int i) {
      if (i == 2) {
         return new SpecialAlbumHolder(this.activity.getLayoutInflater().inflate(Layouts.item_special_album, viewGroup, false));
      }
      if (i == 4) {
         return new TrashHolder(this.activity.getLayoutInflater().inflate(Layouts.item_trash, viewGroup, false));
      }
      if (i == 5) {
         return new GroupHolder(this.activity.getLayoutInflater().inflate(Layouts.item_album_group, viewGroup, false));
      }
      // This holder type covers view type 1 and whatever the base adapter returns for ordinary
      // albums.
      return new AlbumHolder(this.inflater.inflate(Layouts.item_album, null));
   }

   public void refresh() {
      refreshCheckState();
   }

   private class SpecialAlbumHolder extends BaseViewHolder implements View.OnClickListener {
      GroupEntity group;
      ImageView icon;
      TextView titleView;

      SpecialAlbumHolder(View view) {
         super(view);
         this.icon = (ImageView) view.findViewById(Ids.special_album_icon);
         this.titleView = (TextView) view.findViewById(Ids.special_album_title);
         this.itemView.setOnClickListener(this);
      }

      /**
       * Only ids 12, 15, 2 and 99 set an icon and a title. Any other id returns early and leaves
       * the views as they were.
       */
      public void bindAlbum(GroupEntity groupEntity) {
         TextView textView;
         Context context;
         int i;
         this.group = groupEntity;
         if (groupEntity.getAlbumId() == 12 ) {
            this.icon.setImageResource(Drawables.ic_album_privacy);
            textView = this.titleView;
            context = GroupAdapter2.this.activity;
            i = Strings.privacy;
         } else if (groupEntity.getAlbumId() == 15 ) {
            this.icon.setImageResource(Drawables.ic_album_recent);
            textView = this.titleView;
            context = GroupAdapter2.this.activity;
            i = Strings.recent;
         } else if (groupEntity.getAlbumId() == 2 ) {
            this.icon.setImageResource(Drawables.ic_album_special);
            textView = this.titleView;
            context = GroupAdapter2.this.activity;
            i = Strings.album_special;
         } else if (groupEntity.getAlbumId() != 99 ) {
            return;
         } else {
            this.icon.setImageResource(Drawables.ic_album_collage);
            textView = this.titleView;
            context = GroupAdapter2.this.activity;
            i = Strings.collage;
         }
         textView.setText(context.getString(i));
      }

      @Override
      public void onClick(View view) {
         // Header tiles do nothing while select mode is on, and an id without a branch does
         // nothing at all.
         if (!GroupAdapter2.this.selectionManager.isSelectMode()) {
            if (this.group.getAlbumId() == 12 ) {
               PrivacyActivity.start(GroupAdapter2.this.activity);
            } else if (this.group.getAlbumId() == 2 ) {
               AlbumImageActivity.startAlbum(GroupAdapter2.this.activity, this.group);
            } else if (this.group.getAlbumId() == 99 ) {
               CollageMenuFragment.newInstance().show(GroupAdapter2.this.activity.getSupportFragmentManager(), getClass().toString());
            } else if (this.group.getAlbumId() == 15 ) {
               RecentImageActivity.launch(GroupAdapter2.this.activity);
            }
         }
      }
   }

   private class TrashHolder extends BaseViewHolder implements View.OnClickListener {
      TextView nameView;
      TextView countView;

      TrashHolder(View view) {
         super(view);
         this.nameView = (TextView) view.findViewById(Ids.album_name);
         this.countView = (TextView) view.findViewById(Ids.album_count);
         view.setOnClickListener(this);
      }

      /**
       * The name always comes from the trash string rather than the entity; the row is drawn at
       * 0.4 alpha in select mode, and taps then do nothing.
       */
      void bindTrash(GroupEntity groupEntity) {
         this.nameView.setText(GroupAdapter2.this.activity.getString(Strings.trash));
         this.countView.setText(String.valueOf(groupEntity.getCount()));
         this.itemView.setAlpha(GroupAdapter2.this.selectionManager.isSelectMode() ? 0.4f : 1.0f);
      }

      @Override
      public void onClick(View view) {
         if (!GroupAdapter2.this.selectionManager.isSelectMode()) {
            TrashActivity.launch(GroupAdapter2.this.activity, GroupAdapter2.this.sourceType);
         }
      }
   }

   private class GroupHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemTouchViewHolder {
      GroupEntity group;
      GroupCoverView coverView;
      ImageView pinIcon;
      ColorImageView pinBackground;
      ColorImageView checkBox;
      TextView titleView;

      GroupHolder(View view) {
         super(view);
         this.coverView = (GroupCoverView) view.findViewById(Ids.group_cover);
         this.pinIcon = (ImageView) view.findViewById(Ids.album_pin);
         this.pinBackground = (ColorImageView) view.findViewById(Ids.album_pin_bg);
         this.checkBox = (ColorImageView) view.findViewById(Ids.album_check);
         this.checkBox.setLinkedView(view.findViewById(Ids.album_check_bg));
         this.titleView = (TextView) view.findViewById(Ids.album_name);
         this.itemView.setOnClickListener(this);
         this.itemView.setOnLongClickListener(this);
      }

      @Override
      public void onItemSelected() {
      }

      @Override
      public void onItemClear() {
      }

      /**
       * Used by the long-press handler after its 500 ms delay.
       */
      private void scrollToPosition(int i) {
         GroupAdapter2.this.recyclerView.smoothScrollToPosition(i);
      }

      public void bind(GroupEntity groupEntity) {
         this.group = groupEntity;
         this.coverView.setCoverList(GroupAdapter2.this.activity, groupEntity.getCoverAlbumList());
         updateCheckState();
         this.titleView.setText(groupEntity.getBucketName());
      }

      void updateCheckState() {
         int i = 8;
         // The literals are View.VISIBLE (0) and View.GONE (8): the pin icon and its background
         // show only for pinned groups.
         this.pinIcon.setVisibility(this.group.isPin() ? 0 : 8);
         ColorImageView colorImageView = this.pinBackground;
         if (this.group.isPin()) {
            i = 0;
         }
         colorImageView.setVisibility(i);
         // The check box shows only in select mode, and its checked state always comes from the
         // selection manager, not from the view.
         if (GroupAdapter2.this.selectionManager.isSelectMode()) {
            this.checkBox.setVisibility(0);
            this.checkBox.setSelected(GroupAdapter2.this.selectionManager.isSelected(this.group));
            return;
         }
         this.checkBox.setVisibility(8);
      }

      @Override
      public void onClick(View view) {
         this.coverView.playClickAnim();
         if (!GroupAdapter2.this.selectionManager.isSelectMode()) {
            GroupListActivity.launch(GroupAdapter2.this.activity, this.group, GroupAdapter2.this.sourceType);
            return;
         }
         // In select mode a tap scrolls the row into view and flips its selection. The new state
         // is the inverse of the check box as last drawn, and the following refresh redraws every
         // row from the manager.
         int adapterPosition = getAdapterPosition();
         if (GroupAdapter2.this.recyclerView != null && adapterPosition >= 0) {
            GroupAdapter2.this.recyclerView.smoothScrollToPosition(adapterPosition);
         }
         boolean isSelected = true ^this.checkBox.isSelected();
         GroupAdapter2.this.selectionManager.setSelected(this.group, isSelected);
         GroupAdapter2.this.refreshCheckState();
      }

      @Override
      public boolean onLongClick(View view) {
         // A drag starts only when a touch helper is attached and no item animation is running;
         // the group is selected either way.
         if (!(GroupAdapter2.this.itemTouchHelper == null || GroupAdapter2.this.recyclerView.getItemAnimator().isRunning())) {
            GroupAdapter2.this.itemTouchHelper.startDrag(this);
         }
         if (!GroupAdapter2.this.selectionManager.isSelectMode()) {
            GroupAdapter2.this.selectionManager.setSelectMode(true);
            GroupAdapter2.this.selectionManager.setSelected(this.group, true);
            GroupAdapter2.this.refreshCheckState();
            // The position is read before the delay, so the scroll targets where the row was when
            // it was pressed.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition >= 0) {
               GroupAdapter2.this.recyclerView.postDelayed(() -> this.scrollToPosition(adapterPosition), 500L);
            }
         }
         return true;
      }
   }

   private class AlbumHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {
      GroupEntity album;
      ClickAnimImageView coverView;
      ImageView pinIcon;
      ColorImageView pinBackground;
      ColorImageView checkBox;
      ImageView lockIcon;
      TextView titleView;
      TextView countView;

      AlbumHolder(View view) {
         super(view);
         this.coverView = (ClickAnimImageView) view.findViewById(Ids.album_cover);
         this.pinIcon = (ImageView) view.findViewById(Ids.album_pin);
         this.pinBackground = (ColorImageView) view.findViewById(Ids.album_pin_bg);
         this.checkBox = (ColorImageView) view.findViewById(Ids.album_check);
         this.checkBox.setLinkedView(view.findViewById(Ids.album_check_bg));
         this.lockIcon = (ImageView) view.findViewById(Ids.album_lock);
         this.titleView = (TextView) view.findViewById(Ids.album_name);
         this.countView = (TextView) view.findViewById(Ids.album_count);
         this.itemView.setOnClickListener(this);
         this.itemView.setOnLongClickListener(this);
      }

      private void scrollToPosition(int i) {
         GroupAdapter2.this.recyclerView.smoothScrollToPosition(i);
      }

      /**
       * The entity is stored before updateState runs, because updateState reads it to set pin,
       * lock and check state.
       */
      public void bind(GroupEntity groupEntity) {
         ImageLoader.loadAlbumCover(GroupAdapter2.this.activity, groupEntity, this.coverView);
         this.countView.setText(TextFormats.formatCount(groupEntity.getCount()));
         this.titleView.setText(groupEntity.getBucketName());
         this.album = groupEntity;
         updateState();
      }

      public boolean isAddressAlbum() {
         return this.album.getAlbumId() == 6;
      }

      @Override
      public void onClick(View view) {
         this.coverView.playClickAnim();
         if (!GroupAdapter2.this.selectionManager.isSelectMode()) {
            if (this.album.getAlbumId() == 6) {
               AddressAlbumActivity.launch(GroupAdapter2.this.activity, GroupAdapter2.this.sourceType);
               return;
            } else {
               AlbumImageActivity.startAlbumWithType(GroupAdapter2.this.activity, this.album, GroupAdapter2.this.sourceType);
               return;
            }
         }
         // Fixed albums and album 6 ignore taps in select mode, so they can never be toggled into
         // the selection.
         if (GroupAdapter2.this.isFixedAlbum(this.album) || isAddressAlbum()) {
            return;
         }
         int adapterPosition = getAdapterPosition();
         if (GroupAdapter2.this.recyclerView != null && adapterPosition >= 0) {
            GroupAdapter2.this.recyclerView.smoothScrollToPosition(adapterPosition);
         }
         // The new selected state is the inverse of the check box as last drawn; the refresh then
         // redraws every row from the selection manager.
         boolean isSelected = true ^this.checkBox.isSelected();
         GroupAdapter2.this.selectionManager.setSelected(this.album, isSelected);
         GroupAdapter2.this.refreshCheckState();
      }

      @Override
      public boolean onLongClick(View view) {
         this.coverView.playClickAnim();
         // Unlike GroupHolder, this path checks neither the touch helper nor the RecyclerView for
         // null, so attachRecyclerView must have run first.
         if (!GroupAdapter2.this.recyclerView.getItemAnimator().isRunning()) {
            GroupAdapter2.this.itemTouchHelper.startDrag(this);
         }
         if (GroupAdapter2.this.selectionManager.isSelectMode()) {
            return true;
         }
         GroupAdapter2.this.selectionManager.setSelectMode(true);
         // A long press on a fixed or address album still turns on select mode, but leaves that
         // album unselected and skips the delayed scroll.
         if (GroupAdapter2.this.isFixedAlbum(this.album) || isAddressAlbum()) {
            GroupAdapter2.this.refreshCheckState();
            return true;
         }
         GroupAdapter2.this.selectionManager.setSelected(this.album, true);
         GroupAdapter2.this.refreshCheckState();
         int adapterPosition = getAdapterPosition();
         if (adapterPosition >= 0) {
            GroupAdapter2.this.recyclerView.postDelayed(new Runnable() {
               @Override
               public void run() {
                  scrollToPosition(adapterPosition);
               }
            }, 500);
         }
         return true;
      }

      void updateState() {
         int i = 8;
         // 0 and 8 are View.VISIBLE and View.GONE, the same as in GroupHolder.
         this.pinIcon.setVisibility(this.album.isPin() ? 0 : 8);
         ColorImageView colorImageView = this.pinBackground;
         if (this.album.isPin()) {
            i = 0;
         }
         colorImageView.setVisibility(i);
         // The SD card mark shows only when the setting is on, the album is not hidden from albums,
         // it has a path, and that path is on a secondary volume.
         this.lockIcon.setVisibility((!AppConfig.showSdLogo || AlbumLoader.isHiddenFromAlbums(this.album) || TextUtils.isEmpty(this.album.getPath()) || !AppStorage.isExternalPath(this.album.getPath())) ? 8 : 0);
         // Album 6 never shows a check box. Fixed albums show one but are drawn at 0.4 alpha,
         // matching their refusal of taps in onClick.
         if (GroupAdapter2.this.selectionManager.isSelectMode() && !isAddressAlbum()) {
            boolean e = GroupAdapter2.this.selectionManager.isSelected(this.album);
            this.checkBox.setVisibility(0);
            this.checkBox.setSelected(e);
            if (!GroupAdapter2.this.isFixedAlbum(this.album)) {
               this.itemView.setAlpha(1.0f);
               this.checkBox.setSelected(e);
               return;
            }
            this.itemView.setAlpha(0.4f);
            return;
         }
         this.checkBox.setVisibility(8);
         this.itemView.setAlpha(1.0f);
      }
   }

   /** Columns a header row is divided into; the grid has albumColumn times this many spans. */
   public int getColumnFactor() {
      // Always the same 3 or 4 as getSpanCount.
      return getSpanCount();
   }

   /** The live list of groups (an empty copy when none is set). */
   public List getItems() {
      return getGroupList();
   }

   public void setData(List list) {
      setGroups(list);
   }

   public void attachDragHelper(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
      attachRecyclerView(recyclerView, itemTouchHelper);
   }

   /** Whether the album at this position is pinned (pinned albums keep their place). */
   public boolean isPinned(int position) {
      // Unlike isItemDisabled, this returns false for an unset list or an out-of-range position.
      return this.groups != null && position >= 0 && position < this.groups.size()
            && ((GroupEntity) this.groups.get(position)).isPin();
   }

   /** Built-in albums cannot be selected. */
   public boolean isUnselectable(GroupEntity groupEntity) {
      return isFixedAlbum(groupEntity);
   }

   /** Redraws every row after a column change; the header row takes the new span count. */
   public void reload() {
      // countHeads caps the header count at the current span count, so it must be recomputed
      // before the redraw.
      this.headCount = countHeads();
      notifyDataSetChanged();
   }
}
