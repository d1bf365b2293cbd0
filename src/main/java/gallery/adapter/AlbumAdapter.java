/*
 * Shows albums as rows and lets the user either open an album or, in select mode, check albums. A
 * click outside select mode opens the album with the current mode value, and a long click turns
 * select mode on and checks the pressed album. The adapter owns its SelectedItems, and each change
 * to it is followed by refreshChecked. refreshChecked rebinds every row with the "check" payload,
 * so onBindItem only calls refreshState instead of reloading cover, name and count. Recycled rows
 * have their cover load cleared.
 */
package gallery.adapter;

import app.res.LayoutIds;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;

import java.util.List;

import image.ImageLoader;

import app.core.AppConfig;
import app.core.TextFormats;
import app.gallery.AlbumLoader;
import app.gallery.SelectedItems;
import app.res.ViewIds;
import util.AppStorage;

public class AlbumAdapter extends BaseAdapter {

    private final BaseGalleryActivity activity;
    private final SelectedItems selectionManager;
    /**
     * Raw list whose elements are cast to GroupEntity when bound; null until setItems, and counted
     * as empty by getDataCount meanwhile.
     */
    private List items;
    /**
     * Passed unchanged to AlbumImageActivity.startAlbumWithType on each click; stays 0 until
     * setMode is called.
     */
    private int mode;

    private class AlbumViewHolder extends BaseViewHolder implements View.OnLongClickListener, View.OnClickListener {

        /**
         * Album last bound to this row; the click handlers and refreshState read it, so they rely
         * on bind having run first.
         */
        GroupEntity entity;
        ClickAnimImageView thumbnail;
        ImageView pinIcon;
        ColorImageView pinIndicator;
        ColorImageView checkBox;
        ImageView videoIcon;
        TextView nameText;
        TextView countText;

        AlbumViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(ViewIds.albumThumbnail);
            pinIcon = itemView.findViewById(ViewIds.albumPinIcon);
            pinIndicator = itemView.findViewById(ViewIds.albumPinIndicator);

            checkBox = itemView.findViewById(ViewIds.albumCheckBox);
            checkBox.setLinkedView(itemView.findViewById(ViewIds.albumCheckFrame));

            videoIcon = itemView.findViewById(ViewIds.albumVideoIcon);
            nameText = itemView.findViewById(ViewIds.albumName);
            countText = itemView.findViewById(ViewIds.albumCount);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Full bind: starts the cover load and fills count and name, then stores the entity before
         * refreshState, which reads it.
         */
        public void bind(GroupEntity entity) {
            ImageLoader.loadGroupCover(activity, entity, thumbnail);
            countText.setText(TextFormats.formatCount(entity.getCount()));
            nameText.setText(entity.getBucketName());
            this.entity = entity;
            refreshState();
        }

        /**
         * Cheap refresh used for the check payload: updates the pin marks, the SD mark (held in
         * hasVideo and shown through videoIcon) and the checkbox without touching the cover.
         */
        void refreshState() {
            pinIcon.setVisibility(entity.isPin() ? View.VISIBLE : View.GONE);
            pinIndicator.setVisibility(entity.isPin() ? View.VISIBLE : View.GONE);
            boolean hasVideo = false;
            // The SD card mark; empty paths are excluded before isExternalPath is asked.
            if (AppConfig.showSdLogo && !AlbumLoader.isHiddenFromAlbums(entity) && !TextUtils.isEmpty(entity.getPath()) && AppStorage.isExternalPath(entity.getPath())) {
                hasVideo = true;
            }
            videoIcon.setVisibility(hasVideo ? View.VISIBLE : View.GONE);

            // The checkbox shows only in select mode, and its state is read back from the
            // selection manager on each refresh, so a reused row shows the right state.
            if (selectionManager.isSelectMode()) {
                boolean checked = selectionManager.isSelected(entity);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setSelected(checked);
                itemView.setAlpha(1.0f);
                checkBox.setSelected(checked);
            } else {
                checkBox.setVisibility(View.GONE);
                itemView.setAlpha(1f);
            }
        }

        @Override
        public void onClick(View v) {
            thumbnail.performClickAnim();
            if (!selectionManager.isSelectMode()) {
                AlbumImageActivity.startAlbumWithType(activity, entity, mode);
            } else {
                // The new state is the inverse of what the checkbox shows, so a tap toggles it;
                // refreshChecked then redraws every row from the manager.
                boolean checked = !checkBox.isSelected();
                selectionManager.setSelected(entity, checked);
                refreshChecked();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            thumbnail.performClickAnim();
            // A long click already in select mode only plays the animation; returning true marks
            // the event consumed, so no click follows it.
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                selectionManager.setSelected(entity, true);
                refreshChecked();
            }
            return true;
        }
    }

    public AlbumAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        this.selectionManager = new SelectedItems();
    }

    /**
     * The non-null "check" payload sends every row down the refreshState path of onBindItem, so
     * covers are not reloaded.
     */
    private void refreshChecked() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public SelectedItems getSelectionManager() {
        return selectionManager;
    }

    /**
     * Only album holders have a cover to clear; other holder types are ignored.
     */
    public void cancelLoad(BaseViewHolder holder) {
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder albumImageHolder = (AlbumViewHolder) holder;
            ImageLoader.clear(activity, albumImageHolder.thumbnail);
        }
    }

    /**
     * The list is kept by reference, not copied; while select mode is on, the selection manager is
     * handed the new list before the rows redraw.
     */
    public void setItems(List items) {
        this.items = items;
        if (selectionManager.isSelectMode()) {
            selectionManager.updateData(getItems());
        }
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void enterSelection() {
        selectionManager.setSelectMode(true);
        refreshChecked();
    }

    public void exitSelection() {
        selectionManager.setSelectMode(false);
        refreshChecked();
    }

    /**
     * Ids equal positions, so an id names a slot rather than an album and changes meaning when the
     * list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getDataCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position, List payloads) {
        AlbumViewHolder albumImageHolder = (AlbumViewHolder) holder;
        // A null or empty payload list means a full bind; any payload, such as "check", only
        // refreshes state.
        if (payloads == null || payloads.isEmpty()) {
            albumImageHolder.bind((GroupEntity) items.get(position));
        } else {
            albumImageHolder.refreshState();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        cancelLoad((BaseViewHolder) holder);
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, since RecyclerView attaches the row
        // itself.
        return new AlbumViewHolder(activity.getLayoutInflater().inflate(LayoutIds.itemAlbum, parent, false));
    }

    /**
     * Select mode is turned on first, so calling this outside select mode also enters it.
     */
    public void setAllChecked(boolean checked) {
        if (!selectionManager.isSelectMode()) {
            selectionManager.setSelectMode(true);
        }

        // 没选中全部时，选中全部；否则全取消
        if (!checked) {
            selectionManager.clearSelection();
        } else {
            selectionManager.selectAll(getItems());
        }
        refreshChecked();
    }

    public List getItems() {
        return items;
    }

    /** Albums that can be checked: all of them. */
    public int getSelectableCount() {
        return getDataCount();
    }
}
