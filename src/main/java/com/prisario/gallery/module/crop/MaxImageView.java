/*
 * Shows a wallpaper candidate and lets the user pan it. setImage decodes on a worker thread, then
 * on the main thread stores the bitmap and calls fit, which picks a covering scale and a centred
 * offset. Drags shift the offset, and apply clamps it and rebuilds the shared matrix. loadBitmap
 * copies that matrix and renders the visible area into a view-sized bitmap on another thread,
 * reporting through the callback on the main thread.
 */
package com.prisario.gallery.module.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;

import callback.BitmapLoadCallback;
import callback.WallpaperCallback;

/**
 * The picture of the set-wallpaper screen: the image scaled to fill the view (cropping the
 * overflow), rotated upright, and movable with a finger along the side that overflows, so the user
 * chooses which part becomes the wallpaper. loadBitmap hands back exactly the part shown, at the
 * view's size.
 */
public class MaxImageView extends AppCompatImageView {

    /**
     * The transform currently on screen. apply rebuilds it and loadBitmap copies it, so the crop
     * matches what the view shows.
     */
    private final Matrix matrix = new Matrix();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private float scale = 1f;
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;

    public MaxImageView(Context context) {
        this(context, null);
    }

    public MaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Decodes the image (rotated by orientation degrees, sampled down to about the screen size)
     * off the main thread and shows it; the callback hears of success or failure on the main thread.
     */
    public void setImage(Activity activity, Uri uri, int orientation, WallpaperCallback callback) {
        // Each call starts a new thread; results are posted to the main looper, where bitmap and
        // the view are touched.
        new Thread(() -> {
            Bitmap decoded = decode(activity, uri, orientation);
            main.post(() -> {
                if (decoded == null) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                bitmap = decoded;
                setImageBitmap(decoded);
                fit();
                if (callback != null) {
                    callback.onSuccess();
                }
            });
        }, "wallpaper-decode").start();
    }

    private static Bitmap decode(Context context, Uri uri, int orientation) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the dimensions. The stream is opened again for the real
            // decode because the first one has been consumed.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int target = Math.max(metrics.widthPixels, metrics.heightPixels);
            int sample = 1;
            // The sample size doubles while the shorter side, divided by the doubled sample, would
            // still reach the larger screen side. For an 8000×6000 image on a 1080×2340 screen,
            // 6000/2=3000 ≥ 2340 gives sample 2, then 6000/4=1500 stops the loop, so the image
            // decodes at 4000×3000.
            while (Math.min(bounds.outWidth, bounds.outHeight) / (sample * 2) >= target) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap decoded;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                decoded = BitmapFactory.decodeStream(in, null, options);
            }
            // An orientation of 0, 360 or any multiple of 360 skips rotation and returns the
            // decoded bitmap as is.
            if (decoded == null || orientation % 360 == 0) {
                return decoded;
            }
            Matrix rotate = new Matrix();
            rotate.postRotate(orientation);
            Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotate, true);
            // createBitmap may return the source itself, so the original is recycled only when a
            // new bitmap was made.
            if (rotated != decoded) {
                decoded.recycle();
            }
            return rotated;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize refits from scratch, dropping any pan the user made.
        fit();
    }

    /** Scales the image to cover the view, centred. */
    private void fit() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Takes the larger of the two ratios so the image covers both dimensions. A 4000×3000
        // bitmap in a 1080×2340 view gets scale 0.78, which gives 3120×2340, offsetX −1020 and
        // offsetY 0.
        scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2f;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2f;
        apply();
    }

    private void apply() {
        if (bitmap == null) {
            return;
        }
        float minX = getWidth() - bitmap.getWidth() * scale;
        float minY = getHeight() - bitmap.getHeight() * scale;
        // Offsets stay between (view size minus scaled size) and 0, so no empty edge shows. On an
        // axis where the image fits exactly, that range is only 0, and drags along it do nothing.
        offsetX = Math.max(minX, Math.min(0f, offsetX));
        offsetY = Math.max(minY, Math.min(0f, offsetY));
        matrix.reset();
        // Scaling first and translating second keeps the offsets in view pixels rather than bitmap
        // pixels.
        matrix.postScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                downX = lastX;
                downY = lastY;
                // Keeps parent views from taking over the drag as their own scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves by the finger's change since the last event, and apply then clamps the
                // result.
                offsetX += event.getX() - lastX;
                offsetY += event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                apply();
                return true;
            case MotionEvent.ACTION_UP:
                // A release within one pixel of the press counts as a tap.
                if (Math.abs(event.getX() - downX) < 1 && Math.abs(event.getY() - downY) < 1) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The part of the image shown, at the view's size, built off the main thread. */
    public void loadBitmap(BitmapLoadCallback callback) {
        // Bitmap, size and a copy of the matrix are taken on the calling thread, so later drags or
        // a new image do not change this crop.
        final Bitmap source = bitmap;
        final int width = getWidth();
        final int height = getHeight();
        final Matrix shown = new Matrix(matrix);
        if (source == null || width == 0 || height == 0) {
            // With no image, or before layout, failure is reported at once on the calling thread
            // rather than posted; callback must not be null.
            callback.onFailure();
            return;
        }
        new Thread(() -> {
            Bitmap out = null;
            try {
                out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Drawing with the shown matrix onto a view-sized canvas reproduces exactly the
                // visible area.
                new Canvas(out).drawBitmap(source, shown, null);
            } catch (Exception | OutOfMemoryError e) {
                out = null;
            }
            final Bitmap result = out;
            main.post(() -> {
                if (result == null) {
                    callback.onFailure();
                } else {
                    callback.onLoaded(result);
                }
            });
        }, "wallpaper-crop").start();
    }
}
