/*
 * Dialog that lists groups below a header row. The user can toggle one group as selected and
 * confirm it, or tap the header to request a new group instead. The adapter treats position 0 as
 * the header and position n as groups[n-1]. selectedGroup is shared by the row click handler, the
 * binder and the confirm button. Confirm dismisses and passes selectedGroup to the callback, which
 * gets null when nothing is selected.
 */
package app.dialog;

import app.core.AppConfig;
import app.res.ResourceIdBlockG;
import app.res.ResourceIds2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import app.base.BaseDialog;

import callback.GroupCallback;

import gallery.adapter.BaseAdapter;

import util.DensityUtil;
import util.ScreenUtil;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupPickerDialog extends BaseDialog {

    private final GroupCallback callback;
    private final List groups;

    private GroupEntity selectedGroup;
    private GalleryRecyclerView recyclerView;

    public GroupPickerDialog(BaseActivity context, List groups, GroupCallback callback) {
        super(context);
        // Copied, so later changes to the caller's list cannot shift the adapter's positions.
        this.groups = new ArrayList(groups);
        this.callback = callback;
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onOkClicked(View view) {
        dismiss();
        // selectedGroup is null if no row was chosen, or if the chosen row was tapped again; the
        // callback receives it as is.
        callback.onGroupSelected(selectedGroup);
    }

    // Fits the list height to its rows (header included), capped by the screen.
    private void updateHeight(boolean landscape) {
        // Each unit is an 80dp row, and the header counts as a row. Example: two groups in
        // portrait give 3 units (below the 4.5 cap), so 240dp, then limited to the screen's long
        // side. Ten groups in landscape stay at the 2.5 cap, so 200dp, limited by the short side.
        float unit = landscape ? 2.5f : 4.5f;
        if (groups != null) {
            unit = groups.size() + 1 < unit ? groups.size() + 1 : unit;
            // The recycler's layout params must be RelativeLayout.LayoutParams for this cast to
            // succeed.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.height = Math.min(DensityUtil.dpToPx(context, unit * 80),
                landscape ? ScreenUtil.getShortSide(context) : ScreenUtil.getLongSide(context));
            recyclerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdBlockG.groupPickerDialog, null);
        View negativeButton = contentView.findViewById(ResourceIds2.dialogCancel);
        View positiveButton = contentView.findViewById(ResourceIds2.dialogConfirm);
        negativeButton.setOnClickListener(v -> onCancelClicked(v));
        positiveButton.setOnClickListener(v -> onOkClicked(v));

        recyclerView = contentView.findViewById(ResourceIds2.groupRecycler);
        GroupAdapter adapter = new GroupAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setFastScrollEnabled(false);
        recyclerView.setAdapter(adapter);
        // Runs after the layout manager and adapter are set; the orientation is read once at this
        // point.
        updateHeight(ScreenUtil.isLandscape(context));
        return contentView;
    }

    public class GroupAdapter extends BaseAdapter {

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header row at position 0; every other position is a group row.
            if (position == 0) return 0;
            return 1;
        }

        @Override
        public int getDataItemCount() {
            // The extra item is the header, so an empty group list still shows the header row.
            return groups != null ? groups.size() + 1 : 0;
        }

        @Override
        public void onBindItemHolder(BaseAdapter.ItemHolder holder, int position, List payloads) {
            if (holder instanceof GroupViewHolder) {
                // Shifted by one because the header occupies position 0.
                GroupEntity item = (GroupEntity) groups.get(position - 1);
                GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                // A full bind sets the title, the thumbnail (only when thumbnails are enabled) and
                // the check state. A bind with payloads, such as the "check" payload sent on
                // selection, refreshes only the check state. Selection is compared by reference,
                // against the same entity objects held in groups.
                if (payloads == null || payloads.isEmpty()) {
                    groupViewHolder.titleView.setText(item.getBucketName());
                    if (AppConfig.showThumbnails) {
                        ImageLoader.loadThumbnail(context, item, groupViewHolder.thumbnail);
                    }
                    groupViewHolder.checkBox.setSelected(selectedGroup == item);
                } else {
                    groupViewHolder.checkBox.setSelected(selectedGroup == item);
                }
            }
        }

        @Override
        public BaseAdapter.ItemHolder onCreateItemHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == 0) {
                return new HeaderViewHolder(LayoutInflater.from(context).inflate(ResourceIdBlockG.groupPickerHeader, viewGroup, false));
            }
            return new GroupViewHolder(LayoutInflater.from(context).inflate(ResourceIdBlockG.groupPickerItem, viewGroup, false));
        }

        class HeaderViewHolder extends BaseAdapter.ItemHolder implements View.OnClickListener {

            public HeaderViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Dismisses first and then asks the callback to create a group; no selection is
                // reported on this path.
                dismiss();
                callback.onCreateGroup();
            }
        }

        class GroupViewHolder extends BaseAdapter.ItemHolder implements View.OnClickListener {

            ImageView thumbnail;
            TextView titleView;
            ImageView checkBox;

            public GroupViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(ResourceIds2.groupThumbnail);
                titleView = itemView.findViewById(ResourceIds2.groupTitle);
                checkBox = itemView.findViewById(ResourceIds2.groupCheck);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Converts the adapter position back to a list index. The header gives -1 and
                // RecyclerView's NO_POSITION gives -2, and both return early.
                int pos = getAdapterPosition() - 1;
                if (pos < 0) return;
                GroupEntity groupEntity = (GroupEntity) groups.get(pos);
                // Tapping the selected group clears the selection and tapping another group moves
                // it there, so at most one group is ever selected.
                if (groupEntity == selectedGroup) {
                    selectedGroup = null;
                } else {
                    selectedGroup = groupEntity;
                }
                // Rebinds every row with the "check" payload, so the old row loses its mark and
                // the new row gains it without reloading thumbnails.
                notifyItemRangeChanged(0, getItemCount(), "check");
            }
        }
    }
}
