package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.gallery.view.search.SearchView;

/**
 * The search box placed in the search screen's toolbar: the keyword search box (SearchView).
 */
public class NewSearchView extends SearchView {

    public NewSearchView(Context context) {
        super(context);
    }

    public NewSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
