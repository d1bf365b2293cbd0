/*
 * Lays out a private group's media as grid rows: when setImages gets sections, each section gives
 * a title row followed by one row per media item, and the media are flattened before
 * GroupImageAdapter receives them. The rows array maps each row to a media index, or marks a title
 * row as -1 - section index, and every override that takes a position reads it. setImages must run
 * before the grid is drawn, since both rows and sections come from it.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.util.ArrayList;
import java.util.List;

import app.gallery.AlbumLoader;
import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * The media grid of a private group's page: GroupImageAdapter with a full-width title row before
 * each section when the page hands its items in sections (by date or album). Positions are rows,
 * headers included; the media keep their own indexes in {@link #getImages()}.
 */
public class GroupedImageAdapter extends GroupImageAdapter {

    private static final int SECTION_TYPE = 1;

    private final List<ImageGroupEntity> sections = new ArrayList<>();
    /** Per row: the media index, or -1 - section index for a title row. */
    private int[] rows = new int[0];

    public GroupedImageAdapter(BaseActivity activity, GroupEntity group) {
        super(activity, group);
    }

    @Override
    public void setImages(List images) {
        sections.clear();
        // Sections are recognised from the first element only; a plain list leaves sections empty,
        // so every row maps straight to a media index.
        if (images != null && !images.isEmpty() && images.get(0) instanceof ImageGroupEntity) {
            sections.addAll(images);
            images = AlbumLoader.flattenImageGroups(images);
        }
        // Example: sections of sizes 2 and 3 give rows [-1, 0, 1, -2, 2, 3, 4], seven rows for
        // five media.
        rows = new int[sections.size() + images.size()];
        int row = 0;
        int index = 0;
        for (int s = 0; s < sections.size(); s++) {
            rows[row++] = -1 - s;
            for (int i = 0; i < sections.get(s).size(); i++) {
                rows[row++] = index++;
            }
        }
        // Fills the rows after the sections; with no sections this covers every row, so row i maps
        // to media i.
        for (; row < rows.length; row++) {
            rows[row] = index++;
        }
        super.setImages(images);
    }

    @Override
    protected int getDataCount() {
        return rows.length;
    }

    @Override
    protected int getDataViewType(int position) {
        return isHeader(position) ? SECTION_TYPE : 0;
    }

    @Override
    public boolean isHeader(int position) {
        return position >= 0 && position < rows.length && rows[position] < 0;
    }

    @Override
    public boolean isStickyHeader(int position) {
        return isHeader(position);
    }

    /** The row of the media (headers counted), or -1. */
    @Override
    public int indexOf(ImageEntity image) {
        // Scans the rows for the one holding the media index; in the example above, media 2 sits
        // at row 4.
        int index = super.indexOf(image);
        for (int row = 0; index >= 0 && row < rows.length; row++) {
            if (rows[row] == index) {
                return row;
            }
        }
        return -1;
    }

    @Override
    public String getSectionName(int position) {
        // Walks up from the row, clamped to the last one, to the nearest title row; row 5 in the
        // example reaches row 3, the second section. No rows, or no title row above, gives an
        // empty string.
        for (int row = Math.min(position, rows.length - 1); row >= 0; row--) {
            if (rows[row] < 0) {
                return sections.get(-1 - rows[row]).getTitle();
            }
        }
        return "";
    }

    @Override
    public BaseAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != SECTION_TYPE) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View view = android.view.LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemGroupHeader, parent, false);
        view.findViewById(ViewIds.headerCheckBox).setVisibility(View.GONE);
        return new SectionHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ItemHolder holder, int position, List payloads) {
        if (holder instanceof SectionHolder) {
            ((SectionHolder) holder).title.setText(sections.get(-1 - rows[position]).getTitle());
        } else {
            // Passes the media index rather than the row, since GroupImageAdapter binds by index
            // into its flattened list.
            super.onBindViewHolder(holder, rows[position], payloads);
        }
    }

    /** A section's title row. */
    static class SectionHolder extends BaseAdapter.ItemHolder {
        final TextView title;

        SectionHolder(View view) {
            super(view);
            title = view.findViewById(ViewIds.headerTitle);
        }
    }
}
