package image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.prisario.gallery.entity.ImageEntity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Turns a decoded photo to the orientation the app stores for it (turned by the preview's rotate
 * button). Glide has already turned the picture by its file's own EXIF orientation, so only the
 * difference is applied.
 */
public final class StoredOrientation extends BitmapTransformation {
    private final String path;
    private final int degrees;

    private StoredOrientation(ImageEntity image) {
        this.path = image.getPath();
        this.degrees = image.getOrientation();
    }

    /** The request fitted to its view by {@code fit}; a photo (not a video) is turned first. */
    public static RequestBuilder<Drawable> fit(RequestBuilder<Drawable> request, ImageEntity item, BitmapTransformation fit) {
        return item.isVideo() ? request.transform(fit) : request.transform(new StoredOrientation(item), fit);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
        int applied = 0;
        try {
            applied = TransformationUtils.getExifOrientationDegrees(new ExifInterface(path)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            // No EXIF to read: Glide turned nothing.
        }
        return TransformationUtils.rotateImage(bitmap, (degrees - applied + 360) % 360);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StoredOrientation && key().equals(((StoredOrientation) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest digest) {
        digest.update(key().getBytes(StandardCharsets.UTF_8));
    }

    private String key() {
        return "StoredOrientation:" + degrees + ":" + path;
    }
}
