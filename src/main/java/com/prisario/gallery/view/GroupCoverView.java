/*
 * Shows up to four album covers in a 2x2 grid of image views that are built once and reused on
 * every bind. setCovers loads each cell with Glide from the album's cover path, or from the
 * album's own path when that is empty, and clears cells that have no album. onMeasure splits the
 * space into four equal cells with one gap each way, and onLayout places them by index: 0 and 1 on
 * top, 2 and 3 below.
 */
package com.prisario.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.GroupEntity;

import java.io.File;
import java.util.List;

/**
 * The cover of a group of albums: the covers of its first four albums in a 2x2 grid (cells
 * without an album stay empty), with the same press feedback as the album covers.
 */
public class GroupCoverView extends ViewGroup {

    /**
     * The layout math below treats this as two columns and two rows.
     */
    private static final int CELLS = 4;

    private final ImageView[] cells = new ImageView[CELLS];
    private int gap;

    public GroupCoverView(Context context) {
        this(context, null);
    }

    public GroupCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two density-independent pixels between cells, rounded to whole pixels: at density 2.75
        // it is 6 px.
        gap = Math.round(2 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < CELLS; i++) {
            ImageView cell = new ImageView(context);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setBackgroundColor(Color.argb(0x22, 0x80, 0x80, 0x80));
            cells[i] = cell;
            addView(cell);
        }
    }

    /** Shows the covers of the first four albums of the list. */
    public void setCovers(Activity activity, List<GroupEntity> albums) {
        for (int i = 0; i < CELLS; i++) {
            ImageView cell = cells[i];
            // A null or short list gives the remaining cells a null album, and those cells are
            // cleared below.
            GroupEntity album = albums != null && i < albums.size() ? albums.get(i) : null;
            String path = album == null ? null
                    : !TextUtils.isEmpty(album.getCoverPath()) ? album.getCoverPath() : album.getPath();
            // Checked before each Glide call because Glide rejects a load for a destroyed
            // activity; cells handled before the check keep their images.
            if (activity.isDestroyed()) {
                return;
            }
            if (TextUtils.isEmpty(path)) {
                // Clearing the Glide target cancels a load still pending from an earlier bind, so
                // a reused view shows no stale cover.
                Glide.with(activity).clear(cell);
                cell.setImageDrawable(null);
            } else {
                Glide.with(activity).load(new File(path)).centerCrop().into(cell);
            }
        }
    }

    public void setCoverAlbums(Activity activity, List<GroupEntity> albums) {
        setCovers(activity, albums);
    }

    public void setCoverList(Activity activity, List<GroupEntity> albums) {
        setCovers(activity, albums);
    }

    public void playClickAnim() {
        ClickAnimImageView.playPressAnim(this);
    }

    public void startClickAnim() {
        playClickAnim();
    }

    /** Drops a press feedback still running (when the row is reused). */
    public void resetPress() {
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no height limit, the view stays square.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : MeasureSpec.getSize(heightMeasureSpec);
        // Each cell gets half of what is left after one gap: at width 300 and gap 4 it is 148, so
        // columns start at 0 and 152 and end at 300. Max keeps it from going negative at tiny
        // sizes.
        int cellW = Math.max(0, (width - gap) / 2);
        int cellH = Math.max(0, (height - gap) / 2);
        for (ImageView cell : cells) {
            cell.measure(MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All cells are measured alike, so the first cell's size stands for all of them.
        int cellW = cells[0].getMeasuredWidth();
        int cellH = cells[0].getMeasuredHeight();
        for (int i = 0; i < CELLS; i++) {
            int left = (i % 2) * (cellW + gap);
            int top = (i / 2) * (cellH + gap);
            cells[i].layout(left, top, left + cellW, top + cellH);
        }
    }
}
