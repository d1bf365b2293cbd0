/*
 * Lists albums for picking, one row per album with cover, name, count and an SD card mark; tapping
 * a row starts PickImageActivity for that album. setGroups sets the list and redraws all rows.
 * Rows carry no selection state, and a bind with payloads changes nothing.
 */
package gallery.adapter;

import app.res.LayoutIds;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.PickImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.ClickAnimImageView;

import java.util.List;

import image.ImageLoader;

import app.core.AppConfig;
import app.core.TextFormats;
import app.gallery.AlbumLoader;
import app.res.ViewIds;
import util.AppStorage;

public class GroupAdapter extends BaseAdapter {

    private final BaseActivity activity;
    /**
     * Raw list cast to GroupEntity at bind time; null until setGroups, and counted as empty
     * meanwhile.
     */
    private List groups;

    private class GroupViewHolder extends BaseViewHolder implements View.OnClickListener {

        ClickAnimImageView thumbnail;
        ImageView videoIcon;
        TextView nameText;
        TextView countText;
        /**
         * Set at the end of bind and read by onClick, so a tap opens whichever album was last
         * bound to this row.
         */
        GroupEntity entity;

        GroupViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ViewIds.albumThumbnail);
            videoIcon = itemView.findViewById(ViewIds.albumVideoIcon);
            nameText = itemView.findViewById(ViewIds.albumName);
            countText = itemView.findViewById(ViewIds.albumCount);
            this.itemView.setOnClickListener(this);
        }

        void bind(GroupEntity entity) {
            ImageLoader.loadGroupCover(activity, entity, thumbnail);
            boolean hasVideo = false;
            // The SD card mark needs all three: Settings' switch on, the album not hidden from
            // albums, and a path on a secondary volume.
            if (AppConfig.showSdLogo && !AlbumLoader.isHiddenFromAlbums(entity) && AppStorage.isExternalPath(entity.getPath())) {
                hasVideo = true;
            }
            videoIcon.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
            countText.setText(TextFormats.formatCount(entity.getCount()));
            nameText.setText(entity.getBucketName());
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            thumbnail.performClickAnim();
            PickImageActivity.start(activity, entity);
        }
    }

    public GroupAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids change meaning whenever the list changes.
        return position;
    }

    /** Album rows are of type 1; onBindItem leaves type 0 rows unbound. */
    @Override
    protected int getDataViewType(int position) {
        return 1;
    }

    @Override
    public int getDataCount() {
        return this.groups != null ? this.groups.size() : 0;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position, List payloads) {
        if (holder.getItemViewType() == 0) {
            return;
        }
        final GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        // A bind with payloads leaves the row as it is; only a full bind fills it.
        if (payloads == null || payloads.isEmpty()) {
            groupViewHolder.bind((GroupEntity) groups.get(position));
        }
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout_ attributes on the row layout's root element
        // are not turned into layout params.
        return new GroupViewHolder(activity.getLayoutInflater().inflate(LayoutIds.itemPickAlbum, null));
    }

    /**
     * Keeps the list by reference and redraws every row.
     */
    public void setGroups(List groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }
}
