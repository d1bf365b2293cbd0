/*
 * Lists color swatches from a caller-supplied list of ColorEntry values and reports taps to a
 * ColorSelectListener with the position and the color. updateState decides the selection outline
 * by comparing the listener's getSelectedPosition value with each entry's color. refresh sends a
 * "check" payload so only that outline is redrawn. type sets both the swatch shape and the corner
 * radius of the outline.
 */
package app.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.view.ColorButton;

import app.color.ColorEntry;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import util.DensityUtil;

import java.util.List;

public class ColorListAdapter extends RecyclerView.Adapter {

    private BaseActivity activity;
    private final ColorSelectListener listener;
    /**
     * The caller's list is stored by reference, and setColors swaps it for another.
     */
    private List<ColorEntry> colors;
    /**
     * Passed to ColorButton.setShape for every row, and also used to choose the outline radius.
     */
    private int type;

    private final GradientDrawable selectedDrawable;

    public ColorListAdapter(BaseActivity activity, List<ColorEntry> colors, ColorSelectListener listener) {
        this(activity, 0, colors, listener);
    }

    public ColorListAdapter(BaseActivity activity, int type, List<ColorEntry> colors, ColorSelectListener listener) {
        this.activity = activity;
        this.type = type;
        this.colors = colors;
        this.listener = listener;

        selectedDrawable = new GradientDrawable();
        // Type 1 gives a 20dp radius, and every other type gives 4dp.
        int round = DensityUtil.dp(activity, this.type == 1 ? 20 : 4);
        selectedDrawable.setStroke(DensityUtil.dp(activity, 2), ContextCompat.getColor(activity, ColorIds.colorStroke));
        selectedDrawable.setCornerRadius(round);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ColorViewHolder) holder, position);
    }

    /**
     * Scans the list in order and returns the first index whose color matches, so a duplicate
     * color yields its earliest position. Returns -1 when nothing matches.
     */
    public int indexOfColor(int color){
        for (int i =0;i<colors.size();i++) {
            ColorEntry colorEntry = colors.get(i);
            if (colorEntry.getColor() == color)
                return i;
        }
        return -1;
    }

    /**
     * Each row receives the "check" payload, which bindPartial turns into an outline-only update.
     */
    public void refresh() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void bindItem(ColorViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * With no payload, the base adapter's payload overload forwards to the full bind. Any payload
     * redraws only the outline.
     */
    public void bindPartial(ColorViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty())
            super.onBindViewHolder(holder, position, payloads);
        else
            holder.updateState(position);
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(activity).inflate(LayoutIds.itemColor, parent, false));
    }

    /**
     * A full reset is needed because the new list may have a different length.
     */
    public void setColors(List<ColorEntry> colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindPartial((ColorViewHolder) holder, position, payloads);
    }


    public interface ColorSelectListener {
        int getSelectedPosition();

        void onSelect(int position, int color);
    }

    class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ColorButton colorButton;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            colorButton = itemView.findViewById(ViewIds.colorButton);
            colorButton.setShape(type);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // The swatch is drawn first, and then the outline is set in the same pass.
            colorButton.setColor(colors.get(position).getColor(), false);
            updateState(position);
        }

        public void updateState(int position) {
            ((FrameLayout) itemView).setForeground(listener.getSelectedPosition() == colors.get(position).getColor() ? selectedDrawable : null);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the item is being removed or a layout
            // is pending. Returning early keeps -1 from indexing the list.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            listener.onSelect(position, colors.get(position).getColor());
        }
    }
}
