package com.prisario.gallery.view.recyclerview;

/**
 * A row holder told when the user picks it up to drag it (to lift it visually) and when it is
 * put down again.
 */
public interface ItemTouchViewHolder {
    void onItemSelected();

    void onItemClear();
}
