/*
 * Keeps its own copy of the images and shares a SelectManager with the activity. Each bind reads
 * the badge number from countOf. After picks change, refresh redraws only the badges through a
 * payload, without reloading the thumbnails. Cells are built in code as a FrameLayout holding a
 * square thumbnail and a round badge in the top-end corner. Taps and long presses are passed to
 * the activity with the image or the position.
 */
package adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;

import gallery.SelectManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo grid of the collage picker: square thumbnails, each marked with how many times it was
 * picked. A tap picks the photo (the activity applies the limits), a long press previews it below
 * the toolbar.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

    private final CollageSelectActivity activity;
    private final SelectManager selectManager;
    private final List<ImageEntity> images = new ArrayList<>();

    public PhotoAdapter(CollageSelectActivity activity, SelectManager selectManager) {
        this.activity = activity;
        this.selectManager = selectManager;
    }

    /**
     * Elements must be ImageEntity (unchecked cast); null empties the grid.
     */
    public void setImages(List images) {
        this.images.clear();
        if (images != null) {
            this.images.addAll((List<ImageEntity>) images);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<ImageEntity> getImages() {
        return images;
    }

    /** Redraws the pick marks. */
    public void refresh() {
        // Any non-empty payload makes the bind skip the Glide load; the string itself is never
        // inspected.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position, @NonNull List<Object> payloads) {
        ImageEntity image = images.get(position);
        // A full bind loads the thumbnail. A payload bind keeps the image already shown and only
        // updates the badge.
        if (payloads.isEmpty()) {
            Glide.with(activity).load(new File(image.getPath())).centerCrop().into(holder.thumb);
        }
        int count = selectManager.countOf(image);
        // The badge is hidden at zero picks; a photo picked twice shows 2.
        holder.badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        holder.badge.setText(String.valueOf(count));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        // Routes through the payload version with an empty list, so a plain bind always loads the
        // thumbnail.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onViewRecycled(@NonNull PhotoHolder holder) {
        // Cancels any pending load when the cell is recycled, so a late result cannot land in a
        // holder that now shows another photo.
        Glide.with(activity).clear(holder.thumb);
    }

    /** A square cell. */
    static class SquareImageView extends AppCompatImageView {
        SquareImageView(android.content.Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as both dimensions makes the height equal the width, so cells
            // stay square at any column width.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView thumb;
        final TextView badge;

        PhotoHolder(ViewGroup parent) {
            super(new FrameLayout(parent.getContext()));
            FrameLayout root = (FrameLayout) itemView;
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            thumb = new SquareImageView(parent.getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            badge = new TextView(parent.getContext());
            // 22dp: at density 2.0 the badge is 44 px and each size/4 margin is 11 px.
            int size = Math.round(22 * parent.getResources().getDisplayMetrics().density);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xCC2196F3);
            badge.setBackground(circle);
            badge.setTextColor(Color.WHITE);
            badge.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
            lp.setMargins(size / 4, size / 4, size / 4, size / 4);
            root.addView(badge, lp);
            root.setOnClickListener(this);
            root.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                activity.onImageClicked(images.get(position));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // Passes a copy, so a later setImages does not change the list the preview is
                // showing.
                activity.showPreview(new ArrayList<>(images), position);
            }
            // Returns true even at NO_POSITION, so the long press is consumed either way.
            return true;
        }
    }
}
