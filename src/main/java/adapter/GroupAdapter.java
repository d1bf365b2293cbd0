/*
 * Keeps its own copy of the album list, replaced wholesale by setGroups, and builds each row in
 * code rather than from a layout. Each row has a 56dp cover, a name that takes the remaining
 * width, and a count. Binding loads the cover through Glide. A tap hands that row's album back to
 * the owning collage activity through setCurrentGroup.
 */
package adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The album list of the collage picker: cover, name and count of each album; a tap shows that
 * album's photos in the picker.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupHolder> {

    private final CollageSelectActivity activity;
    /**
     * A private copy: setGroups copies the elements in, so later changes to the caller's list show
     * only after setGroups is called again.
     */
    private final List<GroupEntity> groups = new ArrayList<>();

    public GroupAdapter(CollageSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * Elements must be GroupEntity. The cast is unchecked, so a wrong element type surfaces only
     * when its row is bound. A null list empties the adapter.
     */
    public void setGroups(List groups) {
        this.groups.clear();
        if (groups != null) {
            this.groups.addAll((List<GroupEntity>) groups);
        }
        // Whole-list refresh, since the new list can differ from the old one in length and order.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        GroupEntity group = groups.get(position);
        // Prefers the cover path and falls back to the album's own path; TextUtils.isEmpty treats
        // null and empty alike.
        String cover = !TextUtils.isEmpty(group.getCoverPath()) ? group.getCoverPath() : group.getPath();
        if (TextUtils.isEmpty(cover)) {
            // With no path at all, clearing cancels any pending load and removes the image a
            // recycled holder still shows from an earlier album.
            Glide.with(activity).clear(holder.cover);
        } else {
            Glide.with(activity).load(new File(cover)).centerCrop().into(holder.cover);
        }
        holder.name.setText(group.getBucketName());
        // String.valueOf is needed because setText(int) would treat the count as a string resource
        // id.
        holder.count.setText(String.valueOf(group.getCount()));
    }

    class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView cover;
        final TextView name;
        final TextView count;

        GroupHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            float density = parent.getResources().getDisplayMetrics().density;
            // Converts dp to px: at density 3.0 the cover is 168 px and pad is 24 px, so the side
            // padding is 48 px.
            int size = Math.round(56 * density);
            int pad = Math.round(8 * density);
            // itemView is the LinearLayout passed to super, so this cast always holds.
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(pad * 2, pad, pad * 2, pad);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            cover = new ImageView(parent.getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(cover, new LinearLayout.LayoutParams(size, size));
            name = new TextView(parent.getContext());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setSingleLine(true);
            name.setPadding(pad * 2, 0, pad, 0);
            // Zero width with weight 1 gives the name all the space left between cover and count,
            // so a long name is cut instead of pushing the count off the row.
            root.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            count = new TextView(parent.getContext());
            count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            root.addView(count, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes back while updates are pending or the holder is detached; the
            // check keeps groups.get from receiving -1.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                activity.setCurrentGroup(groups.get(position));
            }
        }
    }
}
