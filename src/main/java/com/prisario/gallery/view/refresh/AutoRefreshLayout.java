package com.prisario.gallery.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

/**
 * Wraps a gallery list and shows a loading spinner at its top while the page reloads its data
 * (setRefreshing). The spinner is kept hidden while refreshing is turned off or locked (during
 * select mode), and scrolling of the wrapped list can be switched from here.
 */
public class AutoRefreshLayout extends FrameLayout {

    private final ProgressBar spinner;
    private GalleryRecyclerView target;
    private boolean refreshEnabled = true;
    private boolean locked;
    private boolean refreshing;

    public AutoRefreshLayout(Context context) {
        this(context, null);
    }

    public AutoRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        int size = Math.round(36 * context.getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = size / 3;
        spinner.setVisibility(GONE);
        addView(spinner, lp);
    }

    @Override
    public void onViewAdded(android.view.View child) {
        super.onViewAdded(child);
        // The spinner stays drawn above the list added after it.
        if (spinner != null && child != spinner) {
            spinner.bringToFront();
        }
    }

    // ---- the wrapped list ----

    public void setRecyclerView(GalleryRecyclerView recyclerView) {
        target = recyclerView;
    }

    public void attachRecyclerView(GalleryRecyclerView recyclerView) {
        setRecyclerView(recyclerView);
    }

    public void attachTarget(GalleryRecyclerView recyclerView) {
        setRecyclerView(recyclerView);
    }

    public void bindRecyclerView(GalleryRecyclerView recyclerView) {
        setRecyclerView(recyclerView);
    }

    public void setScrollTarget(GalleryRecyclerView recyclerView) {
        setRecyclerView(recyclerView);
    }

    public void setTarget(GalleryRecyclerView recyclerView) {
        setRecyclerView(recyclerView);
    }

    public void setTargetView(GalleryRecyclerView recyclerView) {
        setRecyclerView(recyclerView);
    }

    /** Lets the wrapped list scroll, or not. */
    public void setScrollEnabled(boolean enabled) {
        if (target != null) {
            target.setScrollEnabled(enabled);
        }
    }

    // ---- refreshing ----

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        updateSpinner();
    }

    /** While locked the spinner is not shown, whatever the page asks. */
    public void setRefreshLocked(boolean locked) {
        this.locked = locked;
        updateSpinner();
    }

    /** Select mode locks refreshing. */
    public void setSelectMode(boolean selectMode) {
        setRefreshLocked(selectMode);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        updateSpinner();
    }

    private void updateSpinner() {
        spinner.setVisibility(refreshing && refreshEnabled && !locked && isEnabled() ? VISIBLE : GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (spinner != null) {
            updateSpinner();
        }
    }
}
