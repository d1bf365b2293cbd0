package com.prisario.photoeditor.view.stitch;

import com.prisario.photoeditor.entity.StitchPhoto;

/** Told when the user selects a photo of the stitch view (null: the selection was cleared). */
public interface OnStitchViewOperateListener {

    void onSelect(StitchPhoto currentPhoto);
}
