/*
 * Holds the caller's raw list of RatioEntity and a listener that owns the selection, which each
 * row asks through isSelected. refreshAll rebinds with a payload, so only the selected flags
 * change and the text and icons stay as they are.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.RatioEntity;

import java.util.List;

import app.res.R;

/**
 * Horizontal list of the crop ratios. A ratio with a name shows it ("Original", "Free"), any
 * other shows width:height. Which one is selected is read from the listener.
 */
public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioHolder> {

    /** Owns the selection. */
    public interface RatioListener {
        boolean isSelected(RatioEntity entity);

        void onRatioSelected(RatioEntity entity);
    }

    private final Context context;
    /**
     * Raw list of RatioEntity; null shows no rows.
     */
    private final List ratios;
    private final RatioListener listener;

    public RatioAdapter(Context context, List ratios, RatioListener listener) {
        this.context = context;
        this.ratios = ratios;
        this.listener = listener;
    }

    /** Redraws every row's selection. */
    public void refreshAll() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getItemCount() {
        return ratios == null ? 0 : ratios.size();
    }

    @NonNull
    @Override
    public RatioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RatioHolder(LayoutInflater.from(context).inflate(R.layout.item_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RatioHolder holder, int position) {
        holder.bind((RatioEntity) ratios.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull RatioHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // A payload bind redraws the selected state only.
            holder.updateSelection();
        }
    }

    static String ratioText(Context context, RatioEntity entity) {
        // A non-zero name resource takes precedence over the numbers.
        if (entity.getNameId() != 0) {
            return context.getString(entity.getNameId());
        }
        return format(entity.getWidth()) + ":" + format(entity.getHeight());
    }

    private static String format(float value) {
        // Whole numbers drop the decimal: 16 and 9 give "16:9", while 1.5 and 1 give "1.5:1".
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    class RatioHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView textView;
        private RatioEntity entity;

        RatioHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.ratio_text);
            itemView.setOnClickListener(this);
        }

        void bind(RatioEntity entity) {
            this.entity = entity;
            textView.setText(ratioText(context, entity));
            if (entity.getIconId() != 0) {
                // The icon goes above the text. Clearing with zeros matters because a recycled row
                // may still carry an earlier ratio's icon.
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, entity.getIconId(), 0, 0);
            } else {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
            updateSelection();
        }

        void updateSelection() {
            // entity is null only before the first bind.
            itemView.setSelected(entity != null && listener.isSelected(entity));
            // The text copies the row's state so its selected styling follows the row.
            textView.setSelected(itemView.isSelected());
        }

        @Override
        public void onClick(View v) {
            if (entity != null) {
                listener.onRatioSelected(entity);
            }
        }
    }
}
