/*
 * Shows one tile for each drawable in RatioRepository.backgroundIds and marks the selected tile
 * with a check mark drawn over it. The ResourceSelectListener holds the selection: a tap passes
 * the position and drawable id to onSelect, and then refresh sends a "check" payload so each tile
 * redraws only its check mark.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.category.RatioRepository;
import app.res.DrawableIds;
import app.res.LayoutIds;

import java.util.List;

public class ResourcePickAdapter extends RecyclerView.Adapter {
    private AppCompatActivity ctx;
    private ResourceSelectListener listener;

    public ResourcePickAdapter(AppCompatActivity ctx, ResourceSelectListener listener) {
        this.ctx = ctx;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the static array, so positions index that array
        // directly.
        return RatioRepository.backgroundIds.length;
    }

    /**
     * Each row receives the "check" payload, which bindPartial turns into a check-mark-only
     * update.
     */
    public void refresh() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ResourceViewHolder) holder, position);
    }

    public void bindItem(ResourceViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * With no payload, the base adapter's payload overload forwards to the full bind. Any payload
     * updates only the check mark.
     */
    public void bindPartial(ResourceViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty())
            super.onBindViewHolder(holder, position, payloads);
        else {
            holder.updateCheck(position);
        }
    }

    @NonNull
    @Override
    public ResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResourceViewHolder(LayoutInflater.from(ctx).inflate(LayoutIds.itemResourcePick, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindPartial((ResourceViewHolder) holder, position, payloads);
    }

    public interface ResourceSelectListener {
        int getSelectedPosition();

        void onSelect(int position, int resourceId);
    }

    class ResourceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        public ResourceViewHolder(View v) {
            super(v);
            // The inflated layout root must itself be an ImageView; any other root makes this cast
            // throw ClassCastException.
            imageView = (ImageView) v;
            v.setOnClickListener(this);
        }

        public void bind(int position) {
            // The resource is drawn as the view's background, which leaves the image slot free for
            // the check mark.
            imageView.setBackgroundResource(RatioRepository.backgroundIds[position]);
            updateCheck(position);
        }

        public void updateCheck(int position) {
            // The check-mark image is set only on the selected position, and every other tile
            // clears its image.
            if (listener.getSelectedPosition() == position) {
                imageView.setImageResource(DrawableIds.checkMark);
            } else {
                imageView.setImageDrawable(null);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            // Unlike ImagePickAdapter, there is no guard for the item that is already selected, so
            // tapping it calls onSelect again.
            listener.onSelect(position, RatioRepository.backgroundIds[position]);
            // The refresh runs after onSelect, so the tiles redraw using the selection the
            // listener has just updated.
            refresh();
        }
    }
}
