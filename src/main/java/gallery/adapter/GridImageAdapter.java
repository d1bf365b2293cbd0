package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The media grid of one album shown by date: it takes the album's date sections
 * (ImageGroupEntity, as MediaDbManager.getAlbumImagesWithDate builds them) and shows each
 * section's title in a full-width header row (isHeader) above its items, which are
 * GroupImageAdapter cells. GroupImageAdapter keeps the items in one list; the positions it
 * binds and finds are items' indexes there, and this class turns adapter positions into them.
 */
public class GridImageAdapter extends GroupImageAdapter {

    private static final int HEADER_TYPE = 1;

    private final BaseActivity activity;
    /** Adapter positions of the header rows, in order, and the sections' titles. */
    private final List<Integer> headers = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public GridImageAdapter(BaseActivity activity, GroupEntity group) {
        super(activity, group);
        this.activity = activity;
    }

    /** Takes date sections or plain items; sections are opened into their items in order. */
    @Override
    public void setImages(List items) {
        List<ImageEntity> images = new ArrayList<>();
        headers.clear();
        titles.clear();
        for (Object item : items) {
            if (item instanceof ImageGroupEntity) {
                headers.add(images.size() + headers.size());
                titles.add(((ImageGroupEntity) item).getTitle());
                images.addAll(((ImageGroupEntity) item).getImages());
            } else if (item instanceof ImageEntity) {
                images.add((ImageEntity) item);
            }
        }
        super.setImages(images);
    }

    @Override
    public boolean isHeader(int position) {
        return headers.contains(position);
    }

    @Override
    public boolean isStickyHeader(int position) {
        return isHeader(position);
    }

    /** The number of header rows at or above the position. */
    private int headersAbove(int position) {
        int count = 0;
        while (count < headers.size() && headers.get(count) <= position) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + headers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? HEADER_TYPE : super.getItemViewType(position - headersAbove(position));
    }

    @Override
    public BaseAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != HEADER_TYPE) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View view = activity.getLayoutInflater().inflate(LayoutIds.itemGroupHeader, parent, false);
        view.findViewById(ViewIds.headerCheckBox).setVisibility(View.GONE);
        return new BaseAdapter.ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (isHeader(position)) {
            ((TextView) holder.itemView.findViewById(ViewIds.headerTitle)).setText(titles.get(headersAbove(position) - 1));
        } else {
            super.onBindViewHolder(holder, position - headersAbove(position), payloads);
        }
    }

    /** The title of the section the adapter position lies in. */
    @Override
    public String getSectionName(int position) {
        int section = headersAbove(position);
        return section > 0 ? titles.get(section - 1) : "";
    }

    /** The adapter position of the item, or -1. */
    @Override
    public int indexOf(ImageEntity image) {
        int index = super.indexOf(image);
        for (int i = 0; index >= 0 && i < headers.size() && headers.get(i) <= index; i++) {
            index++;
        }
        return index;
    }
}
