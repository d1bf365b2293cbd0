package gallery.adapter;

import com.prisario.gallery.activity.SearchActivity;

/**
 * A list of search keywords on the search screen, which hears the taps: SearchKeyAdapter2 with
 * the search screen as its listener.
 */
public class SearchKeyAdapter extends SearchKeyAdapter2 {

    public SearchKeyAdapter(SearchActivity activity) {
        super(activity, activity);
    }
}
