/*
 * Lists StickerTab options, each with an icon, a title and a check mark. The check mark shows on
 * the item that equals listener.getSelected(). The first position shows a fixed icon and string
 * instead of its item's own. Tapping an unselected item reports it through onSelect and then calls
 * refresh(), whose "check" payload redraws only the check marks.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.res.R;
import sticker.StickerTab;

import java.util.List;

public class ImageOptionAdapter extends RecyclerView.Adapter
{

    private AppCompatActivity activity;

    /**
     * Kept as passed in; the adapter indexes it directly by adapter position.
     */
    private List items;

    private ImageOptionListener listener;

    public ImageOptionAdapter(AppCompatActivity activity, List items, ImageOptionListener listener)
    {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        return items == null ? 0 : items.size();
    }

    public void refresh()
    {
        // The "check" payload reaches bindItemPayload, which runs updateSelection only and leaves
        // icons and titles alone.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {

        bindItem((ImageOptionHolder) holder, position);

    }

    public void bindItem(ImageOptionHolder holder, int position)
    {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads)
    {

        bindItemPayload((ImageOptionHolder) holder, position, payloads);

    }

    public void bindItemPayload(ImageOptionHolder holder, int position, List payloads)
    {

        // An empty payload list means a full bind through super, which ends in bindItem.
        if (payloads.isEmpty())
        {

            super.onBindViewHolder(holder, position, payloads);

        }
        else
        {

            holder.updateSelection(position);

        }

    }

    @NonNull
    @Override
    public ImageOptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {

        return new ImageOptionHolder(LayoutInflater.from(activity)
                .inflate(R.layout.p2, parent, false));

    }

    class ImageOptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        private ImageView imageView;

        private TextView textView;

        private ImageView checkView;

        public ImageOptionHolder(View itemView)
        {
            super(itemView);
            imageView = itemView.findViewById(R.id.I7);
            textView = itemView.findViewById(R.id.Li);
            checkView = itemView.findViewById(R.id.V7);
            itemView.setOnClickListener(this);
        }

        public void bind(int position)
        {

            // Position 0 ignores its item's icon and title. items.get(0) is still what
            // updateSelection compares and what a tap passes to onSelect.
            if (position == 0)
            {

                imageView.setImageResource(R.drawable.H6);
                textView.setText(R.string.H4);

            }
            else
            {

                StickerTab item = (StickerTab) items.get(position);
                imageView.setImageResource(item.getIconRes());
                textView.setText(item.getTitle());

            }

            updateSelection(position);

        }

        public void updateSelection(int position)
        {

            // Assumes getSelected() returns a non-null value, since equals is called on it.
            if (listener.getSelected().equals(items.get(position)))
            {

                checkView.setVisibility(View.VISIBLE);

                // The selected first item gets a transparent background and its own check icon.
                // Any other selected item gets a colored background and a different icon.
                if (position == 0)
                {

                    checkView.setBackgroundColor(Color.TRANSPARENT);
                    checkView.setImageResource(R.drawable.m4);

                }
                else
                {

                    checkView.setBackgroundColor(ContextCompat.getColor(activity, R.color.h));
                    checkView.setImageResource(R.drawable.I6);

                }

            }
            else
            {

                checkView.setVisibility(View.GONE);

            }

        }

        @Override
        public void onClick(View v)
        {

            int position = getAdapterPosition();
            // getAdapterPosition() is NO_POSITION while the item is being removed or before layout
            // settles, so such taps are dropped.
            if (position == RecyclerView.NO_POSITION)
                return;

            // Tapping the already selected item triggers no callback and no refresh.
            if (listener.getSelected().equals(items.get(position)))
            {

                return;

            }

            listener.onSelect(position, (StickerTab) items.get(position));

            // Redraws every check mark after onSelect. This relies on the listener already
            // returning the new item from getSelected().
            refresh();

        }

    }

    public interface ImageOptionListener
    {

        StickerTab getSelected();

        void onSelect(int position, StickerTab item);

    }

}
