/*
 * Shows a grid of mosaic thumbnails. The item that equals listener.getSelected() gets a foreground
 * highlight unless listener.isNoneSelected() is true. Selection lives only in the listener: a tap
 * reports the entity through onSelect, and highlights update only when refresh() sends its "check"
 * payload or the list is reset.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;
import app.res.R;
import com.prisario.photoeditor.entity.MosaicGroup;

import java.util.List;

public class MosaicAdapter extends RecyclerView.Adapter
{

    private AppCompatActivity activity;

    private MosaicListener listener;

    private List entities;

    public MosaicAdapter(AppCompatActivity activity, MosaicListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        return entities == null ? 0 : entities.size();
    }

    public void refresh()
    {
        // Sends "check" so bindItemPayload only re-evaluates highlights and does not reload
        // thumbnails.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {

        bindItem((MosaicHolder) holder, position);

    }

    public void bindItem(MosaicHolder holder, int position)
    {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads)
    {

        bindItemPayload((MosaicHolder) holder, position, payloads);

    }

    public void bindItemPayload(MosaicHolder holder, int position, List payloads)
    {

        // An empty payload list means a full bind through super, which loads the thumbnail and
        // then sets the highlight.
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
    public MosaicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {

        return new MosaicHolder(LayoutInflater.from(activity)
                .inflate(R.layout.x2, parent, false));

    }

    public void setEntities(List entities)
    {
        this.entities = entities;
        // Replaces the whole list and rebinds every item.
        notifyDataSetChanged();
    }

    class MosaicHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        private ImageView imageView;

        private MosaicGroup.MosaicEntity entity;

        public MosaicHolder(View itemView)
        {
            super(itemView);
            imageView = itemView.findViewById(R.id.N7);
            itemView.setOnClickListener(this);
        }

        public void bind(int position)
        {

            // Stored so that updateSelection and onClick can compare this entity with the
            // listener's selection without looking up the list again.
            entity = (MosaicGroup.MosaicEntity) entities.get(position);

            ImageLoader.load(activity, entity.getThumbPath(), imageView);

            updateSelection(position);

        }

        /**
         * Highlights only when the entity equals the selection and isNoneSelected() is false. For
         * example, with the selection on this entity but isNoneSelected() true, no item in the
         * grid is highlighted.
         */
        public void updateSelection(int position)
        {

            ((FrameLayout) itemView).setForeground(entity.equals(listener.getSelected()) && !listener.isNoneSelected() ? ContextCompat.getDrawable(activity, R.drawable.j7) : null);

        }

        @Override
        public void onClick(View v)
        {

            // Same test as the highlight, so a tap is ignored only on the visibly highlighted
            // item. When nothing counts as selected, even the matching entity accepts the tap.
            if (entity.equals(listener.getSelected()) && !listener.isNoneSelected())

            {

                return;

            }

            // No refresh follows the tap. The caller must call refresh() here or on the group
            // adapter for highlights to move.
            listener.onSelect(entity);

        }

    }

    /**
     * isNoneSelected() takes precedence over getSelected() for both highlighting and tap
     * filtering.
     */
    public interface MosaicListener
    {

        MosaicGroup.MosaicEntity getSelected();

        void onSelect(MosaicGroup.MosaicEntity entity);

        boolean isNoneSelected();

    }

}
