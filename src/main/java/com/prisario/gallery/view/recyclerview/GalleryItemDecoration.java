package com.prisario.gallery.view.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import decoration.SpaceItemDecoration;

/**
 * Gaps of the mixed album and photo grid: two density pixels between cells, none beside the
 * full-width section headers (see SpaceItemDecoration).
 */
public class GalleryItemDecoration extends SpaceItemDecoration {

    public GalleryItemDecoration(Context context, RecyclerView.Adapter adapter) {
        super(Math.round(2 * context.getResources().getDisplayMetrics().density), 0);
    }
}
