package com.prisario.gallery.view.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import drag.ItemMoveCallback;

/**
 * The drag-to-reorder rules of the album and group lists, for an ItemTouchHelper: a row may be
 * picked up and dropped only where the callback says rows may move (fixed rows such as the
 * section headers and pinned albums stay). While dragging, the adapter (an ItemMoveCallback) is
 * told of each move and the holder (an ItemTouchViewHolder) is lifted and put down. Dragging
 * starts on a long press unless that is turned off, in which case the adapter starts it itself
 * (from a drag handle) through ItemTouchHelper.startDrag.
 */
public class StickyHeaderHelper extends ItemTouchHelper.Callback {

    /** Whether the row at a position may be moved (and other rows moved onto its place). */
    public interface HeaderCallback {
        boolean isHeader(int position);
    }

    private final HeaderCallback callback;
    private boolean longPressEnabled = true;

    public StickyHeaderHelper(HeaderCallback callback) {
        this.callback = callback;
    }

    public void setLongPressEnabled(boolean enabled) {
        longPressEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        setLongPressEnabled(enabled);
    }

    public void setStickyEnabled(boolean enabled) {
        setLongPressEnabled(enabled);
    }

    public void setSticky(boolean enabled) {
        setLongPressEnabled(enabled);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    private boolean movable(int position) {
        return position != RecyclerView.NO_POSITION && callback != null && callback.isHeader(position);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
        if (!movable(holder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current,
                               @NonNull RecyclerView.ViewHolder target) {
        return movable(target.getAdapterPosition());
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION || !movable(to)) {
            return false;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof ItemMoveCallback) {
            ((ItemMoveCallback) adapter).onItemMove(from, to);
        }
        if (adapter != null) {
            adapter.notifyItemMoved(from, to);
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        super.onSelectedChanged(holder, actionState);
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && holder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) holder).onItemSelected();
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
        super.clearView(recyclerView, holder);
        if (holder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) holder).onItemClear();
        }
    }
}
