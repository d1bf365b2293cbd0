package helper;

import app.gallery.SelectedItems;

/**
 * The album and video selection of the search results under the name the search page uses for
 * its listeners (GroupSelection.SelectionListener); it is SelectedItems.
 */
public class GroupSelection extends SelectedItems {
}
