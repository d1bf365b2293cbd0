/*
 * Shows a list of image strings, each loaded through ImageLoader, with a check mark on the one the
 * PathSelectListener reports as selected. A tap on a new item calls onSelect and then sends the
 * "check" payload to every row, so only the check marks are redrawn. The listener holds the
 * selection, and the adapter reads it back through getSelectedPosition.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;
import app.res.LayoutIds;
import app.res.ViewIds;

import java.util.List;

public class ImagePickAdapter extends RecyclerView.Adapter {
    private AppCompatActivity ctx;
    /**
     * The caller's list is held by reference. Each string is handed to ImageLoader.loadImage.
     */
    private List<String> items;
    private PathSelectListener listener;

    public ImagePickAdapter(AppCompatActivity ctx, List<String> items, PathSelectListener listener) {
        this.ctx = ctx;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The "check" payload routes through bindPartial to updateCheck, so images are not reloaded.
     */
    public void refreshChecked() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageViewHolder) holder, position);
    }

    public void bindItem(ImageViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * With no payload, the base adapter's payload overload forwards to the full bind. Any payload
     * updates only the check mark.
     */
    public void bindPartial(ImageViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty())
            super.onBindViewHolder(holder, position, payloads);
        else {
            holder.updateCheck(position);
        }
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(ctx).inflate(LayoutIds.itemImagePick, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindPartial((ImageViewHolder) holder, position, payloads);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private ImageView checkView;

        public ImageViewHolder(View v) {
            super(v);
            imageView = v.findViewById(ViewIds.pickImage);
            checkView = v.findViewById(ViewIds.pickCheck);
            v.setOnClickListener(this);
        }

        public void bind(int position) {
            String item = items.get(position);
            ImageLoader.loadImage(ctx, item, imageView);
            updateCheck(position);
        }

        public void updateCheck(int position) {
            // The check is visible only on the row whose position equals the listener's current
            // selection.
            checkView.setVisibility(listener.getSelectedPosition() == position ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            // A tap on the item that is already selected does nothing, so onSelect is not called
            // again.
            if (listener.getSelectedPosition() == position)
                return;
            // onSelect must run first, so that getSelectedPosition returns the new position when
            // refreshChecked moves the check mark.
            listener.onSelect(position, items.get(position));
            refreshChecked();
        }
    }

    public interface PathSelectListener {

        int getSelectedPosition();

        void onSelect(int position, String path);
    }
}
