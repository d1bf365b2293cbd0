package com.prisario.photoeditor.activity;

import com.prisario.photoeditor.manager.params.BaseParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;

/**
 * The freestyle editor: the picked photos lie loosely on a square, slightly turned; the user drags
 * them about (a touched photo comes to the top) and "layout" scatters them anew. Frames, colour
 * picking and saving work as in the collage editor.
 */
public class FreestyleActivity extends CollageActivity {

    @Override
    protected BaseParams<?> readParams() {
        return getIntent().getParcelableExtra(FreestyleParams.TAG);
    }

    @Override
    protected boolean isFreestyle() {
        return true;
    }
}
