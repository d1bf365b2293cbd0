package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.lfj.crop.CropConfig;
import com.prisario.gallery.entity.ImageEntity;

/**
 * One photo of a stitch. It keeps the gallery item it came from, the file actually shown (the
 * original, or a cropped or mosaic copy), the crop that produced that copy, the decoded bitmap and
 * the place the stitch view gave it.
 */
public class StitchPhoto {

    private final Context context;
    private final ImageEntity photo;
    private String realPath;
    private CropConfig cropConfig;
    private Bitmap bitmap;
    /** Where the stitch view draws this photo, in the view's content coordinates. */
    private final RectF bounds = new RectF();

    public StitchPhoto(Context context, ImageEntity photo) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.photo = photo;
        this.realPath = photo == null ? null : photo.getPath();
    }

    public ImageEntity getPhoto() {
        return photo;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public CropConfig getCropConfig() {
        return cropConfig;
    }

    public void setCropConfig(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }

    public Context getContext() {
        return context;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public RectF getBounds() {
        return bounds;
    }

    /** Width over height of the shown bitmap, or of the gallery item before it is decoded. */
    public float getAspectRatio() {
        if (bitmap != null && bitmap.getHeight() > 0) {
            return (float) bitmap.getWidth() / bitmap.getHeight();
        }
        if (photo != null && photo.getWidth() > 0 && photo.getHeight() > 0) {
            boolean turned = photo.getOrientation() % 180 != 0;
            return turned ? (float) photo.getHeight() / photo.getWidth() : (float) photo.getWidth() / photo.getHeight();
        }
        return 1f;
    }

    /**
     * Decodes {@link #getRealPath()} so that its longer side is at most about {@code maxSize}
     * pixels, turned upright for the original file. Call off the UI thread. Null when it cannot be
     * read.
     */
    public Bitmap decode(int maxSize) {
        if (realPath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(realPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(realPath, options);
        if (decoded == null) {
            return null;
        }
        // Only the original file carries the gallery item's orientation; edited copies are upright.
        int degrees = photo != null && realPath.equals(photo.getPath()) ? photo.getOrientation() : 0;
        if (degrees % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            if (rotated != decoded) {
                decoded.recycle();
            }
            decoded = rotated;
        }
        return decoded;
    }
}
