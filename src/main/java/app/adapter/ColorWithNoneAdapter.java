/*
 * Shows a "no color" entry followed by every color from ColorRepository, and reports taps to a
 * ColorWithNoneSelectListener. Adapter position 0 is the none entry, and position p shows colors[p
 * - 1]. updateState decides the outline from isNoneSelected for position 0 and from
 * getSelectedPosition for the colors. refresh sends a "check" payload that redraws only the
 * outline.
 */
package app.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.view.ColorButton;

import app.color.ColorEntry;
import app.color.ColorRepository;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import util.DensityUtil;

import java.util.List;

public class ColorWithNoneAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    /**
     * Fetched once in the constructor; this adapter has no method that reloads it.
     */
    private List<ColorEntry> colors;
    private int type;
    private ColorWithNoneSelectListener listener;

    private final GradientDrawable selectedDrawable;

    public ColorWithNoneAdapter(AppCompatActivity activity, ColorWithNoneSelectListener listener) {
        this(activity, 0, listener);
    }

    public ColorWithNoneAdapter(AppCompatActivity activity, int type, ColorWithNoneSelectListener listener) {
        this.activity = activity;
        this.type = type;
        this.listener = listener;
        this.colors = ColorRepository.getInstance(activity).getColors();

        selectedDrawable = new GradientDrawable();
        // Type 1 gives a 20dp outline radius, and every other type gives 4dp. The same type is
        // also passed to setShape.
        int round = DensityUtil.dp(activity, this.type == 1 ? 20 : 4);
        selectedDrawable.setStroke(DensityUtil.dp(activity, 2), ContextCompat.getColor(activity, ColorIds.colorStroke));
        selectedDrawable.setCornerRadius(round);
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the none entry, so 10 colors give 11 rows.
        return colors.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ColorViewHolder) holder, position);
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

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindPartial((ColorViewHolder) holder, position, payloads);
    }

    public interface ColorWithNoneSelectListener {
        int getSelectedPosition();

        void onSelect(int position, int color);

        boolean isNoneSelected();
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
            // position 0 is the "no color" entry; colors start at position 1
            if (position == 0)
                colorButton.setMode(0);
            else {
                colorButton.setMode(3);
                // The none entry shifts every color by one; for example, position 3 shows
                // colors[2].
                colorButton.setColor(colors.get(position - 1).getColor(), false);
            }
            updateState(position);
        }

        public void updateState(int position) {
            if (position == 0) {
                ((FrameLayout) itemView).setForeground(listener.isNoneSelected() ? selectedDrawable : null);
            } else {
                // The color is read back from the button, so a row must have been bound at least
                // once before a payload-only update.
                boolean selected = listener.getSelectedPosition() == colorButton.getColor();
                ((FrameLayout) itemView).setForeground(selected ? selectedDrawable : null);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Skips taps on an item with no valid adapter position, such as one being removed.
            if (position == RecyclerView.NO_POSITION)
                return;
            // The none entry reports color 0. Since 0 is also a valid ARGB value, the position is
            // what tells the none entry apart from a color.
            listener.onSelect(position, position == 0 ? 0 : colors.get(position - 1).getColor());
        }
    }
}
