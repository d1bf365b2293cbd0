/*
 * Lists groups in a RecyclerView for picking and hands the tapped group to the hosting activity.
 * setData takes the group list together with a separate extras list, which the adapter only keeps
 * and returns through getExtras. Each row shows a cover, pin marks, an SD card mark, the name and
 * a raw count, with no selection UI. A tap reads the group at the row's current adapter position
 * in the stored list, so that list must match what was last drawn.
 */
package gallery.adapter;

import app.core.AppConfig;
import app.gallery.AlbumLoader;
import app.res.LayoutIds;
import app.res.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;

import java.util.List;

import image.ImageLoader;

import util.AppStorage;

public class GroupPickAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final BaseActivity activity;
    private final int mode;

    /**
     * Kept by reference, not copied; null until setData runs, and getDataCount treats null as 0
     * rows.
     */
    private List groups;
    private List extras;


    public GroupPickAdapter(BaseActivity activity, int mode) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        this.mode = mode;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getDataCount() {
        if (groups != null) return groups.size();
        return 0;
    }

    @Override
    public void bindViewHolder(final BaseViewHolder holder, final int position, List payloads) {
        GroupPickHolder holder2 = (GroupPickHolder) holder;
        // Payload-only updates leave the row unchanged; only a full bind fills it.
        if (payloads == null || payloads.isEmpty()) {
            holder2.bind((GroupEntity) groups.get(position));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears the cover load of a row being recycled so the reused view starts without the old
        // image.
        clearCover((BaseViewHolder) holder);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new GroupPickHolder(inflater.inflate(LayoutIds.albumPickItem, parent, false));
    }

    public List getExtras() {
        return extras;
    }

    public void clearCover(BaseViewHolder viewHolder) {
        if (viewHolder instanceof GroupPickHolder) {
            ImageLoader.clear(activity, ((GroupPickHolder) viewHolder).coverView);
        }
    }

    /**
     * Both lists are stored as given, and the whole list is redrawn.
     */
    public void setData(List groups, List extras) {
        this.groups = groups;
        this.extras = extras;
        notifyDataSetChanged();
    }

    private class GroupPickHolder extends BaseViewHolder
            implements View.OnClickListener {

        ImageView coverView;
        ImageView pinIcon;
        ColorImageView pinBadge;
        ColorImageView selectBox;
        ImageView privacyIcon;

        TextView nameView;
        TextView countView;

        GroupEntity group;

        GroupPickHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(ViewIds.albumCover);
            pinIcon = itemView.findViewById(ViewIds.pinIcon);
            pinBadge = itemView.findViewById(ViewIds.pinBadge);
            selectBox = itemView.findViewById(ViewIds.selectBox);
            selectBox.setLinkedView(itemView.findViewById(ViewIds.selectBoxTarget));
            // The select box is hidden once here and this holder never shows it again.
            selectBox.setVisibility(View.GONE);
            privacyIcon = itemView.findViewById(ViewIds.privacyIcon);
            nameView = itemView.findViewById(ViewIds.albumName);
            countView = itemView.findViewById(ViewIds.albumCount);
            itemView.setOnClickListener(this);
        }

        void bind(GroupEntity group) {

            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinBadge.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);

            ImageLoader.loadCover(activity, group, coverView);

            // The SD card mark needs all three conditions: Settings' switch is on, the group is not
            // hidden from album listings, and its path is on a secondary volume.
            boolean privacy = AppConfig.showSdLogo && !AlbumLoader.isHiddenFromAlbums(group) && AppStorage.isExternalPath(group.getPath());
            privacyIcon.setVisibility(privacy ? View.VISIBLE : View.GONE);

            // Printed as a plain number through String.valueOf.
            countView.setText(String.valueOf(group.getCount()));
            nameView.setText(group.getBucketName());
            // Assigned last and not read by onClick, which looks up the group by position instead.
            this.group = group;
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Ignores taps that arrive while the row has no adapter position.
            if (position == RecyclerView.NO_POSITION) return;
            // Any host other than AddPrivacyActivity is cast to AddSelectPictureActivity, so any
            // other host fails with a ClassCastException on the first tap.
            if (activity instanceof AddPrivacyActivity) {
                ((AddPrivacyActivity) activity).updateGroupEntity((GroupEntity) groups.get(position));
            } else {
                ((AddSelectPictureActivity) activity).updateGroupEntity((GroupEntity) groups.get(position));
            }
        }
    }

}
