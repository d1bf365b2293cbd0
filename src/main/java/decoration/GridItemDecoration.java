package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

/**
 * Gaps between the cells of a grid or the items of a strip (see SpaceItemDecoration). Made with no
 * arguments it uses the item spacing the gallery list was given (setItemSpacing).
 */
public class GridItemDecoration extends SpaceItemDecoration {

    private final boolean fromList;

    public GridItemDecoration() {
        super(0, 0);
        fromList = true;
    }

    public GridItemDecoration(int spacing, boolean horizontal, boolean reverse, int startEdge, int endEdge) {
        super(spacing, horizontal, reverse, startEdge, endEdge);
        fromList = false;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (fromList && parent instanceof GalleryRecyclerView) {
            horizontalSpace = verticalSpace = ((GalleryRecyclerView) parent).getItemSpacing();
        }
        super.getItemOffsets(outRect, view, parent, state);
    }
}
