package page;

import app.gallery.album.AlbumListFragment;

import com.prisario.gallery.base.BaseGalleryActivity;

/**
 * The main screen's photo tab when it is not a timeline: the album and group list page
 * AlbumListFragment under the name the main screen uses.
 */
public class GroupListPage extends AlbumListFragment {

    public GroupListPage(BaseGalleryActivity activity) {
        super(activity);
    }
}
