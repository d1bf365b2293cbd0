/*
 * Shows search keywords as a list; setEntities replaces the list and setEnabled switches every row
 * between full and faded appearance. A tap reports the keyword entity to the listener, but only
 * while the adapter is enabled.
 */
package gallery.adapter;

import app.res.R;
import app.res.ResourceIdBlockG;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.SearchKeyEntity;

import java.util.List;

public class SearchKeyAdapter extends BaseAdapter {
	private final BaseGalleryActivity activity;
    private final SearchKeyListener listener;
    private List entities;
    private boolean enabled = true;

    public SearchKeyAdapter(BaseGalleryActivity baseActivity, SearchKeyListener searchKeyListener) {
        this.activity = baseActivity;
        this.listener = searchKeyListener;
    }

    /**
     * Reports zero rows until setEntities has supplied a list.
     */
    @Override
    protected int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, int i, List list) {
        SearchKeyViewHolder searchKeyViewHolder = (SearchKeyViewHolder) baseViewHolder;
        SearchKeyEntity entity = (SearchKeyEntity) this.entities.get(i);
        searchKeyViewHolder.textView.setText(entity.getKeyword());
        // Disabled rows are drawn at 0.2 alpha rather than being hidden.
        searchKeyViewHolder.itemView.setAlpha(enabled ? 1f : 0.2f);
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup viewGroup, int i) {
        return new SearchKeyViewHolder(this.activity.getLayoutInflater().inflate(ResourceIdBlockG.layoutSearchKeyItem, null));
    }

    public void setEntities(List list) {
        this.entities = list;
        notifyDataSetChanged();
    }

    /**
     * Triggers a full rebind so every row's alpha matches the new state.
     */
    public void setEnabled(boolean z) {
        this.enabled = z;
        notifyDataSetChanged();
    }

    public interface SearchKeyListener {
        void onKeySelected(SearchKeyEntity searchKeyEntity);
    }

    class SearchKeyViewHolder extends BaseViewHolder implements OnClickListener {
        TextView textView;

        SearchKeyViewHolder(View view) {
            super(view);
            this.textView = (TextView) view.findViewById(R.id.tv_search);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            // Clicks do nothing while disabled, when no listener is set, or when the holder has
            // lost its position, in which case getAdapterPosition returns -1.
            if (enabled && listener != null && adapterPosition >= 0) {
                listener.onKeySelected((SearchKeyEntity) entities.get(adapterPosition));
            }
        }
    }
}
