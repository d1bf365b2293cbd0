/*
 * Shows a vertical list of MosaicGroup rows. Each row is an eight-column grid backed by its own
 * MosaicAdapter. Every inner adapter receives the same listener, so one selection state governs
 * all groups. refresh() sends a "check" payload down to each visible row, and the row refreshes
 * its whole inner grid.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.MosaicGroup;

import app.res.R;
import decoration.GridSpaceDecoration;
import util.DensityUtil;
import util.ListUtils;

import java.util.List;

public class MosaicGroupAdapter extends RecyclerView.Adapter
{

    private final BaseActivity activity;

    /**
     * Created once from the activity and reused for every row.
     */
    private final LayoutInflater inflater;

    /**
     * Passed unchanged to every inner MosaicAdapter, so all grids read and report the same
     * selection.
     */
    private MosaicAdapter.MosaicListener listener;

    private List groups;

    public MosaicGroupAdapter(BaseActivity activity, List groups, MosaicAdapter.MosaicListener listener)
    {
        this.activity = activity;
        this.groups = groups;
        this.listener = listener;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount()
    {
        return ListUtils.size(groups);
    }

    public void refresh()
    {
        // Lets the caller update highlights in every group after a selection change without
        // rebinding the groups.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {

        bindItem((MosaicGroupHolder) holder, position);

    }

    public void bindItem(MosaicGroupHolder holder, int position)
    {
        // A full bind swaps the row's inner list to this group's mosaics.
        holder.bind((MosaicGroup) groups.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads)
    {

        bindItemPayload((MosaicGroupHolder) holder, position, payloads);

    }

    public void bindItemPayload(MosaicGroupHolder holder, int position, List payloads)
    {

        if (payloads.isEmpty())
        {

            super.onBindViewHolder(holder, position, payloads);

        }
        else
        {

            // The position is passed along, but the holder refreshes its entire inner grid.
            holder.refresh(position);

        }

    }

    @NonNull
    @Override
    public MosaicGroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {

        return new MosaicGroupHolder(activity, inflater
                .inflate(R.layout.y2, parent, false), listener);

    }

    /**
     * Static, so it receives the activity and listener explicitly instead of reaching into the
     * outer adapter.
     */
    public static class MosaicGroupHolder extends RecyclerView.ViewHolder
    {

        private final RecyclerView recyclerView;

        private final BaseActivity activity;

        private final MosaicAdapter adapter;

        public MosaicGroupHolder(BaseActivity activity, View view, MosaicAdapter.MosaicListener listener)
        {
            super(view);
            this.activity = activity;
            this.recyclerView = view.findViewById(R.id.Vc);
            int space = DensityUtil.dp2px(activity, 4.0f);
            this.recyclerView.addItemDecoration(new GridSpaceDecoration(space));
            // Eight columns with 4dp spacing between cells.
            this.recyclerView.setLayoutManager(new GridLayoutManager(activity, 8));
            this.adapter = new MosaicAdapter(activity, listener);
            recyclerView.setAdapter(adapter);
        }

        public void bind(MosaicGroup group)
        {
            // setEntities rebinds every cell of the inner grid, including selection highlights.
            adapter.setEntities(group.getMosaicList());
        }

        public void refresh(int position)
        {
            // Forwards as a "check" refresh of the inner grid, which redraws highlights only.
            adapter.refresh();
        }

    }

}
