/*
 * Shows photos full-screen in a ViewPager on a black overlay above the activity's content. The
 * overlay, pager and adapter are built on the first show and reused afterwards. Each show replaces
 * the shared image list, refreshes every page and attaches the overlay once. hide only sets the
 * overlay GONE, and isShowing and getCurrentImage read the same views and list.
 */
package com.prisario.gallery.view.viewpager;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.ImageEntity;

import res.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A preview laid over the picker's panes below its toolbar: the given photos in a pager, opened at
 * one of them. The activity hides it again (on back) and asks which photo is showing.
 */
public class PreviewHelper {

    private final Activity activity;
    /**
     * The list the adapter reads. show copies into it, so later changes to the caller's list do
     * not reach the pager.
     */
    private final List<ImageEntity> images = new ArrayList<>();
    private FrameLayout overlay;
    private ViewPager pager;

    public PreviewHelper(Activity activity) {
        this.activity = activity;
    }

    private void ensureOverlay() {
        if (overlay != null) {
            return;
        }
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.BLACK);
        // Clickable, so taps on the overlay are consumed instead of reaching the views beneath it.
        overlay.setClickable(true);
        pager = new ViewPager(activity);
        overlay.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView view = new ImageView(activity);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(activity).load(new File(images.get(position).getPath())).fitCenter().into(view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Clears the Glide request of a page that leaves the pager's kept range before its
                // view is removed.
                Glide.with(activity).clear((View) object);
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page, which show needs
                // because it replaces the whole list.
                return POSITION_NONE;
            }
        });
    }

    /** Shows the photos, starting at position. */
    public void show(List images, int position) {
        ensureOverlay();
        this.images.clear();
        if (images != null) {
            // The raw list is cast unchecked; its elements are read as ImageEntity only when a
            // page is built.
            this.images.addAll((List<ImageEntity>) images);
        }
        pager.getAdapter().notifyDataSetChanged();
        // Clamps the start page into range: position 7 with 5 photos opens page 4, a negative
        // position opens page 0, and an empty list also gives 0.
        pager.setCurrentItem(Math.max(0, Math.min(position, this.images.size() - 1)), false);
        // The overlay is attached only once; later calls only make it visible again.
        if (overlay.getParent() == null) {
            // Added to the parent of group_layout, so it covers that container rather than the
            // whole window.
            ViewGroup content = (ViewGroup) activity.findViewById(R.id.group_layout).getParent();
            content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        overlay.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (overlay != null) {
            overlay.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        // Counts as showing only when the overlay is built, attached and visible.
        return overlay != null && overlay.getParent() != null && overlay.getVisibility() == View.VISIBLE;
    }

    /** The photo showing, or null when the preview is closed or empty. */
    public ImageEntity getCurrentImage() {
        if (pager == null || images.isEmpty()) {
            return null;
        }
        // The min keeps the index inside the list even if the pager's current item is past its
        // end.
        return images.get(Math.min(pager.getCurrentItem(), images.size() - 1));
    }
}
