package adapters;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.ImageSelection;

import com.prisario.gallery.base.BaseActivity;

import gallery.adapter.ImageGroupAdapter2;

/**
 * The media of one album, in date sections, for the album picker's bucket page: ImageGroupAdapter2
 * under the name that page uses.
 */
public class BucketImageAdapter extends ImageGroupAdapter2 {

    public BucketImageAdapter(BaseActivity activity, RecyclerView recyclerView, ImageSelection selection) {
        super(activity, recyclerView, selection);
    }
}
