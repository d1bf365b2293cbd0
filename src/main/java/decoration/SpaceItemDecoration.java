package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even gaps between the items of a list or grid. In a grid every cell gets its share of the
 * horizontal gap (so all columns keep the same width) and rows are separated by the vertical gap;
 * rows that span the full width (section headers) get no side gap. In a plain list the gap goes
 * between neighbours along the list's direction, and the first and last items get the given edge
 * space before and after them. The other spacing decorations of the app are this one with their
 * own arguments.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    protected int horizontalSpace;
    protected int verticalSpace;
    protected int startEdge;
    protected int endEdge;
    private boolean reverse;

    /** A gap of spacing between items, and edge before the first and after the last. */
    public SpaceItemDecoration(int spacing, int edge) {
        this(spacing, spacing, edge, edge);
    }

    /**
     * spacing between items and the edge space before the first (startEdge) and after the last
     * (endEdge). The two flags are the list direction (horizontal) and whether the list is laid
     * out reversed; the layout manager, when it says so, takes precedence.
     */
    public SpaceItemDecoration(int spacing, boolean horizontal, boolean reverse, int startEdge, int endEdge) {
        this(spacing, spacing, reverse ? endEdge : startEdge, reverse ? startEdge : endEdge);
        this.reverse = reverse;
    }

    protected SpaceItemDecoration(int horizontalSpace, int verticalSpace, int startEdge, int endEdge) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.startEdge = startEdge;
        this.endEdge = endEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanCount = grid.getSpanCount();
            int spanSize = lp.getSpanSize();
            int spanIndex = lp.getSpanIndex();
            if (grid.getOrientation() == RecyclerView.VERTICAL) {
                if (spanSize < spanCount) {
                    outRect.left = horizontalSpace * spanIndex / spanCount;
                    outRect.right = horizontalSpace - horizontalSpace * (spanIndex + spanSize) / spanCount;
                }
                outRect.bottom = verticalSpace;
            } else {
                if (spanSize < spanCount) {
                    outRect.top = verticalSpace * spanIndex / spanCount;
                    outRect.bottom = verticalSpace - verticalSpace * (spanIndex + spanSize) / spanCount;
                }
                outRect.right = horizontalSpace;
            }
        } else if (manager instanceof StaggeredGridLayoutManager) {
            outRect.set(horizontalSpace / 2, verticalSpace / 2, horizontalSpace / 2, verticalSpace / 2);
        } else {
            boolean horizontal = manager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
            boolean first = position == 0;
            boolean last = position == count - 1;
            if (reverse) {
                boolean swap = first;
                first = last;
                last = swap;
            }
            if (horizontal) {
                outRect.left = first ? startEdge : (reverse ? horizontalSpace : 0);
                outRect.right = last ? endEdge : (reverse ? 0 : horizontalSpace);
            } else {
                outRect.top = first ? startEdge : (reverse ? verticalSpace : 0);
                outRect.bottom = last ? endEdge : (reverse ? 0 : verticalSpace);
            }
        }
    }
}
