/*
 * Loads a picture path into a downscaled bitmap through Glide for a blurred background, and hands
 * the bitmap or the failure to the listener, whose calls are all skipped when it is null.
 */
package category;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;

import java.io.File;

import loader.ImageLoadListener;

/**
 * Loads the picture chosen as a blurred background: a bitmap at most 720 pixels on its longer
 * side (it is blurred anyway), handed to the listener on the main thread, or the failure.
 */
public final class BlurImageLoader {
    public static final int MAX_SIZE = 720;

    private BlurImageLoader() {
    }

    public static void load(Activity activity, String path, final ImageLoadListener listener) {
        // A finishing or destroyed activity cannot host a Glide request, so a missing path or
        // activity is reported as failure with no error drawable.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || path == null) {
            if (listener != null) {
                listener.onLoadFailed(null);
            }
            return;
        }
        // Paths starting with "/" load as local files; any other text goes to Glide as is.
        Object model = path.startsWith("/") ? new File(path) : path;
        // fitCenter within a 720 by 720 target keeps the aspect ratio, so a 4000 by 3000 photo
        // arrives as 720 by 540.
        Glide.with(activity).asBitmap().load(model).fitCenter().into(new CustomTarget<Bitmap>(MAX_SIZE, MAX_SIZE) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                if (listener != null) {
                    listener.onResourceReady(resource, null);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) {
                    listener.onLoadFailed(errorDrawable);
                }
            }

            // The target keeps no reference to the bitmap, so there is nothing to drop here.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
