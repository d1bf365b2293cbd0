/*
 * Shows photos as a grid of square thumbnails and hands on the one tapped. setImages copies the
 * given list into the adapter's own list and redraws the grid. Binding loads each thumbnail with
 * Glide, and recycling a row cancels that load. A tap plays the press animation and calls pick,
 * which acts according to the host activity. getSectionName supplies the date label for the scroll
 * index.
 */
package gallery.adapter;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import app.core.MediaActions;

import com.bumptech.glide.Glide;
import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.ScrollIndexCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The grid of photos to pick one from (an album cover, a photo for the editor): square
 * thumbnails; the date of the photo at the top of the list is shown as the section. A tap picks
 * the photo: on the cover screen it becomes the album's cover, otherwise the screen returns its
 * URI to its caller (MediaActions.returnPickedImage).
 */
public class PickImageAdapter extends BaseAdapter implements ScrollIndexCallback {


    private final Activity activity;
    private final List<ImageEntity> images = new ArrayList<>();

    public PickImageAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The entries are copied, so later changes to the caller's list show only after another call.
     * Null empties the grid, and every element must be an ImageEntity.
     */
    public void setImages(List images) {
        this.images.clear();
        if (images != null) {
            this.images.addAll((List<ImageEntity>) images);
        }
        notifyDataSetChanged();
    }

    public void setData(List images) {
        setImages(images);
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    @Override
    protected int getDataCount() {
        return images.size();
    }

    @Override
    public String getSectionName(int position) {
        // An empty list or an out-of-range position gives an empty label instead of throwing.
        if (position < 0 || position >= images.size()) {
            return "";
        }
        ImageEntity image = images.get(position);
        // The date taken is used when positive, else the last-modified time. If both are 0 or
        // less, the label is empty.
        long time = image.getDateTaken() > 0 ? image.getDateTaken() : image.getLastModified();
        return time > 0 ? DateFormat.getMediumDateFormat(activity).format(new Date(time)) : "";
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return new PickHolder(new SquareImageView(activity));
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position, List payloads) {
        PickHolder pickHolder = (PickHolder) holder;
        // The entry is stored before loading, so a tap always picks the photo currently bound to
        // this row.
        pickHolder.image = images.get(position);
        // Glide refuses a destroyed activity, so the load is skipped and the view keeps whatever
        // it showed.
        if (!activity.isDestroyed()) {
            Glide.with(activity).load(new File(pickHolder.image.getPath())).centerCrop().into(pickHolder.thumb);
        }
    }

    @Override
    public void onViewRecycled(androidx.recyclerview.widget.RecyclerView.ViewHolder holder) {
        if (holder instanceof PickHolder && !activity.isDestroyed()) {
            // Clearing cancels a pending load, so a reused view does not briefly show the previous
            // photo.
            Glide.with(activity).clear(((PickHolder) holder).thumb);
        }
    }

    private void pick(ImageEntity image) {
        if (activity instanceof SetCoverActivity) {
            ((SetCoverActivity) activity).saveCover(image);
        } else {
            // Any host other than the cover screen must be a BaseActivity, or this cast throws.
            MediaActions.returnPickedImage((BaseActivity) activity, image);
        }
    }

    /** A square thumbnail with the press feedback of the gallery. */
    static class SquareImageView extends ClickAnimImageView {
        SquareImageView(Activity activity) {
            super(activity);
            setScaleType(ImageView.ScaleType.CENTER_CROP);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width spec is passed for both sides, so a 360 px wide column measures 360 × 360.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    class PickHolder extends BaseViewHolder implements View.OnClickListener {
        final SquareImageView thumb;
        ImageEntity image;

        PickHolder(SquareImageView view) {
            super(view);
            thumb = view;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            thumb.performClickAnim();
            // A holder that has never been bound has no image, and its tap does nothing.
            if (image != null) {
                pick(image);
            }
        }
    }
}
