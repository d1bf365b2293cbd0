package page;

import app.gallery.album.GroupListPage2;

import com.prisario.gallery.base.BaseGalleryActivity;

/**
 * The main screen's album tabs (videos or albums, by type): the album grid page GroupListPage2
 * under the name the main screen uses.
 */
public class AlbumListPage extends GroupListPage2 {

    public AlbumListPage(BaseGalleryActivity activity, int type) {
        super(activity, type);
    }
}
