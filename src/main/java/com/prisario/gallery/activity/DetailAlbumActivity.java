/*
 * Shows the details of one album passed in the launching intent: its name, last-modified date,
 * total size, item count and, optionally, the folder that holds it. `start` puts the album and the
 * path flag into intent extras, and `initView` reads them back under the same keys.
 * `dispatchTouchEvent` hands every touch to a gesture detector, so a long downward fling anywhere
 * closes the page. Both `initView` and `finish` apply the same transition pair.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import res.AnimResources;
import res.IdResources;
import res.LayoutResources;
import res.StringResources;
import theme.ThemeManager;
import util.DateUtils;
import util.ScreenUtil;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;

import java.io.File;

public class DetailAlbumActivity extends BaseActivity {
    public GestureDetector gestureDetector;

    /**
     * The two extra keys must match the ones `initView` reads; the album itself goes through the
     * intent as a Parcelable.
     */
    public static void start(BaseActivity activity, GroupEntity group, boolean showPath) {
        Intent intent = new Intent(activity, DetailAlbumActivity.class);
        intent.putExtra("preview_detail", group);
        intent.putExtra("hasPath_detail", showPath);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutResources.layoutDetailAlbum;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(IdResources.toolbar)).setTitle(this, StringResources.detailTitle);
        overridePendingTransition(AnimResources.enterAnim, AnimResources.exitAnim);
        Intent intent = getIntent();
        GroupEntity group = intent.getParcelableExtra("preview_detail");
        // When the extra is missing, the default of true shows the path.
        boolean showPath = intent.getBooleanExtra("hasPath_detail", true);
        bindAlbumInfo(group, showPath);

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
                // A downward swipe over a fifth of the screen height closes the page
                int deltaY = Math.round(moveEvent.getRawY() - downEvent.getRawY());
                // Example: with a 2000 px screen the threshold is 400.0, so a 450 px downward
                // fling finishes the page. An upward fling gives a negative delta and never does.
                if (deltaY >= ScreenUtil.getScreenHeight(DetailAlbumActivity.this) * 0.2) {
                    finish();
                }
                return false;
            }
        });
        applyTheme(ThemeManager.getInstance().getTheme());
    }

    private void bindAlbumInfo(GroupEntity group, boolean showPath) {
        // A null album leaves every field with its layout default.
        if (group == null) {
            return;
        }
        String sizeStr = Formatter.formatFileSize(this, group.getSize());
        ((TextView) findViewById(IdResources.nameText)).setText(group.getBucketName());
        ((TextView) findViewById(IdResources.dateText)).setText(DateUtils.format(group.getLastModify(), "yyyy-MM-dd HH:mm:ss"));
        ((TextView) findViewById(IdResources.sizeText)).setText(sizeStr);
        ((TextView) findViewById(IdResources.countText)).setText(getString(StringResources.itemCountFormat, group.getCount()));

        if (showPath) {
            // The path row shows the folder that contains the album's path, not the path itself.
            File file = new File(group.getPath());
            ((TextView) findViewById(IdResources.pathText)).setText(file.getParentFile().getAbsolutePath());
        } else {
            findViewById(IdResources.pathLabel).setVisibility(View.GONE);
            findViewById(IdResources.pathText).setVisibility(View.GONE);
        }

        // Album id 17 loses its size and date rows, while the name, count and path rows stay.
        if (group.getAlbumId() == 17) {
            findViewById(IdResources.sizeRow).setVisibility(View.GONE);
            findViewById(IdResources.dateRow).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector's result is ignored, so every event still goes through normal dispatch,
        // including events that child views consume.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after `super.finish()`, so leaving uses the same animation pair as entering.
        overridePendingTransition(AnimResources.enterAnim, AnimResources.exitAnim);
    }
}
