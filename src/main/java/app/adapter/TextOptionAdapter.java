/*
 * Lists the TabGroup titles taken from StickerListSource.getGroups(). The listener owns the
 * selection as an index, and the label at that index is marked selected. A tap reports the adapter
 * position through onSelect and then calls refresh(), whose "check" payload only re-evaluates
 * which label is selected.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.res.R;
import group.TabGroup;
import source.StickerListSource;

import java.util.List;

public class TextOptionAdapter extends RecyclerView.Adapter
{

    private AppCompatActivity activity;

    /**
     * Taken once from the source in the constructor. getItemCount assumes it is not null.
     */
    private final List items;

    private SelectionListener listener;

    public TextOptionAdapter(AppCompatActivity activity, StickerListSource source, SelectionListener listener)
    {
        this.activity = activity;
        this.items = source.getGroups();
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public void refresh()
    {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {

        bindItem((TextOptionHolder) holder, position);

    }

    public void bindItem(TextOptionHolder holder, int position)
    {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads)
    {

        bindItemPayload((TextOptionHolder) holder, position, payloads);

    }

    public void bindItemPayload(TextOptionHolder holder, int position, List payloads)
    {

        // An empty payload list means a full bind through super, which sets the title and then the
        // selection.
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
    public TextOptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {

        return new TextOptionHolder(LayoutInflater.from(activity)
                .inflate(R.layout.E2, parent, false));

    }

    class TextOptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        private TextView label;

        /**
         * Holds the group bound at the last full bind. Selection itself is decided by index, not
         * by this object.
         */
        private TabGroup selectedItem;

        public TextOptionHolder(View itemView)
        {
            super(itemView);
            itemView.setOnClickListener(this);
            label = itemView.findViewById(R.id.sj);
        }

        public void bind(int position)
        {

            selectedItem = (TabGroup) items.get(position);

            label.setText(selectedItem.getTitle());

            updateSelection(position);

        }

        public void updateSelection(int position)
        {

            // Matches by position, so a change in the list's order would move the highlight to
            // whatever group sits at the stored index.
            label.setSelected(listener.getSelectedIndex() == position);

        }

        @Override
        public void onClick(View v)
        {

            // Ignores taps while the holder has no adapter position, such as during removal.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // Unlike the other option adapters, this one also reports a tap on the already
            // selected label.
            listener.onSelect(getAdapterPosition());

            // Redraws all labels after onSelect. This relies on the listener's getSelectedIndex()
            // already returning the new position.
            refresh();

        }

    }

    public interface SelectionListener
    {

        int getSelectedIndex();

        void onSelect(int position);

    }

}
