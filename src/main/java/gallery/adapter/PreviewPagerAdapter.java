package gallery.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.prisario.gallery.activity.PhotoPreviewIntentActivity;
import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.prisario.gallery.view.ZoomImageView;

import app.core.AppConfig;
import cache.ImageCache;
import gallery.OverlayState;
import image.StoredOrientation;

import java.io.File;
import java.util.List;

/**
 * The pages of the full-screen preview (a ViewPager2): each media item fitted to the screen, with
 * a play mark on videos that plays the video in the player. Tapping a page shows or hides the
 * preview's bars.
 */
public class PreviewPagerAdapter extends RecyclerView.Adapter<PreviewPagerAdapter.PageHolder> {

    private final Activity activity;
    private final List entities;

    /** entities is the live list of the preview: the adapter shows its changes once notified. */
    public PreviewPagerAdapter(Activity activity, List entities) {
        this.activity = activity;
        this.entities = entities;
    }

    /** The live list of items the preview shows. */
    public List getVisibleImages() {
        return entities;
    }

    /** Shows the page at this position afresh (its image reloaded). */
    public void resetItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PageHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        ImageEntity entity = (ImageEntity) entities.get(position);
        if (!activity.isDestroyed()) {
            // Settings' "Play GIFs by themselves" off: a GIF shows its first frame, still (the switch keys
            // the disk cache too, which the option does not, so the still frame is not shown once it is on).
            StoredOrientation.fit(Glide.with(activity).load(new File(entity.getPath())).set(GifOptions.DISABLE_ANIMATION, !AppConfig.autoPlayGif).signature(new ObjectKey(AppConfig.autoPlayGif)), entity, new FitCenter()).into(holder.image);
        }
        holder.play.setVisibility(entity.isVideo() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewRecycled(@NonNull PageHolder holder) {
        if (!activity.isDestroyed()) {
            Glide.with(activity).clear(holder.image);
        }
    }

    /** The page was tapped: the bars of whichever preview shows it are toggled. */
    private void onPageTapped(View page) {
        OverlayState.toggle();
        for (ViewParent parent = page.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof PreviewLayout) {
                ((PreviewLayout) parent).toggleControls();
                return;
            }
        }
        if (activity instanceof PhotoPreviewIntentActivity) {
            ((PhotoPreviewIntentActivity) activity).updateBarsVisibility();
        } else if (activity instanceof PhotoPreviewTrashActivity) {
            ((PhotoPreviewTrashActivity) activity).refreshControls();
        }
    }

    class PageHolder extends RecyclerView.ViewHolder {
        final ZoomImageView image;
        final ImageView play;

        PageHolder(ViewGroup parent) {
            super(new FrameLayout(parent.getContext()));
            FrameLayout root = (FrameLayout) itemView;
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            image = new ZoomImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            play = new ImageView(parent.getContext());
            play.setImageResource(android.R.drawable.ic_media_play);
            play.setColorFilter(Color.WHITE);
            int size = Math.round(56 * parent.getResources().getDisplayMetrics().density);
            root.addView(play, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            image.setOnClickListener(this::onTap);
            play.setOnClickListener(this::onPlay);
        }

        /** Plays this page's video in the player, among the preview's items, as auto-play does. */
        private void onPlay(View view) {
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
            ImageCache.getInstance().play(entities, (ImageEntity) entities.get(getBindingAdapterPosition()), 0);
            VideoPlayActivity.start(activity, true);
        }

        private void onTap(View view) {
            onPageTapped(view);
        }
    }
}
