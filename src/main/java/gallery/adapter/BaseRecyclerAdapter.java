package gallery.adapter;

/**
 * The gallery's base list adapter under the name the image grids (GroupImageAdapter,
 * TrashImageAdapter, AlbumGridAdapter's holders) use; everything lives in BaseAdapter.
 */
public abstract class BaseRecyclerAdapter extends BaseAdapter {
}
