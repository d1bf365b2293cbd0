/*
 * Holds no list of its own. The count and each thumbnail are read straight from the shared
 * SelectManager's selected list, so strip positions follow the selection's order. Each cell is a
 * 64dp thumbnail with a remove icon in its top-end corner. Removal is passed to the SelectManager
 * by position.
 */
package adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;

import gallery.SelectManager;

import java.io.File;

/**
 * The strip of photos picked for the collage, in order; each has a remove button. The order is
 * changed by dragging (SwapCallback).
 */
public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.SelectedHolder> {

    private final CollageSelectActivity activity;
    private final SelectManager selectManager;

    public SelectedAdapter(CollageSelectActivity activity, SelectManager selectManager) {
        this.activity = activity;
        this.selectManager = selectManager;
    }

    @Override
    public int getItemCount() {
        // Read live from the selection each time, so the count follows the SelectManager directly.
        return selectManager.getSelected().size();
    }

    @NonNull
    @Override
    public SelectedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectedHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedHolder holder, int position) {
        ImageEntity image = selectManager.getSelected().get(position);
        Glide.with(activity).load(new File(image.getPath())).centerCrop().into(holder.thumb);
    }

    @Override
    public void onViewRecycled(@NonNull SelectedHolder holder) {
        // Cancels pending loads so a recycled cell cannot receive a thumbnail meant for its
        // earlier position.
        Glide.with(activity).clear(holder.thumb);
    }

    class SelectedHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;

        SelectedHolder(ViewGroup parent) {
            super(new FrameLayout(parent.getContext()));
            float density = parent.getResources().getDisplayMetrics().density;
            // At density 2.0, size is 128 px and gap is 8 px, so each cell is 136 px square. The
            // thumbnail sits bottom-start and the 40 px remove icon sits top-end, overlapping the
            // thumbnail's corner by 32 px.
            int size = Math.round(64 * density);
            int gap = Math.round(4 * density);
            FrameLayout root = (FrameLayout) itemView;
            RecyclerView.LayoutParams rootLp = new RecyclerView.LayoutParams(size + gap, size + gap);
            root.setLayoutParams(rootLp);
            thumb = new ImageView(parent.getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.START);
            root.addView(thumb, lp);
            ImageView remove = new ImageView(parent.getContext());
            remove.setImageResource(android.R.drawable.ic_delete);
            // Tints the system delete icon white.
            remove.setColorFilter(Color.WHITE);
            int removeSize = Math.round(20 * density);
            root.addView(remove, new FrameLayout.LayoutParams(removeSize, removeSize, Gravity.TOP | Gravity.END));
            remove.setOnClickListener(this::onRemove);
        }

        private void onRemove(View view) {
            // Skips taps made while positions are pending, when no index is known.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                selectManager.removeAt(position);
            }
        }
    }
}
