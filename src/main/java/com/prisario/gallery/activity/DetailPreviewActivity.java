/*
 * Opens the shared detail screen for a single image. `start` wraps the image in a one-element list
 * stored in `DataHolder` under "preview_detail", and `initView` adds a transparent status bar
 * after the base setup.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import util.DataHolder;
import util.StatusBarUtil;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

public class DetailPreviewActivity extends DetailActivity {

    public static void start(BaseActivity activity, ImageEntity image) {
        Intent intent = new Intent(activity, DetailPreviewActivity.class);
        List<ImageEntity> images = new ArrayList<>();
        images.add(image);
        // A list is stored here, unlike `DetailLabelActivity`, which stores a bare image under the
        // same key.
        DataHolder.put("preview_detail", images);
        activity.startActivity(intent);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        StatusBarUtil.setTransparent(this);
    }
}
