package com.prisario.photoeditor.view.stitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.entity.StitchPhoto;

import java.util.ArrayList;
import java.util.List;

import executor.BackgroundExecutor;

/**
 * Joins photos into one long picture: top to bottom (orientation 1) or side by side
 * (orientation 0), each surrounded by a border of {@link #getBorderWidth()} pixels in
 * {@link #getBorderColor()}. The user scrolls along the stitch and taps a photo to select it.
 * {@link #draw(Canvas)} on a bare canvas paints the whole stitch from its start, which is how it
 * is saved.
 */
public class StitchView extends View {

    private static final int DECODE_SIZE = 1080;

    private final List<StitchPhoto> photos = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint placeholderPaint = new Paint();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;
    private int orientation = 1;
    private int borderColor = Color.WHITE;
    private int borderWidth;
    private float contentLength;
    private StitchPhoto currentPhoto;
    private OnStitchViewOperateListener operateListener;

    public StitchView(Context context) {
        this(context, null);
    }

    public StitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(3 * density);
        selectPaint.setColor(0xFF2D9CFF);
        placeholderPaint.setColor(0xFFE0E0E0);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollContentBy(orientation == 1 ? distanceY : distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                StitchPhoto hit = findPhoto(e.getX() + getScrollX(), e.getY() + getScrollY());
                setCurrentPhoto(hit == currentPhoto ? null : hit);
                return true;
            }
        });
    }

    // ---- photos ----

    public void setPhotos(List<StitchPhoto> list) {
        photos.clear();
        if (list != null) {
            photos.addAll(list);
        }
        currentPhoto = null;
        scrollTo(0, 0);
        relayout();
        for (StitchPhoto photo : photos) {
            decodeAsync(photo);
        }
    }

    public List<StitchPhoto> getPhotos() {
        return new ArrayList<>(photos);
    }

    public void addPhoto(StitchPhoto photo) {
        if (photo == null) {
            return;
        }
        photos.add(photo);
        relayout();
        decodeAsync(photo);
    }

    /** Puts {@code photo} in the place of the selected photo, which stays selected. */
    public void replacePhoto(StitchPhoto photo) {
        int index = photos.indexOf(currentPhoto);
        if (photo == null || index < 0) {
            return;
        }
        photos.set(index, photo);
        currentPhoto = photo;
        relayout();
        decodeAsync(photo);
    }

    /** Removes the selected photo; the last photo is never removed. */
    public boolean removeCurrentPhoto() {
        if (currentPhoto == null || photos.size() <= 1) {
            return false;
        }
        photos.remove(currentPhoto);
        setCurrentPhoto(null);
        relayout();
        return true;
    }

    /** Moves the selected photo {@code step} places along the stitch (negative: towards the start). */
    public boolean moveCurrentPhoto(int step) {
        int index = photos.indexOf(currentPhoto);
        int target = index + step;
        if (index < 0 || target < 0 || target >= photos.size()) {
            return false;
        }
        photos.remove(index);
        photos.add(target, currentPhoto);
        relayout();
        return true;
    }

    /** Moves the photo at {@code from} to {@code to}, as the photo list panel reorders them. */
    public void movePhoto(int from, int to) {
        if (from < 0 || from >= photos.size() || to < 0 || to >= photos.size() || from == to) {
            return;
        }
        photos.add(to, photos.remove(from));
        relayout();
    }

    /**
     * Decodes the photo's current file again (after a crop or mosaic). With {@code relayout} the
     * stitch is laid out again for the new size; with {@code keepSelection} it stays selected.
     */
    public void loadPhoto(StitchPhoto photo, boolean relayout, boolean keepSelection) {
        if (photo == null) {
            return;
        }
        if (!keepSelection && photo == currentPhoto) {
            setCurrentPhoto(null);
        }
        decodeAsync(photo);
        if (relayout) {
            relayout();
        }
    }

    private void decodeAsync(final StitchPhoto photo) {
        final String path = photo.getRealPath();
        BackgroundExecutor.getInstance().execute(() -> {
            final Bitmap bitmap = photo.decode(DECODE_SIZE);
            mainHandler.post(() -> {
                // A later load of another file for the same photo wins.
                if (bitmap != null && path != null && path.equals(photo.getRealPath())) {
                    photo.setBitmap(bitmap);
                    relayout();
                }
            });
        });
    }

    // ---- selection ----

    public StitchPhoto getCurrentPhoto() {
        return currentPhoto;
    }

    public void setCurrentPhotoNull() {
        if (currentPhoto != null) {
            currentPhoto = null;
            invalidate();
        }
    }

    private void setCurrentPhoto(StitchPhoto photo) {
        // The listener is told first: the panel it shows clears the current photo, then this one is set.
        if (operateListener != null) {
            operateListener.onSelect(photo);
        }
        currentPhoto = photo;
        invalidate();
    }

    public void setOperateListener(OnStitchViewOperateListener listener) {
        this.operateListener = listener;
    }

    private StitchPhoto findPhoto(float x, float y) {
        for (StitchPhoto photo : photos) {
            if (photo.getBounds().contains(x, y)) {
                return photo;
            }
        }
        return null;
    }

    // ---- look ----

    /** 1: top to bottom, 0: side by side. */
    public void setOrientation(int orientation) {
        this.orientation = orientation == 1 ? 1 : 0;
        scrollTo(0, 0);
        relayout();
    }

    public int getOrientation() {
        return orientation;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = Math.max(0, borderWidth);
        relayout();
    }

    /** Height of the whole stitch in this view's pixels (the view height when side by side). */
    public float getAllPhotoHeight() {
        return orientation == 1 ? contentLength : getHeight();
    }

    /** Width of the whole stitch in this view's pixels (the view width when top to bottom). */
    public float getAllPhotoWidth() {
        return orientation == 1 ? getWidth() : contentLength;
    }

    // ---- layout, scrolling, drawing ----

    private void relayout() {
        int cross = orientation == 1 ? getWidth() : getHeight();
        contentLength = cross <= 0 ? 0 : StitchLayout.layout(photos, orientation, cross, borderWidth);
        scrollContentBy(0);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        relayout();
    }

    private void scrollContentBy(float distance) {
        float viewLength = orientation == 1 ? getHeight() : getWidth();
        float max = Math.max(0, contentLength - viewLength);
        float current = orientation == 1 ? getScrollY() : getScrollX();
        int target = (int) Math.max(0, Math.min(max, current + distance));
        if (orientation == 1) {
            scrollTo(0, target);
        } else {
            scrollTo(target, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(borderColor);
        for (StitchPhoto photo : photos) {
            RectF bounds = photo.getBounds();
            Bitmap bitmap = photo.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, bounds, bitmapPaint);
            } else {
                canvas.drawRect(bounds, placeholderPaint);
            }
        }
        if (currentPhoto != null && photos.contains(currentPhoto)) {
            canvas.drawRect(currentPhoto.getBounds(), selectPaint);
        }
    }
}
