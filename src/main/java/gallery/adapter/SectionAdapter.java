/*
 * Flattens sections into RecyclerView positions. Subclasses report section and item counts and
 * bind holders, and this class turns an adapter position into a {section, item} pair, where item
 * -1 marks the section header. The position mappings and the total count are memoised in one
 * SparseArray, so clearCache must run after any data change or stale mappings are returned.
 * Optional leading header rows come before all sections; with the default count of zero, adapter
 * positions and section positions are the same. On a GridLayoutManager, section headers span the
 * full row.
 */
package gallery.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import drag.ItemMoveCallback;

import java.util.List;

public abstract class SectionAdapter extends RecyclerView.Adapter implements
        ItemMoveCallback {

    /**
     * Chooses the layout in getPositionInfo. It is false by default, which puts each section
     * header before its items.
     */
    protected boolean hasHeaders;
    /**
     * Maps position to an int[2] {section, item}. Key -10 holds the total count instead; it cannot
     * collide with a position because positions passed in are not negative.
     */
    private final SparseArray cache = new SparseArray<>();

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract RecyclerView.ViewHolder createItemHolder(
            ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder createSectionHeaderHolder(
            ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder,
                                            int section, int position,
                                            List payloads);

    public abstract void bindSectionHeaderViewHolder(
            RecyclerView.ViewHolder holder, int section,
            List payloads);

    /**
     * Used only when getHeaderCount is above 0; the defaults give no leading header rows.
     */
    protected RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent,
                                                         int viewType) {
        return null;
    }

    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder,
                                        int position, List payloads) {
    }

    public int getHeaderCount() {
        return 0;
    }

    /**
     * Payload bind. Leading headers keep their raw position; everything else is mapped after
     * subtracting the header count.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 List payloads) {
        if (isHeaderPosition(position)) {
            bindHeaderViewHolder(holder, position, payloads);
        } else {
            int mapped[] = getPositionInfo(position - getHeaderCount());

            if (isSectionHeader(position)) {
                bindSectionHeaderViewHolder(holder, mapped[0], payloads);
            } else {
                bindItemViewHolder(holder, mapped[0], mapped[1], payloads);
            }
        }
    }

    /**
     * Full bind, same mapping with a null payload. Unlike the payload variant, the header test
     * here uses the position after the header count is removed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            bindHeaderViewHolder(holder, position, null);
        } else {
            int sectionPosition = position - getHeaderCount();
            int mapped[] = getPositionInfo(sectionPosition);

            if (isSectionHeader(sectionPosition)) {
                bindSectionHeaderViewHolder(holder, mapped[0], null);
            } else {
                bindItemViewHolder(holder, mapped[0], mapped[1], null);
            }
        }
    }

    /**
     * Counts items only, without section header slots, and is never cached.
     */
    public int countItems() {
        int itemCount = 0;
        int sectionCount = getSectionCount();

        for (int i = 0; i < sectionCount; ++i) {
            itemCount += getSectionItemCount(i);
        }
        return itemCount;
    }

    /**
     * Must follow any change to section or item counts. Both the memoised mappings and the total
     * are dropped before the rebind is requested.
     */
    public void clearCache() {
        cache.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (isHeaderViewType(viewType)) {
            holder = createHeaderHolder(parent, viewType);
        } else if (isSectionViewType(viewType)) {
            holder = createSectionHeaderHolder(parent, viewType);
        } else {
            holder = createItemHolder(parent, viewType);
        }
        return holder;
    }

    /**
     * Positions below the header count are leading header rows.
     */
    public boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    public boolean isSectionHeader(int position) {
        return getItemViewType(position) == 1;
    }

    /**
     * Total slots are one per section header plus every item, plus the leading headers. Example:
     * sections of 3 and 2 items give 2 + 5 = 7.
     */
    @Override
    public int getItemCount() {
        int value[] = (int[]) cache.get(-10);
        if (value == null) {
            int itemCount = 0;
            int sectionCount = getSectionCount();
            for (int i = 0; i < sectionCount; ++i) {
                itemCount += getSectionItemCount(i);
            }
            value = new int[2];
            value[0] = sectionCount + itemCount;
            cache.put(-10, value);
        }
        return value[0] + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            // A fixed type number kept apart from the section types; isHeaderViewType tests for
            // the same value.
            return 19491001;
        }
        int info[] = getPositionInfo(position - getHeaderCount());
        if (info[1] == -1) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Scans sections until the position falls in one. Example with sizes 3 and 2 and no
     * hasHeaders: 0 is header of section 0, 1 to 3 are its items, 4 is header of section 1, and
     * position 5 gives {1, 0}.
     */
    protected int[] getPositionInfo(int position) {
        int section = 0;
        int itemCount = 0;
        int sectionCount;
        int[] value = (int[]) cache.get(position);

        if (value == null) {
            value = new int[2];
            sectionCount = getSectionCount();

            for (int i = 0; i < sectionCount; ++i) {
                // In this layout each section's item slots come first and its header slot follows
                // them.
                if (hasHeaders) {
                    section = getSectionItemCount(i);
                    itemCount += section;

                    if (position == itemCount) {
                        value[0] = i;
                        value[1] = -1;
                        break;
                    }
                    if (position - (itemCount - section) < section) {
                        value[0] = i;
                        value[1] = position - (itemCount - section);
                        break;
                    }
                    ++itemCount;
                } else {
                    // Header first: the slot at the running count is the header, the next size
                    // slots are items, and the count then moves past both.
                    if (position == itemCount) {
                        value[0] = i;
                        value[1] = -1;
                        break;
                    }
                    section = getSectionItemCount(i);
                    if (position - itemCount - 1 < section) {
                        value[0] = i;
                        value[1] = position - itemCount - 1;
                        break;
                    }
                    itemCount += section;
                    ++itemCount;
                }
            }

            // Every result is cached, including a position past the last slot, which keeps the
            // zero-filled {0, 0}.
            cache.put(position, value);
        }
        return value;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Handle grid layouts
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            final int numColumns = gridManager.getSpanCount();

            if (getHeaderCount() > 0) {
                gridManager.setInitialPrefetchItemCount(getHeaderCount() * numColumns);
            }

            // Section headers take the whole row and items take one span. With leading headers,
            // those share the row equally and items take spanCount / numColumns.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    if (isHeaderPosition(position)) {
                        return gridManager.getSpanCount()
                                / getHeaderCount();
                    } else if (isSectionHeader(position)) {
                        return gridManager.getSpanCount();
                    }
                    return getHeaderCount() > 0 ? gridManager.getSpanCount()
                            / numColumns : 1;
                }
            });
        }
    }

    /**
     * Leading header rows are recognised by the sentinel type from getItemViewType.
     */
    protected boolean isHeaderViewType(int viewType) {
        return viewType == 19491001;
    }

    public boolean isSectionViewType(int viewType) {
        return viewType == 1;
    }
}
