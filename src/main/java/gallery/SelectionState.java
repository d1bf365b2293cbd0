package gallery;

import app.gallery.ImageSelection;

/**
 * The media selection of a group's grid and of the trash grid under the name those adapters use;
 * it is ImageSelection, so its listeners are ImageSelection listeners.
 */
public class SelectionState extends ImageSelection {
}
