package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the gallery's list adapters: an optional row of header views (added with addHeaderView)
 * followed by the data rows. Subclasses give the data count, create holders and bind them; the
 * positions they receive are data positions, with the header rows already taken off. The hooks
 * go by several names in the subclasses (getDataCount / getCount, onBindItem / bindViewHolder /
 * onBindHolder, onCreateItemHolder / createHolder / onCreateHolder); each name forwards to the
 * next, so a subclass overrides whichever one it uses.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter {

    /** View types at or below this value are header rows: HEADER_TYPE - index. */
    private static final int HEADER_TYPE = -10000;

    private final List<View> headerViews = new ArrayList<>();

    /**
     * Adds a view shown above the data rows. Headers keep the order they were added in.
     */
    public void addHeaderView(View view) {
        if (view != null && !headerViews.contains(view)) {
            headerViews.add(view);
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public boolean isHeaderPosition(int position) {
        return position >= 0 && position < headerViews.size();
    }

    /** Turns an adapter position into a data position (negative for header rows). */
    public int toDataPosition(int adapterPosition) {
        return adapterPosition - headerViews.size();
    }

    // ---- data count, under its several names ----

    protected int getDataCount() {
        return getCount();
    }

    protected int getCount() {
        return getItemCount2();
    }

    protected int getItemCount2() {
        return getDataItemCount();
    }

    /** The last of the count hooks: a subclass that overrides none of them has no data rows. */
    protected int getDataItemCount() {
        return 0;
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return HEADER_TYPE - position;
        }
        return getDataViewType(toDataPosition(position));
    }

    /** View type of a data row; 0 unless the subclass has several kinds of rows. */
    protected int getDataViewType(int position) {
        return 0;
    }

    // ---- holder creation ----

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= HEADER_TYPE) {
            View header = headerViews.get(HEADER_TYPE - viewType);
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            return new HeaderHolder(header);
        }
        return createHolder(parent, viewType);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    /** The last of the creation hooks: a subclass must override one of them. */
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException(getClass().getName() + " creates no holders");
    }

    /**
     * Height of a row of this view type, found by creating one and measuring it at the width of
     * a cell of the list (the list's width divided by its grid span count).
     */
    public int measureItemHeight(RecyclerView recyclerView, int viewType) {
        BaseViewHolder holder = onCreateViewHolder(recyclerView, viewType);
        int width = recyclerView.getWidth();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            width /= Math.max(1, ((GridLayoutManager) manager).getSpanCount());
        }
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return holder.itemView.getMeasuredHeight();
    }

    // ---- binding ----

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (holder instanceof HeaderHolder) {
            return;
        }
        onBindViewHolder((BaseViewHolder) holder, toDataPosition(position), payloads);
    }

    /** Binds a data row; position is the data position. */
    public void onBindViewHolder(BaseViewHolder holder, int position, List payloads) {
        bindViewHolder(holder, position, payloads);
    }

    public void bindViewHolder(BaseViewHolder holder, int position, List payloads) {
        onBindHolder(holder, position, payloads);
    }

    public void onBindHolder(BaseViewHolder holder, int position, List payloads) {
        onBindItem(holder, position, payloads);
    }

    public void onBindItem(BaseViewHolder holder, int position, List payloads) {
        if (holder instanceof ItemHolder) {
            onBindItemHolder((ItemHolder) holder, position, payloads);
        }
    }

    public void onBindItemHolder(ItemHolder holder, int position, List payloads) {
        onBindViewHolder(holder, position, payloads);
    }

    /** The last of the binding hooks, for holders that are ItemHolders. */
    public void onBindViewHolder(ItemHolder holder, int position, List payloads) {
    }

    /** A row holder of these adapters. */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** The same row holder under the name some adapters use. */
    public static class ItemHolder extends BaseViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    /** Holds one of the header views. */
    static class HeaderHolder extends BaseViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
