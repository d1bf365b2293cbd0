package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a sectioned gallery adapter tells the list's fast scroller: the height of a row of each
 * view type (to turn a thumb position into a scroll offset), the title of the section at a
 * position (shown beside the thumb), how many rows the section spans, and a tap on a section
 * title. The adapters name these in several ways; each name forwards to the next, so an adapter
 * overrides whichever it uses.
 */
public interface ScrollIndexCallback {

    /** Height in pixels of a row of this view type; 0 when unknown. */
    default int getItemHeight(RecyclerView recyclerView, int viewType) {
        return measureHeight(recyclerView, viewType);
    }

    default int measureHeight(RecyclerView recyclerView, int viewType) {
        return measureItemHeight(recyclerView, viewType);
    }

    default int measureItemHeight(RecyclerView recyclerView, int viewType) {
        return getHeaderHeight(recyclerView, viewType);
    }

    default int getHeaderHeight(RecyclerView recyclerView, int viewType) {
        return getStickyHeight(recyclerView, viewType);
    }

    default int getStickyHeight(RecyclerView recyclerView, int viewType) {
        return 0;
    }

    /** Title of the section the position belongs to; empty when there is none. */
    default String getSectionTitle(int position) {
        return getHeaderText(position);
    }

    default String getHeaderText(int position) {
        return getStickyTitle(position);
    }

    default String getStickyTitle(int position) {
        return getSectionName(position);
    }

    default String getSectionName(int position) {
        return "";
    }

    /** Rows the section of this position takes. */
    default int getSectionRowCount(int position) {
        return getStickyRowCount(position);
    }

    default int getStickyRowCount(int position) {
        return 1;
    }

    /** The section title at this position was tapped. */
    default void onSectionSelected(int position) {
        onHeaderClick(position);
    }

    default void onHeaderClick(int position) {
        onStickyClick(position);
    }

    default void onStickyClick(int position) {
    }

    /** Whether the row at this position is a section header that sticks to the top. */
    default boolean isStickyHeader(int position) {
        return false;
    }
}
