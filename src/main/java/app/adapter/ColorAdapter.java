/*
 * Keeps no selection of its own. Every bind asks the listener for the selected colour and whether
 * it came from the picker, and clicks only report a position and colour back. The swatches are
 * fetched from ColorRepository once, at construction. After the listener's selection changes,
 * refreshAll rebinds every row in place. type sets both the button shape and the outline's corner
 * radius.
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

import java.util.List;

import app.color.ColorEntry;
import app.color.ColorRepository;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import util.DensityUtil;

/**
 * Colour row of the frame screen. Row 0 is the picker: it starts picking a colour from the
 * picture, and shows the picked colour while one is in use. Rows 1 and on are the swatches of
 * {@link ColorRepository}. The selected colour (and whether it was picked) is read from the
 * listener; the matching row gets an outline.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    /** Owns the selected colour. */
    public interface ColorListener {
        /** Position 0 is the picker, which reports the colour it shows (0 when none). */
        void onColorSelected(int position, int color);

        int getSelectedColor();

        boolean isPickerColor();
    }

    private final AppCompatActivity activity;
    private final int type;
    private final ColorListener listener;
    /**
     * Fetched once; row n shows colors.get(n - 1).
     */
    private final List<ColorEntry> colors;
    private final GradientDrawable selectedDrawable;

    public ColorAdapter(AppCompatActivity activity, int type, ColorListener listener) {
        this.activity = activity;
        this.type = type;
        this.listener = listener;
        this.colors = ColorRepository.getInstance(activity).getColors();
        selectedDrawable = new GradientDrawable();
        selectedDrawable.setStroke(DensityUtil.dp(activity, 2), ContextCompat.getColor(activity, ColorIds.colorStroke));
        // Type 1 gets a 20dp radius and any other type 4dp, matching the shape each ColorButton
        // receives through setShape.
        selectedDrawable.setCornerRadius(DensityUtil.dp(activity, type == 1 ? 20 : 4));
    }

    /** Redraws the picker and every outline. */
    public void refreshAll() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getItemCount() {
        // One row more than the swatches, for the picker at position 0.
        return colors.size() + 1;
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(activity).inflate(LayoutIds.itemColor, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position, @NonNull List<Object> payloads) {
        // Both paths end in bind, which redraws the whole row. The payload only spares
        // RecyclerView a full rebind animation.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.bind(position);
        }
    }

    class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ColorButton colorButton;

        ColorHolder(View itemView) {
            super(itemView);
            colorButton = itemView.findViewById(ViewIds.colorButton);
            colorButton.setShape(type);
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            boolean selected;
            if (position == 0) {
                // The picker counts as selected only when a picked colour is in use and non-zero.
                // Otherwise it shows colour 0 in its unpicked state.
                boolean picked = listener.isPickerColor() && listener.getSelectedColor() != 0;
                colorButton.setMode(1);
                colorButton.setColor(picked ? listener.getSelectedColor() : 0, picked);
                selected = picked;
            } else {
                int color = colors.get(position - 1).getColor();
                colorButton.setMode(3);
                colorButton.setColor(color, false);
                // A swatch is outlined only when the colour was not picked, so a picked colour
                // equal to a swatch outlines the picker alone. Swatches sharing the selected value
                // are all outlined.
                selected = !listener.isPickerColor() && listener.getSelectedColor() == color;
            }
            // The outline is drawn as a foreground, which is applied only when the row root is a
            // FrameLayout.
            if (itemView instanceof FrameLayout) {
                ((FrameLayout) itemView).setForeground(selected ? selectedDrawable : null);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The picker reports 0; a tap on row 3 reports colors.get(2).
            listener.onColorSelected(position, position == 0 ? 0 : colors.get(position - 1).getColor());
        }
    }
}
