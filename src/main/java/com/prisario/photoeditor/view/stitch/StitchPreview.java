package com.prisario.photoeditor.view.stitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.entity.StitchPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen look at the whole stitch: the photos as the stitch view joins them, scaled down so
 * the entire picture fits this view, centred on a dark backdrop. It swallows touches while shown.
 */
public class StitchPreview extends View {

    private final List<StitchPhoto> photos = new ArrayList<>();
    private final List<RectF> bounds = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint();
    private int orientation = 1;
    private int borderWidth;
    private float contentWidth;
    private float contentHeight;

    public StitchPreview(Context context) {
        this(context, null);
    }

    public StitchPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the given photos joined in {@code orientation} with the given border. */
    public void show(List<StitchPhoto> list, int orientation, int borderColor, int borderWidth) {
        photos.clear();
        if (list != null) {
            photos.addAll(list);
        }
        this.orientation = orientation;
        this.borderWidth = borderWidth;
        borderPaint.setColor(borderColor);
        computeLayout();
        invalidate();
    }

    private void computeLayout() {
        bounds.clear();
        // Laid out at the screen width (or height), as the stitch view does, then scaled to fit.
        float cross = orientation == 1 ? getResources().getDisplayMetrics().widthPixels
                : getResources().getDisplayMetrics().heightPixels;
        // The photos' own bounds belong to the stitch view, so they are saved and restored.
        List<RectF> saved = new ArrayList<>();
        for (StitchPhoto photo : photos) {
            saved.add(new RectF(photo.getBounds()));
        }
        float length = StitchLayout.layout(photos, orientation, cross, borderWidth);
        for (int i = 0; i < photos.size(); i++) {
            bounds.add(new RectF(photos.get(i).getBounds()));
            photos.get(i).getBounds().set(saved.get(i));
        }
        contentWidth = orientation == 1 ? cross : length;
        contentHeight = orientation == 1 ? length : cross;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xE6000000);
        if (photos.isEmpty() || contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        float scale = Math.min(getWidth() / contentWidth, getHeight() / contentHeight);
        canvas.save();
        canvas.translate((getWidth() - contentWidth * scale) / 2f, (getHeight() - contentHeight * scale) / 2f);
        canvas.scale(scale, scale);
        canvas.drawRect(0, 0, contentWidth, contentHeight, borderPaint);
        for (int i = 0; i < photos.size(); i++) {
            Bitmap bitmap = photos.get(i).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, bounds.get(i), bitmapPaint);
            }
        }
        canvas.restore();
    }
}
